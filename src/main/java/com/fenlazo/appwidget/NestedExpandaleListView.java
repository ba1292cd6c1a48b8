/*
 * ExpandableListView that measures to the full height of all its rows instead of a scrolling
 * window. This lets it sit inside another scrolling container and show every group and child
 * without its own scrolling.
 */
package com.fenlazo.appwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class NestedExpandaleListView extends ExpandableListView {

    /*******************************************************
     *                    constructor
     *******************************************************/

    public NestedExpandaleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /*******************************************************
     *                   override function
     *******************************************************/

    /*重新定义高度，使其全部显示*/
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so the size must fit in the remaining 30
        // bits; MAX_VALUE >> 2 is the largest such size. AT_MOST with that bound lets the list
        // report the total height of its children.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
