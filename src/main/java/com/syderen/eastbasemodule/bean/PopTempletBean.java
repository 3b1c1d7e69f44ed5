/*
 * Holds one row: an id, the displayed text and a selected flag, set only in the constructor.
 * BottomPopWindow reads just the text.
 */
package com.syderen.eastbasemodule.bean;

/**
 * One row of a {@link com.syderen.eastbasemodule.base.ui.BottomPopWindow}.
 */
public class PopTempletBean {
    private int mId;
    private String mText;
    private boolean mSelected;

    public PopTempletBean(int id, String text, boolean selected) {
        mId = id;
        mText = text;
        mSelected = selected;
    }

    public int getId() {
        return mId;
    }

    public String getText() {
        return mText;
    }

    public boolean isSelected() {
        return mSelected;
    }
}
