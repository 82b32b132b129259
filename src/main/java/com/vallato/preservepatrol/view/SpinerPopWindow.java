package com.vallato.preservepatrol.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * 下拉选择弹窗
 * <p>
 * Lists the items' toString() in a ListView. A row click is passed to the given listener, and its
 * position indexes the list handed to the constructor. The window is focusable and touchable
 * outside, so a tap elsewhere dismisses it. Width and height start as wrap content; callers size
 * it with setWidth/setHeight before showAsDropDown.
 *
 * @param <T> item type, shown by its toString()
 */
public class SpinerPopWindow<T> extends PopupWindow {

    public SpinerPopWindow(Context context, List<T> list, AdapterView.OnItemClickListener clickListener) {
        super(context);
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setAdapter(new ArrayAdapter<T>(context, android.R.layout.simple_list_item_1, list));
        listView.setOnItemClickListener(clickListener);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置可获取焦点、点击外部消失；需要背景才能响应外部点击
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }
}
