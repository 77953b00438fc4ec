package com.zentelin.applock.sprite.coc;

import android.app.Application;

import gueei.binding.Binder;

/**
 * The Application object for AppLocker, includes a method for initializing the
 * app-wide Binder.
 */

public class AppLockerApplication extends Application{
    @Override
    public void onCreate() {
        super.onCreate();

        // app-wide initialization for the Binder framework
        Binder.init(this);
    }		
}
