/*
 * Full-screen list of the related apps held by MyApplication, with one Facebook native banner ad
 * spliced in once it loads. onCreate copies the apps into listSuggestion and requests an ad only
 * when that list is non-empty. It then binds the adapter to the same list. When the ad arrives,
 * addNativeAds inserts it into the shared list and tells the adapter to redraw. onDestroy passes
 * the stored ad to NativeBannerAdsFbUtils.destroy, and row taps pass the app id to
 * CommonUtils.likeApp.
 */
package com.music.mp3cutter.ringtone.maker.suggestion;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeBannerAd;
import com.music.mp3cutter.ringtone.maker.MyApplication;
import com.music.mp3cutter.ringtone.maker.R;
import com.music.mp3cutter.ringtone.maker.model.SuggestionAds;
import com.music.mp3cutter.ringtone.maker.ultis.AdsUtils.AdsListener;
import com.music.mp3cutter.ringtone.maker.ultis.AdsUtils.NativeBannerAdsFbUtils;
import com.music.mp3cutter.ringtone.maker.ultis.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class SuggestionActivity extends AppCompatActivity implements Suggestion2Adapter.Suggestion2AdapterLisener {

    ImageView ivBack;
    RecyclerView rvSuggestion;
    Suggestion2Adapter suggestionAdapter ;
    List<Object> listSuggestion = new ArrayList<>();
    private NativeBannerAd nativeAdFb;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or the platform
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_suggestion);


        MyApplication myApplication = (MyApplication)getApplication();
        List<SuggestionAds> relatedApps = myApplication.getRelatedApp();
        // Copying keeps the ad insertion from changing the list that MyApplication holds.
        listSuggestion = new ArrayList<>(relatedApps);

        // With no related apps, no ad is requested, so the screen never shows an ad on its own.
        if(listSuggestion.size()>0){
            loadNativeAds();
        }

        ivBack = findViewById(R.id.ivBack);
        rvSuggestion = findViewById(R.id.rvSuggestion2);
        initRecyclerViewAds2();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void initRecyclerViewAds2() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false);
        suggestionAdapter =
                new Suggestion2Adapter(this, listSuggestion,this);
        rvSuggestion.setLayoutManager(linearLayoutManager);
        rvSuggestion.setAdapter(suggestionAdapter);
    }



    private void loadNativeAds() {
        NativeBannerAdsFbUtils.addNativeBannerAd(this, null, -1, "", new AdsListener() {
            @Override
            public void onAdLoaded(NativeBannerAd nativeBannerAd) {
                super.onAdLoaded(nativeBannerAd);
                // The ad is stored and shown only when the SDK reports it as loaded.
                if (nativeBannerAd.isAdLoaded()) {
                    nativeAdFb = nativeBannerAd;
                    addNativeAds(nativeAdFb);
                }

            }
        });
    }

    private void addNativeAds(NativeBannerAd nativeBannerAd) {

        // With three or more items the ad goes in at index 2, the third row. For example, apps A B
        // C D become A B ad C D. With one or two items the ad is appended at the end.
        if (listSuggestion.size() > 2) {
            // If a NativeAd already sits at that spot, the method returns without inserting
            // anything.
            if ((listSuggestion.get(2) instanceof NativeAd)) {
                return;
            }else{
                listSuggestion.add(2, nativeBannerAd);
                suggestionAdapter.updateData(listSuggestion);
            }

        } else if (listSuggestion.size() > 0) {

            if ((listSuggestion.get(listSuggestion.size() - 1) instanceof NativeAd)) {
                return;
            }
            listSuggestion.add( nativeBannerAd);
            suggestionAdapter.updateData(listSuggestion);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // nativeAdFb is still null here if no ad ever loaded.
        NativeBannerAdsFbUtils.destroy(nativeAdFb);
    }

    @Override
    public void onClickItemSuggestion2(String id) {
        CommonUtils.likeApp(this, id);
    }
}
