/*
 * Shows one RecyclerView list that mixes suggested-app rows with Facebook native banner ad rows,
 * all held as plain Objects. getItemViewType picks each row's type from the element's runtime
 * class. onCreateViewHolder inflates the matching layout, and each holder's setData casts the
 * element back to its own type. Taps on app rows go to the Suggestion2AdapterLisener with the
 * app's id. updateData swaps the whole backing list and rebinds every row.
 */
package com.music.mp3cutter.ringtone.maker.suggestion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeBannerAd;
import com.music.mp3cutter.ringtone.maker.R;
import com.music.mp3cutter.ringtone.maker.adapter.BaseRecyclerViewAdapter;
import com.music.mp3cutter.ringtone.maker.model.SuggestionAds;
import com.music.mp3cutter.ringtone.maker.ultis.AdsUtils.NativeBannerAdsFbUtils;

import java.util.List;

public class Suggestion2Adapter extends BaseRecyclerViewAdapter<Object> {

    /**
     * View type codes; getItemViewType only ever returns TYPE_MUSIC or TYPE_FB_ADS.
     */
    private static final int TYPE_MUSIC = 0;
    private static final int TYPE_FB_ADS = 1;
    private static final int TYPE_ADMOB_ADS = 2;
    /**
     * Receives taps on app rows; it is set once in the constructor and called without a null
     * check.
     */
    Suggestion2AdapterLisener lisener;

    public Suggestion2Adapter(Context mContext, List<Object> objects, Suggestion2AdapterLisener lisener) {
        super(mContext, objects);
        this.lisener = lisener;
    }

    /**
     * Keeps the caller's list reference instead of copying it, so the adapter and caller share one
     * list and later edits show after the next notify.
     */
    public void updateData(List<Object> suggestionAds) {
        this.mObjects = suggestionAds;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {

        // Any NativeBannerAd becomes an ad row; every other element falls through to TYPE_MUSIC
        // and must be a SuggestionAds, because ViewHolder casts it to that type.
        if (mObjects.get(position) instanceof NativeBannerAd) {
            return TYPE_FB_ADS;
        }

        return TYPE_MUSIC;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final @NonNull ViewGroup parent, int viewType) {

        if (viewType == TYPE_FB_ADS) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.layout_native_ads_suggestion, parent, false);
            return new ViewHolderFbAds(view);
        }

        View view = LayoutInflater.from(context).inflate(R.layout.item_suggestion, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BaseViewHolder getViewHolder(View view) {
        return null;
    }


    class ViewHolder extends BaseViewHolder {

        ImageView ivImage;
        TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.ivImage);
            tvName = itemView.findViewById(R.id.tvName);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so the id still matches the tapped row
                    // after an ad has been inserted above it.
                    SuggestionAds suggestionAds = (SuggestionAds) getItem(getLayoutPosition());
                    lisener.onClickItemSuggestion2(suggestionAds.getId());
                }
            });
        }


        @Override
        public void setData(Object item) {
            SuggestionAds suggestionAds = (SuggestionAds) item;
            // Glide loads the image asynchronously, tied to the adapter's context, so a slow image
            // appears after the name text.
            Glide.with(context).load(suggestionAds.getImage()).into(ivImage);
            tvName.setText(suggestionAds.getName());
        }
    }

    class ViewHolderFbAds extends BaseViewHolder {

        NativeAdLayout nativeAdLayout;
        FrameLayout mAdChoicesContainer;

        public ViewHolderFbAds(View itemView) {
            super(itemView);

            // The root view of layout_native_ads_suggestion must be a NativeAdLayout, or this cast
            // fails.
            nativeAdLayout = (NativeAdLayout) itemView;
            mAdChoicesContainer = nativeAdLayout.findViewById(R.id.ad_choices_container);

        }

        @Override
        public void setData(Object item) {

            NativeBannerAd nativeAdFb = (NativeBannerAd) item;

            // A new AdOptionsView is made on each bind; clearing the container first stops a
            // recycled row from stacking several of them.
            AdOptionsView adOptionsView = new AdOptionsView(context, nativeAdFb, nativeAdLayout, AdOptionsView.Orientation.HORIZONTAL, 20);
            mAdChoicesContainer.removeAllViews();
            mAdChoicesContainer.addView(adOptionsView);
            nativeAdLayout.setVisibility(View.VISIBLE);
            // NativeBannerAdsFbUtils fills the layout's views with this ad's content after the
            // options view is in place.
            NativeBannerAdsFbUtils.inflateAd(nativeAdFb, nativeAdLayout);
        }
    }

    public interface Suggestion2AdapterLisener {
        void onClickItemSuggestion2(String id);
    }
}
