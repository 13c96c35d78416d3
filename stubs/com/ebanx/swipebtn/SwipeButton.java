// Stand-in for com.ebanx:swipe-button SwipeButton, a library no registry serves. The code only
// uses it as a view type (a ButterKnife binding), so it is a plain RelativeLayout.
package com.ebanx.swipebtn;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SwipeButton extends RelativeLayout {

    public SwipeButton(Context context) {
        super(context);
    }

    public SwipeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
