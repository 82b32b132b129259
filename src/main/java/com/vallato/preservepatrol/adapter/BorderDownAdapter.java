/*
 * Lists borders, using webBorders when it has entries and falling back to nativeBorders when it is
 * null or empty. getCount, getItem and getView each make that same choice, so positions line up.
 * Only web rows get a status, which getBorderStatus finds by looking for a native border with the
 * same id and comparing versions. setData swaps both lists and rebinds.
 */
package com.vallato.preservepatrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.datebase.DBManager;
import com.vallato.preservepatrol.entity.Border;

import java.util.ArrayList;
import java.util.List;

/**
 * 行政边界可下载列表展示
 *
 */
public class BorderDownAdapter extends BaseAdapter {

    /**
     * These empty lists are replaced by the constructor's arguments, which may be null.
     */
    private List<Border> webBorders = new ArrayList<Border>();
    private List<Border> nativeBorders = new ArrayList<Border>();
    private Context mContext;
    private DBManager dbManager;
    private LayoutInflater inflater;//new 一个inflater布局装载对象

    public BorderDownAdapter(List<Border> webBorders, List<Border> nativeBorders, Context context) {
        this.webBorders = webBorders;
        this.nativeBorders = nativeBorders;
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        dbManager = new DBManager(mContext);
    }

    @Override
    public int getCount() {
        // When falling back, nativeBorders must be non-null.
        if (webBorders == null || webBorders.size() == 0) {
            return nativeBorders.size();
        }
        return webBorders.size();
    }

    @Override
    public Object getItem(int i) {
        if (webBorders == null || webBorders.size() == 0) {
            return nativeBorders.get(i);
        }
        return webBorders.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_border_list, parent, false);
            convertView.setTag(holder);
            holder.provinceText = convertView.findViewById(R.id.tv_border_province);
            holder.borderText = convertView.findViewById(R.id.tv_border_name);
            holder.statusText = convertView.findViewById(R.id.tv_border_status);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Native rows set province and name only; statusText is not written for them.
        if (webBorders == null || webBorders.size() == 0) {
            holder.provinceText.setText(nativeBorders.get(position).getProvinceName());
            holder.borderText.setText(nativeBorders.get(position).getBorderName());
        } else {
            holder.provinceText.setText(webBorders.get(position).getProvinceName());
            holder.borderText.setText(webBorders.get(position).getBorderName());
            // getBorderStatus may run twice for one row, each time scanning nativeBorders from the
            // start.
            if (getBorderStatus(webBorders.get(position)) == 0) {
                holder.statusText.setText("最新数据");
            } else if (getBorderStatus(webBorders.get(position)) == 1) {
                holder.statusText.setText("需要更新");
            } else {
                holder.statusText.setText("暂无数据");
            }
        }
        return convertView;
    }

    /**
     * 与本地边界比较：0 版本相同，1 版本不同，2 本地没有
     */
    private int getBorderStatus(Border border) {
        // The first native border with an equal id decides. Web id 7 version 3 against native id 7
        // version 2 gives 1, and against native version 3 gives 0. Ids and versions are compared
        // with ==. A null or empty native list, or no id match, gives 2.
        if (nativeBorders != null && nativeBorders.size() != 0) {
            for (int i = 0; i < nativeBorders.size(); i++) {
                if (border.getBorderId() == nativeBorders.get(i).getBorderId()) {
                    if (border.getBorderVersion() == nativeBorders.get(i).getBorderVersion()) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            }
        }

        return 2;
    }

    /**
     * Stores the given lists without copying and rebinds; a null or empty web list switches every
     * row to the native list.
     */
    public void setData(List<Border> webBorders, List<Border> nativeBorders) {
        this.webBorders = webBorders;
        this.nativeBorders = nativeBorders;
        notifyDataSetChanged();
    }

    class Holder {
        TextView provinceText;
        TextView borderText;
        TextView statusText;
    }

}
