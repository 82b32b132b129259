/*
 * Supplies a list of map type names in which at most one row is checked. getView recycles rows
 * through a Holder kept in the view's tag. setSelectItem records the chosen position and redraws
 * the list so that only that row is checked.
 */
package com.vallato.preservepatrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.vallato.preservepatrol.R;

import java.util.List;

public class MapTypeAdapter extends BaseAdapter {
    private Context mContext;

    private LayoutInflater mInflater;
    private List<String> mData;
    /**
     * -1 matches no position, so no row is checked until setSelectItem is called.
     */
    private int selectItem = -1;

    public MapTypeAdapter(Context mContext, List<String> mData) {
        this.mContext = mContext;
        this.mData = mData;
        mInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView still need a real list to index
        // into.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if(convertView == null) {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.item_maptype_list, parent, false);
            convertView.setTag(holder);
            holder.provTextView = convertView.findViewById(R.id.tv_pro_name);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Both branches are needed because a recycled row may still be checked from the position
        // it showed earlier.
        if(selectItem==position){
            holder.provTextView.setChecked(true);
        }else {
            holder.provTextView.setChecked(false);
        }

        holder.provTextView.setText(mData.get(position));
        return convertView;
    }


    class Holder{
        CheckedTextView provTextView;
    }
}
