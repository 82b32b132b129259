/*
 * Lists the saved DrawLineData lines, each with a switch that sets whether the line is shown on
 * the map, and opens AddPolygoActivity when a row is tapped. A switch tap flips the line's show
 * flag and writes it through DBManager. It then records the line id in one of two shared lists in
 * LocationApplication, removes it from the other and raises isLineEdit. refreshUI replaces the
 * list and redraws it.
 */
package com.vallato.preservepatrol.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallato.preservepatrol.LocationApplication;
import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.datebase.DBManager;
import com.vallato.preservepatrol.model.DrawLineData;
import com.vallato.preservepatrol.myInfo.AddPolygoActivity;

import java.util.List;

public class PolygonListAdapter extends BaseAdapter {
    private DBManager db;
    private LayoutInflater mflater;
    private Context mContext;
    private List<DrawLineData> lineList;

    public PolygonListAdapter(Context context, List<DrawLineData> lineList) {
        this.mContext = context;
        this.lineList = lineList;
        mflater = LayoutInflater.from(mContext);
        // One DBManager is created per adapter and used by every switch listener.
        this.db = new DBManager(mContext);
    }

    @Override
    public int getCount() {
        if (lineList != null) {
            return lineList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return lineList.get(position);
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
            convertView = mflater.inflate(R.layout.item_polygon_list, null);
            convertView.setTag(holder);

            holder.tv_name = convertView.findViewById(R.id.id_text);
            holder.s_map = convertView.findViewById(R.id.s_map);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DrawLineData lineData = lineList.get(position);
        holder.tv_name.setText(lineData.getLineName());
        // The listener captures the lineData for this position and is replaced on every bind, so a
        // recycled switch always acts on the line it currently shows.
        holder.s_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("0".equals(lineData.getLineShowMap())) {
                    lineData.setLineShowMap("1");
                    db.updateLine(lineData);
                    LocationApplication.misLineList.add("" + lineData.getLineId());
                    if (LocationApplication.updLineList.contains("" + lineData.getLineId())) {
                        LocationApplication.updLineList.remove("" + lineData.getLineId());
                    }
                } else {
                    lineData.setLineShowMap("0");
                    db.updateLine(lineData);
                    LocationApplication.updLineList.add("" + lineData.getLineId());
                    if (LocationApplication.misLineList.contains("" + lineData.getLineId())) {
                        LocationApplication.misLineList.remove("" + lineData.getLineId());
                    }
                }
                // This listener only sets isLineEdit to true; it never clears it.
                if (LocationApplication.updLineList.size() > 0 || LocationApplication.misLineList.size() > 0) {
                    LocationApplication.isLineEdit = true;
                }
            }
        });
        // setChecked does not fire the click listener, so rebinding a row restores the switch from
        // the data without flipping the stored flag.
        if ("0".equals(lineData.getLineShowMap())) {
            holder.s_map.setChecked(true);
        } else {
            holder.s_map.setChecked(false);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddPolygoActivity.class);
                // The line id is passed as a String extra under "lineId".
                intent.putExtra("lineId", "" + lineData.getLineId());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    public void refreshUI(List<DrawLineData> lineList) {
        this.lineList = lineList;
        this.notifyDataSetChanged();
    }

    class ViewHolder {
        TextView tv_name;
        SwitchCompat s_map;
    }
}
