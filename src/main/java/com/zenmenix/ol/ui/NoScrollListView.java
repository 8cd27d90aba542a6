/*
 * A ListView that always measures with an AT_MOST spec and a huge height, so it sizes itself to
 * all of its rows and can sit at full length inside a scrolling parent.
 */
package com.zenmenix.ol.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class NoScrollListView extends ListView {  
public NoScrollListView(Context context, AttributeSet attrs) {  
  super(context, attrs);  
}  

public NoScrollListView(Context context) {  
  super(context);  
}  

@Override
protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
    //父容器高度的限制方式
    int heightMeasureSpec_custom = MeasureSpec.AT_MOST; //值小于等于指定的size值  
    //父容器可供使用的大小
    int heightSize_custom = Integer.MAX_VALUE >> 2;

    //更新heightMeasureSpec
    heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize_custom, heightMeasureSpec_custom);  

    // The right shift by two keeps the size within the bits a MeasureSpec reserves for size, since
    // its top two bits hold the mode.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);  
  }  }
