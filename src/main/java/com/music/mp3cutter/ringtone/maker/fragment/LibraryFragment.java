/*
 * Shows a vertical list of ringtones fetched from a remote catalog, with an optional native banner
 * ad mixed into the list. The int passed to newInstance chooses between the popular and the newest
 * list. onCreateView wires the RecyclerView to an adapter over the shared items list, then starts
 * the network request and the ad load at the same time. Both callbacks call addNativeAds, so the
 * ad is placed by whichever finishes last, and a second insertion is skipped. The hosting activity
 * supplies a selection listener and forwards play-state, refresh and stop calls to the current
 * adapter.
 */
package com.music.mp3cutter.ringtone.maker.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.facebook.ads.NativeBannerAd;
import com.music.mp3cutter.ringtone.maker.R;
import com.music.mp3cutter.ringtone.maker.activity.RingtoneLibraryActivity;
import com.music.mp3cutter.ringtone.maker.adapter.LibraryAdapter;
import com.music.mp3cutter.ringtone.maker.model.RingtoneLibraryItem;
import com.music.mp3cutter.ringtone.maker.retrofit.RetrofitService;
import com.music.mp3cutter.ringtone.maker.ultis.AdsUtils.AdsListener;
import com.music.mp3cutter.ringtone.maker.ultis.AdsUtils.NativeBannerAdsFbUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LibraryFragment extends Fragment {
    private static final String TAG = LibraryFragment.class.getName();
    LibraryAdapter libraryAdapter;
    RingtoneLibraryActivity.RingtoneSelectedListener ringtoneSelectedListener;
    private RecyclerView rclv;
    private ProgressBar progressBar;
    private NativeBannerAd nativeAdFb;
    List<Object> items = new ArrayList<>();
    private int type;


    /**
     * The type is kept in the arguments bundle so it survives fragment re-creation; initData and
     * loadNativeAds read it back from there.
     */
    public static LibraryFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        LibraryFragment fragment = new LibraryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must be called before onCreateView, because the adapters built there and in onResponse
     * capture the listener value when they are constructed.
     */
    public void setRingtoneSelectListener(RingtoneLibraryActivity.RingtoneSelectedListener ringtoneSelectedListener) {
        this.ringtoneSelectedListener = ringtoneSelectedListener;
    }

    /**
     * This and the next delegating methods use libraryAdapter, which is null until onCreateView
     * runs and is replaced by the adapter made in onResponse after a successful load.
     */
    public void changeAllPlayState() {
        libraryAdapter.changeAllPlayState();
    }

    public void dataChange() {
        libraryAdapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_newest, container, false);
        rclv = view.findViewById(R.id.rclv);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        rclv.setLayoutManager(linearLayoutManager);
        // The adapter starts over the still-empty items list, so the RecyclerView has an adapter
        // while the request is in flight.
        libraryAdapter = new LibraryAdapter(getActivity(), items, ringtoneSelectedListener);
        rclv.setAdapter(libraryAdapter);

        progressBar = view.findViewById(R.id.progressBar);
        // initData shows progressBar, so the findViewById above must come first.
        initData();
        loadNativeAds();
        return view;
    }

    private void initData() {
        int type = getArguments().getInt("type");
        Call<List<RingtoneLibraryItem>> call = null;
        // Any type other than TYPE_POPULAR falls back to the newest list.
        if (type == RingtoneLibraryActivity.TYPE_POPULAR) {
            call = RetrofitService.getService().getPopularMusic();
        } else {
            call = RetrofitService.getService().getNewestMusic();
        }
        progressBar.setVisibility(View.VISIBLE);
        call.enqueue(new Callback<List<RingtoneLibraryItem>>() {
            @Override
            public void onResponse(Call<List<RingtoneLibraryItem>> call, Response<List<RingtoneLibraryItem>> response) {
                // Error responses carry no body
                if (response.body() == null) {
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                // The body is copied into a fresh mutable ArrayList so addNativeAds can insert
                // into it; the items field no longer refers to the list the first adapter was
                // given.
                items = new ArrayList<>(response.body());
                // If the ad loaded before the data, it is inserted here; otherwise onAdLoaded
                // inserts it later.
                if (nativeAdFb != null) {
                    addNativeAds(nativeAdFb);
                }
                // A new adapter replaces the one from onCreateView so that it wraps the new items
                // list.
                libraryAdapter = new LibraryAdapter(getContext(), items, ringtoneSelectedListener);
                rclv.setAdapter(libraryAdapter);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<RingtoneLibraryItem>> call, Throwable t) {
                LogUtils.e(t);
                // The view's context outlives a detached fragment, whose getContext() is null.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(progressBar.getContext(), R.string.load_error, Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void loadNativeAds() {
        // The placement id follows the same "type" argument that initData uses to pick the list.
        String nativeAdId = "YOUR_FB_NATIVE_BANNER_POPULAR_PLACEMENT_ID";
        if (getArguments().getInt("type") == RingtoneLibraryActivity.TYPE_POPULAR) {
            nativeAdId = "YOUR_FB_NATIVE_BANNER_POPULAR_PLACEMENT_ID";
        } else {
            nativeAdId = "YOUR_FB_NATIVE_BANNER_NEWEST_PLACEMENT_ID";
        }
        NativeBannerAdsFbUtils.addNativeBannerAd(getActivity(), null, -1, nativeAdId, new AdsListener() {
            @Override
            public void onAdLoaded(NativeBannerAd nativeBannerAd) {
                super.onAdLoaded(nativeBannerAd);
                // Only a loaded ad is stored, so nativeAdFb stays null otherwise and onResponse
                // skips the insertion.
                if (nativeBannerAd.isAdLoaded()) {
                    nativeAdFb = nativeBannerAd;
                    addNativeAds(nativeAdFb);
                }
            }
        });

    }

    // Places the ad as the third item, or at the end of shorter lists
    private void addNativeAds(NativeBannerAd nativeBannerAd) {
        // With 5 rows the ad goes to index 2 and the old rows 2 to 4 move to 3 to 5; with 2 rows
        // it is appended at index 2; an empty list gets no ad.
        if (items.size() > 2) {
            // The instanceof check stops a second call, from the other callback, from inserting
            // the ad twice.
            if (!(items.get(2) instanceof NativeBannerAd)) {
                items.add(2, nativeBannerAd);
                libraryAdapter.updateData(items);
            }
        } else if (items.size() > 0) {
            if (!(items.get(items.size() - 1) instanceof NativeBannerAd)) {
                items.add(nativeBannerAd);
                libraryAdapter.updateData(items);
            }

        }
    }

    public void stopMusic() {
        libraryAdapter.stopMusic();
    }


}
