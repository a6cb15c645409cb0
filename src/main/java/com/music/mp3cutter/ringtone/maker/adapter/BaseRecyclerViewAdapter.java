/*
 * Keeps a mutable list of items for a RecyclerView and pairs each list change with the matching
 * notify call, so rows update in place where possible instead of in a full refresh. Subclasses
 * supply a layout id and a holder factory. onCreateViewHolder inflates that layout, and
 * onBindViewHolder passes the item at each position to the holder's setData.
 */
package com.music.mp3cutter.ringtone.maker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<T> mObjects;

    protected abstract int getLayoutId();

    protected abstract BaseViewHolder getViewHolder(View view);

    /**
     * Keeps the caller's list object rather than a copy, so later edits the caller makes appear
     * here without any notify call.
     */
    public BaseRecyclerViewAdapter(Context context, List<T> objects) {
        this.context = context;
        this.mObjects = objects;
    }

    public void add(T object) {
        mObjects.add(object);
        // After the append, the new item is at the last index, so the count minus one is its
        // position.
        notifyItemInserted(getItemCount() - 1);
    }

    public void addAll(List<T> list) {
        // The count is read before the append so that it names the first new index: with 3 items
        // and 2 added, the inserted range is positions 3 and 4.
        int itemCount = getItemCount();
        if (mObjects != null) {
            mObjects.addAll(list);
            notifyItemRangeInserted(itemCount, list.size());
        }
    }

    public void clear() {
        if (mObjects != null) {
            int size = getItemCount();
            mObjects.clear();
            notifyItemRangeRemoved(0, size);
        }
    }

    public void setList(List<T> list) {
        this.mObjects = list;
        notifyDataSetChanged();
    }

    public void swap(List<T> list) {
        if (mObjects != null) {
            mObjects.clear();
            mObjects.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * The caller must send a notify call afterwards, or the view keeps showing the old rows.
     */
    public void swapWithoutNotifyDataSetChange(List<T> list) {
        if (mObjects != null) {
            mObjects.clear();
            mObjects.addAll(list);
        }
    }

    @Override
    public int getItemCount() {
        return mObjects == null ? 0 : mObjects.size();
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    /**
     * Unlike getItem, this never returns null: a missing list is replaced by an empty one that the
     * adapter keeps.
     */
    public List<T> getItems() {
        if (mObjects == null) {
            mObjects = new ArrayList<T>();
        }
        return mObjects;
    }

    public int getPosition(T item) {
        return mObjects.indexOf(item);
    }

    public void insert(T object, int index) {
        mObjects.add(index, object);
        notifyItemInserted(index);
    }

    public void remove(T object) {
        // The position is looked up before removal. indexOf and remove both act on the first equal
        // item, so with duplicates the notified row is the one actually removed.
        int position = getPosition(object);
        mObjects.remove(object);
        notifyItemRemoved(position);
    }

    public void remove(int position) {
        mObjects.remove(position);
        notifyItemRemoved(position);
    }

    public void sort(Comparator<? super T> comparator) {
        Collections.sort(mObjects, comparator);
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getViewHolder(LayoutInflater.from(context).inflate(getLayoutId(), parent, false));
    }

    /**
     * Every holder this adapter creates must extend BaseViewHolder, or this cast fails.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).setData(mObjects.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The holder is an inner class rather than a static one, so it shares the adapter's T and can
     * reach its context.
     */
    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void setData(T object);
    }
}
