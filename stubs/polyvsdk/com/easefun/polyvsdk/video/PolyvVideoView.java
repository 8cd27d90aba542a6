// Stand-in for the Polyv video SDK (PolyvVideoView), which no registry here serves: a plain view that shows
// the id of the video it is given and plays nothing.
package com.easefun.polyvsdk.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class PolyvVideoView extends TextView {

    public PolyvVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVid(String vid) {
        setText(vid);
    }
}
