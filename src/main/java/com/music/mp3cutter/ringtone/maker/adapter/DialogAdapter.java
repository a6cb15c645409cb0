/*
 * Fills a dialog list in which each row is an icon and a title taken from an EditDialogItem.
 * Recycled row views are reused through a holder stored in the view's tag, so findViewById runs
 * only once per inflated row.
 */
package com.music.mp3cutter.ringtone.maker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.music.mp3cutter.ringtone.maker.R;
import com.music.mp3cutter.ringtone.maker.model.EditDialogItem;

import java.util.ArrayList;

public class DialogAdapter extends ArrayAdapter<EditDialogItem> {
    ArrayList<EditDialogItem> list;

    public DialogAdapter(Context context, ArrayList<EditDialogItem> dialogItemArrayList) {
        super(context, R.layout.edit_dialog_item, dialogItemArrayList);
        this.list = dialogItemArrayList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // Only a new view needs inflating and view lookups; a recycled view already carries its
        // holder as its tag.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView =
                    LayoutInflater.from(getContext()).inflate(R.layout.edit_dialog_item, parent, false);
            mViewHolder.icon = convertView.findViewById(R.id.icon);
            mViewHolder.name = convertView.findViewById(R.id.title);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // Reads from the list passed to the constructor, which is the same list given to the
        // superclass.
        EditDialogItem item = list.get(position);
        mViewHolder.icon.setImageResource(item.resId);
        mViewHolder.name.setText(item.title);
        return convertView;
    }

    /**
     * Caches a row's two views so that binding only sets the image and the text.
     */
    private class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
