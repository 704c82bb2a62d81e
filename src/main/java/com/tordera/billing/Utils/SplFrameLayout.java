package com.tordera.billing.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The billing category screen's tap-anywhere container. Like any FrameLayout it does not intercept
 * touches, so its children still get theirs.
 */
public class SplFrameLayout extends FrameLayout {

    public SplFrameLayout(Context context) {
        super(context);
    }

    public SplFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
