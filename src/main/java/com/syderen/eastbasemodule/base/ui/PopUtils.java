package com.syderen.eastbasemodule.base.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.syderen.eastbasemodule.bean.PopTempletBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder for {@link BottomPopWindow}. Each getInstance() starts a fresh builder, so no settings
 * carry over from an earlier pop-up.
 */
public class PopUtils {
    private List<PopTempletBean> mTempletBeans = new ArrayList<>();
    private String mTitle = "";
    private BottomPopWindow.OnItemClick mOnItemClick;

    public static PopUtils getInstance() {
        return new PopUtils();
    }

    /**
     * The window is single-choice (a tap closes it), so this only keeps the callers' chain.
     */
    public PopUtils setMultiple(boolean multiple) {
        return this;
    }

    public PopUtils setTempletBeans(List<PopTempletBean> templetBeans) {
        mTempletBeans = templetBeans;
        return this;
    }

    public PopUtils setTitle(String title) {
        mTitle = title;
        return this;
    }

    public PopUtils setOnItemClick(BottomPopWindow.OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
        return this;
    }

    /**
     * The view may be detached (the caller passes a separate inflation of its layout), so the
     * window is anchored to the activity's decor view, which holds the window token.
     */
    public BottomPopWindow showBottom(Activity activity, View view) {
        BottomPopWindow window = new BottomPopWindow(activity, mTitle, mTempletBeans, mOnItemClick);
        window.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        return window;
    }
}
