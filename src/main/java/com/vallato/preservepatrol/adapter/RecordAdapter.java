/*
 * Lists RecordEntity items, showing each record's name and one of two status icons chosen by its
 * send state. setmData replaces the backing list and triggers a redraw. Row views are reused
 * through a holder kept in the view tag.
 */
package com.vallato.preservepatrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.entity.RecordEntity;

import java.util.List;

public class RecordAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<RecordEntity> mData;


    public RecordAdapter(Context mContext, List<RecordEntity> records){
        this.mContext = mContext;
        this.mData = records;
        mInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getCount() {
        // No null check is made here, so the constructor and setmData must receive a non-null
        // list.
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder = null;
        View mView = convertView;
        if(mView == null){
            holder = new Holder();
            mView = mInflater.inflate(R.layout.item_record_content,parent,false);
            mView.setTag(holder);
            holder.nameTextView = mView.findViewById(R.id.tv_recorditem_name);
            holder.redButton = mView.findViewById(R.id.im_recorditem_red);
            holder.greenButton = mView.findViewById(R.id.im_recorditem_green);
        }else {
            holder = (Holder) mView.getTag();
        }
        // A send state of "1" shows only the red icon; any other value shows only the green one.
        // getSendState must not return null, because equals is called on its result.
        if (mData.get(position).getSendState().equals("1")){
            // Each branch sets both visibilities, so a recycled row never shows both icons at
            // once.
            holder.redButton.setVisibility(View.VISIBLE);
            holder.greenButton.setVisibility(View.GONE);
        }else {
            holder.redButton.setVisibility(View.GONE);
            holder.greenButton.setVisibility(View.VISIBLE);
        }

        holder.nameTextView.setText(mData.get(position).getRecordName());

        return mView;
    }

    /**
     * Replaces the list reference and redraws; rows are rebuilt from the new list.
     */
    public void setmData(List<RecordEntity> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    class Holder{
        TextView nameTextView;
        ImageView redButton;
        ImageView greenButton;
    }
}
