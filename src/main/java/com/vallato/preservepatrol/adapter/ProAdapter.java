/*
 * Feeds an ExpandableListView in which each group is one name from the constructor's list and
 * every group shows the same three fixed child labels. The group and child selection are held as
 * indices in the adapter. The two setters store those indices and call notifyDataSetChanged.
 * getGroupView and getChildView then redraw each row's CheckedTextView, checked or unchecked, by
 * comparing the indices with the row's position. Rows reuse inflated views through small holder
 * objects kept in the view tag.
 */
package com.vallato.preservepatrol.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;

import com.vallato.preservepatrol.R;

import java.util.List;

public class ProAdapter extends BaseExpandableListAdapter {
    /**
     * -1 matches no group position, so no group is checked until setSelectItemGroup is called.
     */
    private int selectItemGroup = -1;
    private int selectItemChild = -1;
    /**
     * Records which group owns the selected child. getChildView checks a child only when both this
     * and selectItemChild match, so child 1 of group 0 and child 1 of group 2 stay distinct.
     */
    private int parentItemId = -1;
    public String[] groupString = new String[] {};
    public String[] childString = new String[] {"国家公园","自然保护区","自然公园"};

    public ProAdapter(Context context, List<String> stringList){
        // toArray builds a new array, so later changes to stringList do not reach the adapter.
        groupString = stringList.toArray(new String[stringList.size()]);
        Log.e("tag", "获取的城市名字"+stringList.toString());
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
    }

    @Override
    public int getGroupCount() {
        return groupString.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has the same children, so groupPosition is ignored; for example, 5 groups
        // give 15 child rows when all are expanded.
        return childString.length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupString[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childString[childPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which fits hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    public void setSelectItemGroup(int selectItemGroup) {
        this.selectItemGroup = selectItemGroup;
        notifyDataSetChanged();
    }

    public void setSelectItemChild(int parentId, int selectItemChild) {
        this.selectItemChild = selectItemChild;
        this.parentItemId = parentId;
        notifyDataSetChanged();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // holder stored in the tag. A recycled row still carries the holder from its first
        // inflation.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prov_list, parent, false);
            holder = new GroupViewHolder();
            holder.provTextView = convertView.findViewById(R.id.tv_pro_name);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // The checked state is set in both branches because a recycled view may still be checked
        // from the row it last showed.
        if(selectItemGroup == groupPosition){
            holder.provTextView.setChecked(true);
        }else {
            holder.provTextView.setChecked(false);
        }

        holder.provTextView.setText(groupString[groupPosition]);
        Log.d("getGroupView", "getGroupView: " + convertView.getId());
        return convertView;
    }

    static class GroupViewHolder {
        CheckedTextView provTextView;
    }

    static class ChildViewHolder {
        CheckedTextView provTextViewChild;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_protect_list, parent, false);
            holder = new ChildViewHolder();
            convertView.setTag(holder);
            holder.provTextViewChild = convertView.findViewById(R.id.tv_pro_name);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // The group is compared as well as the child index, so only one child across all groups is
        // ever checked.
        if (selectItemChild == childPosition&&parentItemId == groupPosition) {
            holder.provTextViewChild.setChecked(true);
        } else {
            holder.provTextViewChild.setChecked(false);
        }
        holder.provTextViewChild.setText(childString[childPosition]);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean isEmpty() {
        // Reports non-empty even when groupString has no entries.
        return false;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {

    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return 0;
    }
}
