// Plain stand-in for the com.wang.swipelayout refreshing list view (no registry serves it; no job uses it): the calls NetUtils makes, no list.
package com.wang.swipelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SuperRefreshRecyclerView extends FrameLayout {

    public SuperRefreshRecyclerView(Context context) {
        super(context);
    }

    public SuperRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showData() {
    }

    public void showEmpty(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    public void showError(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    public void showProgress() {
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
