/*
 * Lays out two TextViews in one horizontal row, vertically centered, with 8 dp padding. The left
 * text keeps its natural width and has no setter here. The right text has a weight of 1, fills the
 * remaining width and is aligned to its end.
 */
package com.syderen.eastbasemodule.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A horizontal row with a left text and a right text.
 */
public class CustomTextView extends LinearLayout {
    private TextView mRightText;

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        TextView leftText = new TextView(context);
        mRightText = new TextView(context);
        mRightText.setGravity(Gravity.END);
        addView(leftText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Zero width with weight 1 makes this view take all space left after the left text.
        addView(mRightText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setRightText(String text) {
        mRightText.setText(text);
    }

    public String getRightText() {
        return mRightText.getText().toString();
    }
}
