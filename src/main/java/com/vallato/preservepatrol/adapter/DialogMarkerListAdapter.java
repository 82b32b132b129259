/*
 * Backs a marker list in a dialog, where each row shows a marker's name, an icon chosen by its
 * type and either a show checkbox or a delete checkbox, depending on the mode given to
 * changeState. User choices collect as id strings in three lists, which callers read through the
 * getters: delList for deletion, showList for markers to show and misList for markers to hide.
 * Binding a row also writes to showList and misList, so their content depends on which rows have
 * been bound. The marker whose id equals LocationApplication.consultId is never added to misList
 * or delList, whether by click or in bulk.
 */
package com.vallato.preservepatrol.adapter;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallato.preservepatrol.LocationApplication;
import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.model.MarkerConsult;
import com.vallato.preservepatrol.utils.BaseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 标记信息显示菜单
 *
 */
public class DialogMarkerListAdapter extends BaseAdapter {

    private Context mContext;
    private List<MarkerConsult> consultList;
    private LayoutInflater mflater;

    /**
     * showBoolean with fromCBox drive bulk show/hide. While
     * fromCBox is true, every bind reapplies the show/hide choice; the delete choice
     * is applied to delList once, and each bind shows what delList holds.
     */
    private boolean showBoolean = false;
    private boolean fromCBox = false;
    private List<String> delList;//删除
    private List<String> showList;//显示
    private List<String> misList;//隐藏

    /**
     * 1 shows only the show box and 2 only the delete box; any other value leaves both boxes'
     * visibility as it was.
     */
    private int fromShow = 0;

    public DialogMarkerListAdapter(Context context, List<MarkerConsult> consultList) {
        this.mContext = context;
        this.consultList = consultList;
        mflater = LayoutInflater.from(mContext);
        delList = new ArrayList<>();
        showList = new ArrayList<>();
        misList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return consultList != null ? consultList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return consultList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vHold;
        if (view == null) {
            vHold = new ViewHolder();
            view = mflater.inflate(R.layout.item_marker_list, null);
            view.setTag(vHold);
            vHold.iv_icon = view.findViewById(R.id.id_image);
            vHold.tv_name = view.findViewById(R.id.id_text);
            vHold.s_name = view.findViewById(R.id.s_name);
            vHold.tv_state = view.findViewById(R.id.tv_state);
            vHold.cb_del = view.findViewById(R.id.cb_del);
            vHold.cb_show = view.findViewById(R.id.cb_show);
        } else {
            vHold = (ViewHolder) view.getTag();
        }
        final MarkerConsult consult = consultList.get(i);
        vHold.tv_name.setText(consult.getName());

        // Types "0" and "1" share the red icon; a type outside "0" to "4" sets no icon.
        if ("0".equals(consult.getMarkerType())) {
            vHold.iv_icon.setImageResource(R.drawable.m_red);
        } else if ("1".equals(consult.getMarkerType())) {
            vHold.iv_icon.setImageResource(R.drawable.m_red);
        } else if ("2".equals(consult.getMarkerType())) {
            vHold.iv_icon.setImageResource(R.drawable.m_blue);
        } else if ("3".equals(consult.getMarkerType())) {
            vHold.iv_icon.setImageResource(R.drawable.m_green);
        } else if ("4".equals(consult.getMarkerType())) {
            vHold.iv_icon.setImageResource(R.drawable.m_ql);
        }

        if (1==fromShow) {
            vHold.cb_show.setVisibility(View.VISIBLE);
            vHold.cb_del.setVisibility(View.GONE);
        } else if (2==fromShow) {
            vHold.cb_show.setVisibility(View.GONE);
            vHold.cb_del.setVisibility(View.VISIBLE);
        }

        // "0" means the marker is shown on the map, and its id is recorded in showList as the row
        // binds, unless the user has unchecked it (it is then in misList).
        if ("0".equals(consult.getIsShowMap())) {
            vHold.cb_show.setChecked(true);
            vHold.tv_state.setText("已显示");
            //显示集合内不存在点对象，则添加
            if (!showList.contains(consult.getId() + "") && !misList.contains(consult.getId() + "")) {
                showList.add(consult.getId() + "");
            }
        } else {
            vHold.cb_show.setChecked(false);
            vHold.tv_state.setText("");
        }

        // In bulk mode with showBoolean true, the id moves from misList to showList, and otherwise
        // the reverse. The connecting line's point is the exception: it stays checked and out of
        // misList.
        if (fromCBox) {
            if (showBoolean) {
                vHold.cb_show.setChecked(true);
                if (!showList.contains(consult.getId() + "")) {
                    showList.add(consult.getId() + "");
                }
                if (misList.contains(consult.getId() + "")) {
                    misList.remove(consult.getId() + "");
                }

            } else {
                vHold.cb_show.setChecked(false);
                // LocationApplication.consultId must be non-null here and in the click handlers,
                // since equals is called on it.
                if(LocationApplication.consultId.equals(consult.getId()+"")){
                    vHold.cb_show.setChecked(true);
                }
                if (showList.contains(consult.getId() + "")) {
                    showList.remove(consult.getId() + "");
                }
                if (!misList.contains(consult.getId() + "") && !LocationApplication.consultId.equals(consult.getId() + "")) {
                    misList.add(consult.getId() + "");
                }
            }
        }
        // Applied in this order, the list passes have the last word: showList checks the box, then
        // misList unchecks it.
        if (showList.size() > 0) {
            for (String item : showList) {
                if (item.equals(consult.getId() + "")) {
                    vHold.cb_show.setChecked(true);
                }
            }
        }
        // Example: marker 42 with isShowMap "0", which the user unchecked, sits in misList. On
        // rebind it is first checked, is not re-added to showList because misList holds it, and
        // ends unchecked here.
        if (misList.size() > 0) {
            for (String item : misList) {
                if (item.equals(consult.getId() + "")) {
                    vHold.cb_show.setChecked(false);
                }
            }
        }

        //编辑状态界面
        // The box shows whether the id is queued, also on a recycled view; changedDelData queues
        // or empties them all.
        vHold.cb_del.setChecked(delList.contains(consult.getId() + ""));

        // Set on each bind so the listener captures this row's consult; setting it replaces the
        // listener a recycled view had for its previous row.
        vHold.cb_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cBox = (CheckBox) v;
                //不能删除或者隐藏连接线使用中的点
                if(LocationApplication.consultId.equals(consult.getId()+"")){
                    BaseUtils.showToast(mContext,"请取消连接线后再隐藏");
                    cBox.setChecked(true);

                } else {
                    // The box has already toggled when onClick runs, so isChecked is the state the
                    // user just chose. Clicks keep each id in at most one of showList and misList.
                    if (cBox.isChecked()) {
                        if (!showList.contains(consult.getId() + "")) {
                            showList.add(consult.getId() + "");
                        }
                        if (misList.contains(consult.getId() + "")) {
                            misList.remove(consult.getId() + "");
                        }
                    } else {
                        if (!misList.contains(consult.getId() + "")) {
                            misList.add(consult.getId() + "");
                        }
                        if (showList.contains(consult.getId() + "")) {
                            showList.remove(consult.getId() + "");
                        }
                    }
                }
            }
        });

        vHold.cb_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cBox = (CheckBox) v;

                //不能删除或者隐藏连接线使用中的点
                if(LocationApplication.consultId.equals(consult.getId()+"")){
                    BaseUtils.showToast(mContext,"请取消连接线后再删除");
                    cBox.setChecked(false);

                } else {
                    if (cBox.isChecked()) {
                        if (!delList.contains(consult.getId() + "")) {
                            delList.add(consult.getId() + "");
                        }
                    } else {
                        if (delList.contains(consult.getId() + "")) {
                            delList.remove(consult.getId() + "");
                        }
                    }
                }

            }
        });

        return view;
    }

    /**
     * 改变状态删除重新刷新列表
     */
    public void changeState(int from, List<MarkerConsult> list) {
        // Swaps the rows and the mode but keeps delList, showList and misList, so ids chosen
        // earlier carry over to the new rows.
        fromShow = from;
        this.consultList = list;
        notifyDataSetChanged();
    }

    /**
     * 获取将要删除的列表
     */
    public List<String> getDelIdList() {
        // Live list, not a copy; changes made through it show up on the delete boxes at the next
        // bind.
        return delList;
    }

    /**
     * Live list; getView adds and removes ids as rows bind, not only on clicks.
     */
    public List<String> getShowIdList() {
        return showList;
    }

    /**
     * Live list; rows bound while bulk hiding is on add to it.
     */
    public List<String> getMisList() {
        return misList;
    }

    /**
     * true queues every id currently listed for deletion, except the point the connecting line
     * uses, and false empties the queue.
     */
    public void changedDelData(boolean del) {
        if (del) {
            for (MarkerConsult item : consultList) {
                if (!delList.contains(item.getId() + "") && !LocationApplication.consultId.equals(item.getId() + "")) {
                    delList.add(item.getId() + "");
                }
            }
        } else {
            delList.clear();
        }
        // The rebind sets each delete box from delList.
        notifyDataSetChanged();
    }

    /**
     * Stores both flags, then rebuilds showList and misList from the rows listed now before
     * rebinding.
     */
    public void changedShowData(boolean show, boolean from) {
        showBoolean = show;
        fromCBox = from;

        if (showBoolean) {
            // Rebuilds both lists wholesale. Showing all leaves misList empty, and hiding all
            // leaves showList empty and passes over the point the connecting line uses.
            showList.clear();
            // Ids are kept as the string form of getId(), the same form every lookup in getView
            // builds.
            for (MarkerConsult cItem : consultList) {
                showList.add(cItem.getId() + "");
            }
            misList.clear();
        } else {
            misList.clear();
            for (MarkerConsult cItem : consultList) {
                if (!LocationApplication.consultId.equals(cItem.getId() + "")) {
                    misList.add(cItem.getId() + "");
                }
            }
            showList.clear();
        }

        notifyDataSetChanged();
    }

    /**
     * 刷新适配器数据
     */
    public void refreshUI(List<MarkerConsult> list) {
        // Keeps the mode and all three id lists; only the rows change.
        this.consultList = list;
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView iv_icon;
        TextView tv_name;
        TextView tv_state;
        SwitchCompat s_name;
        CheckBox cb_del;
        CheckBox cb_show;
    }
}
