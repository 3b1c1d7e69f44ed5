package com.syderen.eastbasemodule.third_party.mg_dataProcess;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread: at once when already there, otherwise posted to the main looper.
 */
public class MGThreadTool {
    private static MGThreadTool sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized MGThreadTool getInstance() {
        if (sInstance == null) {
            sInstance = new MGThreadTool();
        }
        return sInstance;
    }

    public void doInMainThread(final MGThreadTool_mainThread task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.executeInMainThread();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    task.executeInMainThread();
                }
            });
        }
    }
}
