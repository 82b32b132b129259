/*
 * Shows the saved MarkerConsult records as a list. Each row gets the name, an icon chosen by
 * marker type and a shown label when the record is displayed on the map. Tapping a row opens
 * AddMarkerActivity with that record's id. refreshUI replaces the list and redraws it. showList
 * collects the ids of records found to be shown while rows are bound, and this class only adds to
 * it.
 */
package com.vallato.preservepatrol.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.model.MarkerConsult;
import com.vallato.preservepatrol.myInfo.AddMarkerActivity;

import java.util.ArrayList;
import java.util.List;

public class MarkerListAdapter extends BaseAdapter {
    private LayoutInflater mflater;
    private Context mContext;
    private List<MarkerConsult> consultList;
    private List<String> showList;

    public MarkerListAdapter(Context context, List<MarkerConsult> consultList) {
        this.mContext = context;
        this.consultList = consultList;
        mflater = LayoutInflater.from(mContext);
        showList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, but getItem and getView still need a non-null list.
        if (consultList != null) {
            return consultList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return consultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The row is inflated with no parent, so the layout parameters of its root element in
            // the XML are not applied.
            convertView = mflater.inflate(R.layout.item_marker_list, null);
            convertView.setTag(holder);

            holder.iv_icon = convertView.findViewById(R.id.id_image);
            holder.tv_name = convertView.findViewById(R.id.id_text);
            holder.s_name = convertView.findViewById(R.id.s_name);
            holder.tv_state = convertView.findViewById(R.id.tv_state);
            holder.cb_del = convertView.findViewById(R.id.cb_del);
            holder.cb_show = convertView.findViewById(R.id.cb_show);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MarkerConsult consult = consultList.get(position);
        holder.tv_name.setText(consult.getName());
        // Types "0" and "1" both use the red icon, "2" the blue, "3" the green and "4" the m_ql
        // drawable. Any other value leaves whatever icon a recycled row already had.
        if ("0".equals(consult.getMarkerType())) {
            holder.iv_icon.setImageResource(R.drawable.m_red);
        } else if ("1".equals(consult.getMarkerType())) {
            holder.iv_icon.setImageResource(R.drawable.m_red);
        } else if ("2".equals(consult.getMarkerType())) {
            holder.iv_icon.setImageResource(R.drawable.m_blue);
        } else if ("3".equals(consult.getMarkerType())) {
            holder.iv_icon.setImageResource(R.drawable.m_green);
        } else if ("4".equals(consult.getMarkerType())) {
            holder.iv_icon.setImageResource(R.drawable.m_ql);
        }
        // "0" means the record is shown on the map. The else branch clears the label so that a
        // recycled row does not keep it.
        if ("0".equals(consult.getIsShowMap())) {
            holder.tv_state.setText("已显示");
            // The contains check stores each id only once, even though a row is bound many times
            // while scrolling. Ids are kept as strings, so id 12 is stored as "12".
            if (!showList.contains("" + consult.getId())) {
                showList.add("" + consult.getId());
            }
        } else {
            holder.tv_state.setText("");
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddMarkerActivity.class);
                // The id is passed as a String extra under "consultId", so the receiving activity
                // must read it as a string.
                intent.putExtra("consultId", "" + consult.getId());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    public void refreshUI(List<MarkerConsult> consultList) {
        this.consultList = consultList;
        this.notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView iv_icon;
        TextView tv_name, tv_state;
        SwitchCompat s_name;
        CheckBox cb_del, cb_show;
    }
}
