/*
 * Single-level list adapter that shows each string of the given list in a CheckedTextView row. At
 * most one row is checked: the one whose position equals the stored selection. setSelectItem
 * stores a position and calls notifyDataSetChanged, so visible rows are redrawn with the new
 * checked state.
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

public class ProtectAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<String> mData;
    private int selectItem = -1;

    public ProtectAdapter(Context context, List<String> stringList){
        mContext = context;
        // The list is held by reference, so changes a caller makes to it show up on the next
        // redraw.
        mData = stringList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view never calls getView or getItem on it.
        if(mData == null){
            return 0;
        }
        return mData.size();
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
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        View mView = convertView;
        if(mView == null){
            holder = new Holder();
            mView = mInflater.inflate(R.layout.item_protect_list,parent,false);
            mView.setTag(holder);
            holder.provTextView = mView.findViewById(R.id.tv_pro_name);
        }else {
            holder = (Holder) mView.getTag();
        }

        // Both branches set the state because a recycled row keeps the check from the item it
        // showed before.
        if(selectItem == position){
            holder.provTextView.setChecked(true);
        }else {
            holder.provTextView.setChecked(false);
        }

        holder.provTextView.setText(mData.get(position));
        return mView;
    }

    class Holder{
        CheckedTextView provTextView;
    }
}
