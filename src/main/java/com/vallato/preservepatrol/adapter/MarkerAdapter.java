/*
 * Lists BiaoZhu entries by their getBz_didian text, and each row has a check image that reports
 * clicks to a Callback. The adapter is the click listener for every button and passes the clicked
 * view on unchanged, so the callback finds the row from the position stored in the button's tag.
 * setmData swaps the list and redraws it.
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
import com.vallato.preservepatrol.entity.BiaoZhu;

import java.util.List;

public class MarkerAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;

    private LayoutInflater mInflater;
    private List<BiaoZhu> mData;
    private Callback mCallback;

    public MarkerAdapter(Context mContext, List<BiaoZhu> mData, Callback callback){
        this.mContext = mContext;
        this.mData = mData;
        this.mCallback = callback;
        mInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getCount() {
        // mData must not be null, since its size is read without a check.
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
        Holder holder;
        if(convertView == null) {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.item_road_content, parent, false);
            convertView.setTag(holder);

            holder.nameTextView = convertView.findViewById(R.id.tv_roaditem_content);
            holder.checkButton = convertView.findViewById(R.id.btn_routeitem_check);

        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.nameTextView.setText(mData.get(position).getBz_didian());
        // The listener and tag are set on every bind, not only on inflate, because a recycled row
        // would otherwise keep the position of the item it showed before.
        holder.checkButton.setOnClickListener(this);
        holder.checkButton.setTag(position);

        return convertView;
    }
    @Override
    public void onClick(View v) {
        mCallback.click(v);
    }

    public void setmData(List<BiaoZhu> mData) {
        this.mData = mData;
        this.notifyDataSetChanged();
    }

    class Holder{
        TextView nameTextView;
        ImageView checkButton;
    }


    // called back interface
    public interface Callback {
        /**
         * Receives the clicked check image, whose tag holds the row position as an Integer.
         */
        void click(View v);
    }
}
