/*
 * Read-only list of ReferRouteEntity items. Each row fills three text views with the values from
 * getRwname, getRwcontent and getRwremark. There is no selection and no refresh method, so the
 * list passed to the constructor is the one that is drawn.
 */
package com.vallato.preservepatrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.entity.ReferRouteEntity;

import java.util.List;

//巡护指引
public class ReferRoutesAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<ReferRouteEntity> mData;


    public ReferRoutesAdapter(Context mContext, List<ReferRouteEntity> routes){
        this.mContext = mContext;
        this.mData = routes;
        mInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getCount() {
        // mData must be non-null, since size is called without a check.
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
        // The first use of a row inflates the layout and caches its three text views in the
        // holder. Later reuse reads them back from the tag instead of searching the view tree
        // again.
        if(mView == null){
            holder = new Holder();
            mView = mInflater.inflate(R.layout.item_referroutes_content,parent,false);
            mView.setTag(holder);
            holder.nameTextView = mView.findViewById(R.id.tv_referroute_name);
            holder.contentTextView = mView.findViewById(R.id.tv_referroute_content);
            holder.remarkTextView = mView.findViewById(R.id.tv_referroute_remark);
        }else {
            holder = (Holder) mView.getTag();
        }

        // All three fields are set on every bind, so a recycled row never keeps text from its
        // previous item.
        holder.nameTextView.setText(mData.get(position).getRwname());
        holder.contentTextView.setText(mData.get(position).getRwcontent());
        holder.remarkTextView.setText(mData.get(position).getRwremark());

        return mView;
    }

    class Holder{
        TextView nameTextView;
        TextView contentTextView;
        TextView remarkTextView;
    }
}
