/*
 * Binds border names to rows that show a checkbox and a download status. mData, mCode and mEdit
 * are parallel lists read at the same row position. The status comes from matching the row's code
 * against file names in the tline folder of external storage, then comparing the number after the
 * underscore with the row's edit value. Checkbox state is kept in the position-keyed isSelected
 * map, which initSelection sets to false for each row on construction and in refreshUI.
 */
package com.vallato.preservepatrol.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.utils.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 边界适配器
 *
 */
public class BorderAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mData;
    private List<String> mCode;
    private List<String> mEdit;
    private LayoutInflater mInflater;
    /**
     * getView unboxes this map's value for each position, so every position shown needs an entry.
     */
    private HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

    public BorderAdapter(Context context, List<String> data, List<String> code, List<String> edit) {
        mContext = context;
        mData = data;
        mCode = code;
        mEdit = edit;
        mInflater = LayoutInflater.from(mContext);

        initSelection();
    }

    /**
     * Writes false for indexes 0 to size minus one; keys at or above a smaller new size stay in
     * the map.
     */
    public void initSelection() {
        if (mData != null) {
            for (int i = 0; i < mData.size(); i++)
                getIsSelected().put(i, false);
        }
    }

    @Override
    public int getCount() {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.item_border_list, parent, false);
            convertView.setTag(holder);
            holder.borderTextView = convertView.findViewById(R.id.tv_border_name);
            holder.borderBox = convertView.findViewById(R.id.cb_border_choose);
            holder.tv_border_status = convertView.findViewById(R.id.tv_border_status);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // With no codes the literal text "null" is compared, and with no edit values a matched
        // file always shows "新". When these lists are given, both must be as long as mData.
        String code = "null";
        if (null != mCode && mCode.size() > 0) {
            code = mCode.get(position);
        }
        String edit = "";
        if (null != mEdit && mEdit.size() > 0) {
            edit = mEdit.get(position);
        }
        FileUtils.isExist(Environment.getExternalStorageDirectory() + "/tline");
        // The folder is listed again on each bind, so the status follows the files present at that
        // moment.
        List<String> filenames = FileUtils.getFileNameList(new File(Environment.getExternalStorageDirectory() + "/tline/"));

        if (filenames.size() < 1) {
            holder.tv_border_status.setText("未下载");
        }
        // The first file whose prefix equals code decides the status and stops the loop. Each
        // non-matching file before it sets "未下载", which is what remains when none matches.
        for (String filename : filenames) {
            // Example: a name of "110000_2" plus five trailing characters gives xzqDm ["110000",
            // "2"]. With edit "3" the row shows "新", and with edit "2" it shows "已下载". Each name
            // must be at least five characters long.
            String baseName = filename.substring(0, filename.length() - 5);
            String[] xzqDm = baseName.split("_");
            if (xzqDm[0].equals(code)) {
                try {
                    if (xzqDm.length > 1) {
                        if (!TextUtils.isEmpty(xzqDm[1]) && !TextUtils.isEmpty(edit)) {
                            if (Integer.parseInt(xzqDm[1]) < Integer.parseInt(edit)) {
                                holder.tv_border_status.setText("新");
                                holder.tv_border_status.setPadding(6, 2, 6, 2);
                                holder.tv_border_status.setBackgroundResource(R.drawable.bg_border15);
                                holder.tv_border_status.setTextColor(Color.RED);
                            } else {
                                holder.tv_border_status.setBackgroundResource(0);
                                holder.tv_border_status.setText("已下载");
                                holder.tv_border_status.setPadding(0, 0, 0, 0);
                                holder.tv_border_status.setTextColor(Color.GRAY);
                            }
                        } else {
                            // A missing or empty version part, or an empty edit value, shows as
                            // "新".
                            holder.tv_border_status.setText("新");
                            holder.tv_border_status.setPadding(6, 2, 6, 2);
                            holder.tv_border_status.setBackgroundResource(R.drawable.bg_border15);
                            holder.tv_border_status.setTextColor(Color.RED);
                        }
                    } else {
                        holder.tv_border_status.setText("新");
                        holder.tv_border_status.setPadding(6, 2, 6, 2);
                        holder.tv_border_status.setBackgroundResource(R.drawable.bg_border15);
                        holder.tv_border_status.setTextColor(Color.RED);
                    }

                } catch (IndexOutOfBoundsException e) {
                    holder.tv_border_status.setText("新");
                    holder.tv_border_status.setPadding(6, 2, 6, 2);
                    holder.tv_border_status.setBackgroundResource(R.drawable.bg_border15);
                    holder.tv_border_status.setTextColor(Color.RED);
                }
                break;
            } else {
                holder.tv_border_status.setBackgroundResource(0);
                holder.tv_border_status.setText("未下载");
                holder.tv_border_status.setPadding(0, 0, 0, 0);
                holder.tv_border_status.setTextColor(Color.GRAY);
            }
        }

        // The edit value and code are kept as tags on the name view and the checkbox, for code
        // that reads them back from the row.
        holder.borderTextView.setText(mData.get(position));
        holder.borderTextView.setTag(edit);
        holder.borderBox.setTag(code);
        holder.borderBox.setChecked(getIsSelected().get(position));

        return convertView;
    }

    class Holder {
        TextView borderTextView;
        CheckBox borderBox;
        TextView tv_border_status;
    }

    /**
     * Replaces all three lists, resets the selection for the new row count and asks the list to
     * rebind.
     */
    public void refreshUI(List<String> data, List<String> code, List<String> edit) {
        this.mData = data;
        this.mCode = code;
        this.mEdit = edit;

        initSelection();
        notifyDataSetChanged();
    }

    public HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        this.isSelected = isSelected;
    }
}
