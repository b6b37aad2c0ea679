/*
 * Application subclass holding a public Handler slot that screens post messages to.
 */
package com.edu.nbl.work;

import android.app.Application;
import android.os.Handler;

public class MyApplication extends Application {
    public Handler handler;
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
