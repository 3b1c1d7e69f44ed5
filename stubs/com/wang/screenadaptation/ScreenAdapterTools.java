// Replacement for the screen-adaptation library's ScreenAdapterTools (no registry serves it): scales fixed
// view sizes and text sizes from a 360 dp design width to the screen's width.
package com.wang.screenadaptation;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ScreenAdapterTools {

    private static final float DESIGN_WIDTH_DP = 360f;

    private static ScreenAdapterTools sInstance;

    private final float mScale;

    private ScreenAdapterTools(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        mScale = metrics.widthPixels / metrics.density / DESIGN_WIDTH_DP;
    }

    public static void init(Context context) {
        sInstance = new ScreenAdapterTools(context.getApplicationContext());
    }

    public static ScreenAdapterTools getInstance() {
        return sInstance;
    }

    public void loadView(ViewGroup root) {
        scale(root);
    }

    private void scale(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            if (params.width > 0) {
                params.width = Math.round(params.width * mScale);
            }
            if (params.height > 0) {
                params.height = Math.round(params.height * mScale);
            }
            view.setLayoutParams(params);
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * mScale);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scale(group.getChildAt(i));
            }
        }
    }
}
