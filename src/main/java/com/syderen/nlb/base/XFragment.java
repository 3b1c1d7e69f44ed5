/*
 * Abstract base fragment. onCreateView inflates the subclass layout, runs it through screen
 * adaptation, caches the host activity as the context, and then calls initViews, initListeners and
 * initDatas in that order. The rest are helpers that start activities with "string", "num" or
 * "type" extras, put error or progress overlays into a container and take them out again, show
 * toasts and read string resources. Most helpers use mRootView or mContext, so they need
 * onCreateView to have run first.
 */
package com.syderen.nlb.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syderen.eastbasemodule.customViews.CustomTextView;
import com.syderen.nlb.R;
import com.wang.screenadaptation.ScreenAdapterTools;
import com.wang.statusbar.StatusBarUtil;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

public abstract class XFragment extends Fragment {
    protected abstract int getLayoutId();

    protected View mRootView;
    protected Activity mActivity;
    protected Context mContext;

    private RelativeLayout mErrorView;
    private RelativeLayout mProgressView;

    protected abstract void initViews();

    protected abstract void initListeners();

    protected abstract void initDatas();

    private Toast mToast;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        // loadView runs only when a ScreenAdapterTools instance exists; XApp.init sets one up at
        // startup.
        if (ScreenAdapterTools.getInstance() != null) {
            ScreenAdapterTools.getInstance().loadView((ViewGroup) mRootView);
        }
        // The activity and context are assigned before the three init hooks, so subclasses can use
        // them from initViews onward.
        mActivity = getActivity();
        mContext = mActivity;
        initViews();
        initListeners();
        initDatas();
        return mRootView;
    }

    public void setStatusBar(int color) {
        StatusBarUtil.setColor(mActivity, getResources().getColor(color), 0);
    }

    @SuppressWarnings("unchecked")
    protected <K extends View> K findViewById(int idRes) {
        // The unchecked cast takes whatever type the caller assigns to, so a wrong type fails with
        // ClassCastException at the call site; the search covers only mRootView.
        return (K) mRootView.findViewById(idRes);
    }

    /**
     * 跳转页面
     */
    public void skipActivity(Activity activity, Class<?> bClass) {
        // The given activity only builds the Intent; the fragment's own startActivity launches it.
        Intent intent = new Intent(activity, bClass);
        startActivity(intent);
    }

    /**
     * 跳转页面
     */
    public void goActivity(Class<?> bClass) {
        goActivity(bClass, null, null);
    }

    /**
     * 跳转带字符串参数
     */
    public void goActivity(Class<?> bClass, String classId) {
        goActivity(bClass, classId, null);
    }

    /**
     * 跳转带数字参数
     */
    public void goActivityWithNum(Class<?> bClass,String num){
        goActivity(bClass,null,num);
    }

    /**
     * 跳转页面
     */
    public void goActivity(Class<?> bClass, String classId, String num) {
        Intent intent = new Intent(mContext, bClass);
        // An extra is added only when its value is non-empty; for example goActivity(X, "7", null)
        // puts "string"="7" and no "num".
        if (!TextUtils.isEmpty(classId))
            intent.putExtra("string", classId);
        if (!TextUtils.isEmpty(num))
            intent.putExtra("num", num);
        startActivity(intent);
    }

    public void goActivity(Class<?> bClass,int type,String classId){
        Intent intent = new Intent(mContext, bClass);
        // Unlike the other overloads, both extras are always put here, even when classId is null
        // or empty.
        intent.putExtra("type",type);
        intent.putExtra("string", classId);
        startActivity(intent);
    }

    /**
     * 显示网络错误界面
     *
     * @param target   the target
     * @param listener the listener
     */
    public void showNetError(ViewGroup target, final View.OnClickListener listener) {
        // Calling showData first removes any overlay this fragment already added, so repeated
        // calls do not stack pages on top of each other.
        showData(target);
        View errorPage = LayoutInflater.from(mContext).inflate(R.layout.view_page_net_error,
                null, false);
        // mErrorView is the part added to target, and the view with id layout_error inside it
        // receives the retry click.
        mErrorView = errorPage.findViewById(R.id.error);
        final RelativeLayout layout = errorPage.findViewById(R.id.layout_error);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        mErrorView.setLayoutParams(params);
        if (listener != null) {
            layout.setOnClickListener(listener);
        }
        // In a RelativeLayout the overlay goes last so it draws over its siblings; other
        // containers get it at index 1, after the first child, which requires target to hold at
        // least one child already.
        if (target instanceof RelativeLayout) {
            target.addView(mErrorView);
        } else {
            target.addView(mErrorView, 1);
        }
    }

    /**
     * 显示加载页面
     *
     * @param target the target
     */
    public void showNetProgress(ViewGroup target) {
        showData(target);
        View progress = LayoutInflater.from(mContext).inflate(R.layout.view_page_net_progress,
                null, false);
        mProgressView = progress.findViewById(R.id.layout_progress);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        mProgressView.setLayoutParams(params);
        // Placed the same way as the error page in showNetError: last in a RelativeLayout,
        // otherwise at index 1.
        if (target instanceof RelativeLayout) {
            target.addView(mProgressView);
        } else {
            target.addView(mProgressView, 1);
        }

    }

    /**
     * 显示内容
     *
     * @param target the target
     */
    public void showData(ViewGroup target) {
        // Only the overlays last recorded in the fields are removed, and the fields are not
        // cleared; removeView does nothing for a view that is not a child of target.
        if (mErrorView != null) {
            target.removeView(mErrorView);
        }
        if (mProgressView != null) {
            target.removeView(mProgressView);
        }
    }

    /**
     * Show toast
     *
     * @param text the text
     */
    public void showToast(String text) {
        // One Toast is reused, so quick successive calls replace the text on screen instead of
        // queueing several toasts.
        if (mToast == null) {
            mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
        }
        mToast.show();
    }

    public void ToastUtil(String info) {
        // A new Toast is made on every call, so several calls queue up one after another.
        Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
    }

    public String getResString(@StringRes int id) {
        // Returns "" when the resource id is not found; the exception is only printed.
        String res = "";
        try {
            res = getResources().getString(id);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return res;
    }

    public boolean isStringNull(CustomTextView... args) {
        // Starts true and turns false at the first view whose right text is empty, so the result
        // is true only when every given view has text or when no views are passed.
        boolean isNull = true;
        for (CustomTextView str : args) {
            if (TextUtils.isEmpty(str.getRightText())) {
                isNull = false;
                break;
            }
        }
        return isNull;
    }
}
