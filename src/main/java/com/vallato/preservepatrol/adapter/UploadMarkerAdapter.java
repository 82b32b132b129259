/*
 * Shows a list of MarkerConsult items as rows with a name and a check box, and records which items
 * the user ticks by keeping their sign strings in a list that callers read through getSigns. Rows
 * are recycled through a ViewHolder stored as the view tag, so every getView call rebinds both the
 * text and the checked state from that list.
 */
package com.vallato.preservepatrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.model.MarkerConsult;

import java.util.ArrayList;
import java.util.List;

public class UploadMarkerAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<MarkerConsult> markerConsultList; //要显示的数据
    /**
     * Each sign is held at most once, because the click handler checks contains before adding;
     * items that share a sign also share one checked state.
     */
    private List<String> signs = new ArrayList<>(); //存放选中条目的标识

    public UploadMarkerAdapter(Context context, List<MarkerConsult> markerConsultList) {
        this.mContext = context;//上下文
        mInflater = LayoutInflater.from(mContext);
        this.markerConsultList = markerConsultList;
    }

    @Override
    public int getCount() {
        return markerConsultList != null ? markerConsultList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return markerConsultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_upload_marker, parent, false);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.checkBox = convertView.findViewById(R.id.checkBox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MarkerConsult markerConsult = markerConsultList.get(position);
        holder.tv_name.setText(markerConsult.getName());
        // 复用的条目按当前选中记录显示勾选状态
        holder.checkBox.setChecked(signs.contains(markerConsult.getSign()));
        // A new listener is set on every bind so that a recycled check box toggles the sign of the
        // item it now shows, not the item it was first inflated for.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (signs.contains(markerConsult.getSign())) {
                    signs.remove(markerConsult.getSign());
                } else {
                    signs.add(markerConsult.getSign());
                }
            }
        });


        return convertView;
    }

    /**
     * Returns the list field itself, so ticks made later still show up in it, and changes the
     * caller makes to it change which rows are drawn as checked.
     */
    public List<String> getSigns() {
        return signs;
    }

    class ViewHolder {
        TextView tv_name;
        CheckBox checkBox;
    }
}
