/*
 * Two-level adapter in which groupList supplies group titles and childList supplies children
 * shifted by one: group n reads childList entry n-1, and group 0 has none. Group rows show only a
 * title. Child rows are CheckedTextViews, checked when both the group and child indices stored by
 * setSelectItem match. refreshAdapter swaps both lists and redraws. The lists must keep this
 * one-off alignment, so childList needs at least groupList.size() - 1 entries.
 */
package com.vallato.preservepatrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;

import com.vallato.preservepatrol.R;

import java.util.List;

//二级联动列表，第一组没有子项
public class ProvinceAdapterSH extends BaseExpandableListAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<String> groupList;
    private List<List<String>> childList;
    /**
     * -1 in both indices matches no real row, so nothing is checked at first.
     */
    private int selectGroup = -1;
    private int selectItem = -1;

    public ProvinceAdapterSH(Context context, List<String> mGroupList, List<List<String>> childList) {
        mContext = context;
        this.groupList = mGroupList;
        this.childList = childList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returning 0 for group 0 means getChild and getChildView are never asked about group 0,
        // where groupPosition - 1 would be -1.
        if (groupPosition == 0) {
            return 0;
        }
        // For example, groupPosition 3 reads the size of childList.get(2).
        return childList.get(groupPosition - 1).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Uses the same one-off index as getChildrenCount.
        return childList.get(groupPosition - 1).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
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

    /**
     * Both lists are replaced together so that the group-to-child offset stays consistent.
     */
    public void refreshAdapter(List<String> mGroupList, List<List<String>> childList) {
        this.groupList = mGroupList;
        this.childList = childList;
        notifyDataSetChanged();
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderGroup holderGroup = null;
        View mView = convertView;
        if (mView == null) {
            holderGroup = new ViewHolderGroup();
            mView = mInflater.inflate(R.layout.item_prov_list_sh, parent, false);
            mView.setTag(holderGroup);
            holderGroup.groupTitle = mView.findViewById(R.id.tv_pro_name);
        } else {
            holderGroup = (ViewHolderGroup) mView.getTag();
        }
        // Group rows get only text; no checked state is set on them.
        holderGroup.groupTitle.setText(groupList.get(groupPosition));
        return mView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View mView = convertView;
        ViewHolderChild holderChild = null;
        if (mView == null) {
            holderChild = new ViewHolderChild();
            mView = mInflater.inflate(R.layout.item_prov_list, parent, false);
            mView.setTag(holderChild);
            holderChild.childTitle = mView.findViewById(R.id.tv_pro_name);
        } else {
            holderChild = (ViewHolderChild) mView.getTag();
        }
        // For example, group 2 with child 0 shows childList.get(1).get(0).
        holderChild.childTitle.setText(childList.get(groupPosition - 1).get(childPosition));
        // The group is compared too, so the same index in another group is not checked.
        if (selectGroup == groupPosition && selectItem == childPosition) {
            holderChild.childTitle.setChecked(true);
        } else {
            holderChild.childTitle.setChecked(false);
        }
        return mView;
    }

    /**
     * Stores both indices at once and redraws, so the previously checked child is cleared in the
     * same pass.
     */
    public void setSelectItem(int groupPosition, int selectItem) {
        this.selectGroup = groupPosition;
        this.selectItem = selectItem;
        notifyDataSetChanged();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ViewHolderGroup {
        CheckedTextView groupTitle;
    }

    class ViewHolderChild {
        CheckedTextView childTitle;
    }

}
