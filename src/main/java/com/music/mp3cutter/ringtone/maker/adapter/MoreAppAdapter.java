/*
 * Lists other apps, each with a name, a description and an icon that Picasso loads from the item's
 * URL. The ArrayAdapter's own storage holds the items, so getItem, getCount and updateData all
 * work on that storage. A download tap sends an ACTION_VIEW intent for the item's URL to the
 * system.
 */
package com.music.mp3cutter.ringtone.maker.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.music.mp3cutter.ringtone.maker.R;
import com.music.mp3cutter.ringtone.maker.model.MoreAppItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MoreAppAdapter extends ArrayAdapter<MoreAppItem> {
    public MoreAppAdapter(@NonNull Context context, int resource, @NonNull ArrayList<MoreAppItem> objects) {
        super(context, resource, objects);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        ViewHolder holder = null;
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.more_app_item, parent, false);
            holder.tvName = convertView.findViewById(R.id.tvName);
            holder.tvDescription = convertView.findViewById(R.id.tvDescription);
            holder.imageView = convertView.findViewById(R.id.imageView);
            holder.btnDownload = convertView.findViewById(R.id.btnDownload);
            holder.layoutParent = convertView.findViewById(R.id.layoutParent);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Even positions get bg_row_1 and odd positions get bg_row_2. For example, position 2
        // gives 4 % 2 = 0 and bg_row_1.
        if ((position+2)%2 == 0)
            holder.layoutParent.setBackgroundResource(R.drawable.bg_row_1);
        else
            holder.layoutParent.setBackgroundResource(R.drawable.bg_row_2);

        final MoreAppItem item = getItem(position);
        holder.tvName.setText(item.getTitle());
        holder.tvDescription.setText(item.getDescription());
        // Picasso loads the icon asynchronously. Each bind issues a new request for the recycled
        // image view.
        Picasso.with(getContext()).load(item.getIconUrl()).into(holder.imageView);
        holder.btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW leaves it to the system to choose which installed app opens the URL.
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl())));
            }
        });
        return convertView;
    }

    /**
     * The contents are cleared and refilled, then the list is redrawn once. An empty argument
     * leaves the list empty.
     */
    public void updateData(ArrayList<MoreAppItem> mList) {
        this.clear();
        this.addAll(mList);
        this.notifyDataSetChanged();
    }

    /**
     * Caches each row's child views so recycled rows skip the lookups.
     */
    private class ViewHolder {
        public View layoutParent;
        public ImageView imageView;
        public TextView tvName, tvDescription;
        public View btnDownload;

    }
}
