/*
 * Drives the border management list, where each row shows a name, a checkbox and a download
 * status. The status comes from the same file matching as BorderAdapter, against the tline folder
 * of external storage, with a wider badge padding. Each getView call also appends the status it
 * settled on to stateList, which only setIsSelected empties, so that list records binds in bind
 * order rather than one entry per row. Selections live in a position-keyed map that initSelection
 * sets to false for every row.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 边界管理适配器
 *
 */
public class BorderManageAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Grows by one entry on each getView call, so a row bound twice, for example after scrolling
     * back, is listed twice.
     */
    private List<String> stateList = new ArrayList<>();
    private List<String> mData;
    private List<String> mCode;
    private List<String> mEdit;
    private LayoutInflater mInflater;
    private HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

    public BorderManageAdapter(Context context, List<String> data, List<String> code, List<String> edit) {
        this.mContext = context;
        this.mData = data;
        this.mCode = code;
        this.mEdit = edit;
        this.mInflater = LayoutInflater.from(mContext);

        initSelection();
    }

    /**
     * Leaves keys at or above a smaller new size in the map.
     */
    public void initSelection() {
        if (mData != null) {
            for (int i = 0; i < mData.size(); i++) {
                getIsSelected().put(i, false);
            }
        }
    }

    @Override
    public int getCount() {
        if (mData == null) {
            return 0;
        } else {
            return mData.size();
        }
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        Holder holder;
        if (null == convertView) {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.item_border_manage, parent, false);
            convertView.setTag(holder);
            holder.borderTextView = convertView.findViewById(R.id.tv_border_name);
            holder.borderBox = convertView.findViewById(R.id.cb_border_choose);
            holder.tv_border_status = convertView.findViewById(R.id.tv_border_status);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The literal "null" stands in when no codes are given. Non-empty code and edit lists must
        // be at least as long as mData.
        String code = "null";
        if (null != mCode && mCode.size() > 0) {
            code = mCode.get(i);
        }
        String edit = "";
        if (null != mEdit && mEdit.size() > 0) {
            edit = mEdit.get(i);
        }

        FileUtils.isExist(Environment.getExternalStorageDirectory() + "/tline");
        // Listed again on every bind; each name must be at least five characters long for the
        // substring below.
        List<String> filenames = FileUtils.getFileNameList(new File(Environment.getExternalStorageDirectory() + "/tline/"));
        if (filenames.size() < 1) {
            holder.tv_border_status.setText("未下载");
        }
        // The first matching file decides and breaks out. Each non-matching one before it writes
        // "未下载", which stays when nothing matches.
        for (String filename : filenames) {
            String baseName = filename.substring(0, filename.length() - 5);
            // Example: "320500_4" plus five trailing characters splits into ["320500", "4"]. Edit
            // "5" gives "新" in red, and edit "4" or lower gives "已下载" in gray.
            String[] xzqDm = baseName.split("_");
            if (xzqDm[0].equals(code)) {
                try {
                    if (xzqDm.length > 1) {
                        if (!TextUtils.isEmpty(xzqDm[1]) && !TextUtils.isEmpty(edit)) {
                            if (Integer.parseInt(xzqDm[1]) < Integer.parseInt(edit)) {
                                holder.tv_border_status.setText("新");
                                holder.tv_border_status.setPadding(10, 4, 10, 4);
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
                            holder.tv_border_status.setPadding(10, 4, 10, 4);
                            holder.tv_border_status.setBackgroundResource(R.drawable.bg_border15);
                            holder.tv_border_status.setTextColor(Color.RED);
                        }
                    } else {
                        holder.tv_border_status.setText("新");
                        holder.tv_border_status.setPadding(10, 4, 10, 4);
                        holder.tv_border_status.setBackgroundResource(R.drawable.bg_border15);
                        holder.tv_border_status.setTextColor(Color.RED);
                    }

                } catch (IndexOutOfBoundsException e) {
                    holder.tv_border_status.setText("新");
                    holder.tv_border_status.setPadding(10, 4, 10, 4);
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

        // Taken after every branch has run, so it also holds "未下载" when the folder is empty.
        stateList.add(holder.tv_border_status.getText().toString());

        // Unlike BorderAdapter, the edit value is tagged on the status view and the code on the
        // name view.
        holder.tv_border_status.setTag(edit);
        holder.borderTextView.setText(mData.get(i));
        holder.borderTextView.setTag(code);
        // Unboxed, so the selection map needs an entry for this position.
        holder.borderBox.setChecked(getIsSelected().get(i));

        return convertView;
    }

    class Holder {
        TextView borderTextView;
        TextView tv_border_status;
        CheckBox borderBox;
    }

    /**
     * Resets selection for the new rows but keeps stateList, which goes on growing as the rows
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
        // Emptied before the rebind requested below, so entries added afterwards come from binds
        // with the new map.
        stateList.clear();
        this.isSelected = isSelected;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<String> getStateList() {
        return stateList;
    }

    /** The codes of the rows shown, in row order; empty when no row is shown. */
    public List<String> getCodeList() {
        // When set, the adapter's own list is returned, so changes made through it reach the rows.
        return mCode == null ? new ArrayList<>() : mCode;
    }

    /** The edit values of the rows shown, in row order; empty when no row is shown. */
    public List<String> getEditList() {
        return mEdit == null ? new ArrayList<>() : mEdit;
    }
}
