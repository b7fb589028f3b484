/*
 * Calls DataStore.get once when the application process starts, before any activity opens, and
 * logs how many wall-clock milliseconds that call took.
 */
package com.cyvero.jycpa;

import android.app.Application;
import android.util.Log;

import com.cyvero.jycpa.data.DataStore;

/**
 * Application.onCreate 中预热 DataStore（解析 JSON 数据）。
 */
public class App extends Application {
    private static final String TAG = "App";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "App.onCreate: preloading DataStore");
        long t = System.currentTimeMillis();
        DataStore.get(this);
        Log.i(TAG, "DataStore 预热完成，耗时 " + (System.currentTimeMillis() - t) + " ms");
    }
}
