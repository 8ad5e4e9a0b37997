/*
 * Puts a fixed ANDROID_ID in place before super.onCreate(), so it already exists when Global's
 * start-up runs.
 */
package com.evvezo.pdfdroid;

import android.provider.Settings;

/**
 * Robolectric starts this in place of Global: a device always has an ANDROID_ID, Robolectric has none.
 */
public class TestGlobal extends Global {
    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        super.onCreate();
    }
}
