/*
 * Application subclass that turns on multidex, configures the logger and the screen-adaptation
 * library at startup, and keeps a static reference to itself so other code can get an application
 * Context through getAppContext.
 */
package com.syderen.nlb.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;

import com.wang.logger.AndroidLogAdapter;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;
import com.wang.screenadaptation.ScreenAdapterTools;

public class XApp extends Application {
    public static final boolean sIsDebug = true;
    private static Context sContext;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Before onCreate, so that classes in secondary dex files load in init().
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        // The libraries are configured before the static context is set and before super.onCreate,
        // so getAppContext returns null until this method has reached the next line.
        init();
        sContext = this;
        super.onCreate();
    }

    private void init() {
        //log配置
        Logger.init("NLB")
                .methodCount(1)
                .logLevel(LogLevel.FULL)
                .methodOffset(0)
                .logAdapter(new AndroidLogAdapter());
        //屏幕适配配置
        ScreenAdapterTools.init(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public static Context getAppContext() {
        return sContext;
    }
}
