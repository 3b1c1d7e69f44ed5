// Stand-in for the com.wang.swipelayout refreshing list view (no registry serves it): only the state NetUtils drives, no adapter.
package com.wang.swipelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SuperRefreshRecyclerView extends FrameLayout {

    private static final int DATA = 0, EMPTY = 1, ERROR = 2, PROGRESS = 3;

    private int mState = DATA;

    public SuperRefreshRecyclerView(Context context) {
        super(context);
    }

    public SuperRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showData() {
        mState = DATA;
    }

    public void showEmpty(View.OnClickListener listener) {
        mState = EMPTY;
        setOnClickListener(listener);
    }

    public void showError(View.OnClickListener listener) {
        mState = ERROR;
        setOnClickListener(listener);
    }

    public void showProgress() {
        mState = PROGRESS;
    }

    // No refresh or load-more indicator in this stand-in.
    public void setLoadingMore(boolean loadingMore) {
    }

    public void setRefreshing(boolean refreshing) {
    }

    // No adapter in this stand-in.
    public int getItemCount() {
        return 0;
    }
}
