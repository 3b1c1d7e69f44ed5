package com.syderen.eastbasemodule.base.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.wang.screenadaptation.ScreenAdapterTools;
import com.yang.library.utils.AppManager;

/**
 * Base activity, the counterpart of XFragment: onCreate sets the layout from getLayoutId, then
 * calls initViews, initListeners and initDatas in that order. Every instance is kept in AppManager
 * from onCreate until onDestroy.
 */
public abstract class XActivity extends AppCompatActivity {
    protected Context mContext;
    protected Activity mActivity;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initListeners();

    protected abstract void initDatas();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        AppManager.getAppManager().addActivity(this);
        // getLayoutId may touch the action bar and window, so it runs after super.onCreate.
        View root = LayoutInflater.from(this).inflate(getLayoutId(), null);
        if (ScreenAdapterTools.getInstance() != null) {
            ScreenAdapterTools.getInstance().loadView((ViewGroup) root);
        }
        setContentView(root);
        initViews();
        initListeners();
        initDatas();
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    /**
     * The "string" extra, the key XFragment.goActivity puts; null when absent.
     */
    public String getExtraString() {
        return getIntent().getStringExtra("string");
    }

    public void finishSelf() {
        finish();
    }

    public void ToastUtil(String info) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
    }

    public void addFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
    }
}
