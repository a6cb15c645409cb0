/*
 * Binds home-screen suggestions into a RecyclerView by giving BaseRecyclerViewAdapter a layout id
 * and a holder. Each holder shows the item's image through Glide and its name, and a tap reports
 * the item's id to the listener passed in.
 */
package com.music.mp3cutter.ringtone.maker.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.music.mp3cutter.ringtone.maker.R;
import com.music.mp3cutter.ringtone.maker.model.SuggestionAds;

import java.util.List;

public class SuggestionHomeAdapter extends BaseRecyclerViewAdapter<SuggestionAds> {
    Suggestion1AdapterLisener lisener;

    public SuggestionHomeAdapter(Context context, List<SuggestionAds> list, Suggestion1AdapterLisener lisener) {
        super(context, list);
        this.lisener = lisener;
    }

    @Override
    protected BaseViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_suggestion_home;
    }

    class ViewHolder extends BaseViewHolder {
        ImageView ivImage;
        TextView tvName;

        public ViewHolder(View view) {
            super(view);
            ivImage = view.findViewById(R.id.ivImage);
            tvName = view.findViewById(R.id.tvName);

            // The listener is set once per holder. The position is read at tap time, so a recycled
            // holder reports the item it shows now.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lisener.onClickItemSuggerstion1(getItem(getLayoutPosition()).getId());
                }
            });

        }

        @Override
        public void setData(SuggestionAds data) {
            // Glide loads the image asynchronously into the recycled view on each bind.
            Glide.with(context).load(data.getImage()).into(ivImage);
            tvName.setText(data.getName());
        }
    }


    /**
     * Receives the id of the tapped suggestion.
     */
    public interface Suggestion1AdapterLisener {
        void onClickItemSuggerstion1(String id);
    }
}
