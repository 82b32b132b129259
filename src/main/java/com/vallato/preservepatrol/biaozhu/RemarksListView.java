/*
 * ListView that, inside its own measurement pass, asks for room for every row instead of the
 * height its parent offers, so its measured height is the height of all its rows together and it
 * does not scroll on its own.
 */
package com.vallato.preservepatrol.biaozhu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 高度按全部内容展开的ListView
 */
public class RemarksListView extends ListView{

    public RemarksListView(Context context) {
        super(context);
    }

    public RemarksListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemarksListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in its top two bits, so MAX_VALUE >> 2 is the largest size it
        // can carry; with AT_MOST the list measures its rows and reports their summed height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
