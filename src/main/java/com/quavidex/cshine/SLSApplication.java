/*
 * Keeps the process-wide application object, captured in onCreate so getInstance works from
 * anywhere after that, along with the language and the update download link that screens read.
 */
package com.quavidex.cshine;

import android.app.Application;

import com.quavidex.cshine.manager.BleManager;
import com.quavidex.cshine.manager.GreenDaoManager;

import java.util.Locale;

public class SLSApplication extends Application {

    /**
     * Stays null until onCreate runs, and every getInstance caller relies on that having happened.
     */
    private static SLSApplication instance;

    /**
     * The locale's language, set before anything reads Constants.
     */
    public String language;

    /**
     * Stays null until the update check hands over a link.
     */
    private String apkUrl;

    public static SLSApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        language = Locale.getDefault().getLanguage();
        GreenDaoManager.getInstance().initGreenDao(this);
        // Created here, on the main thread, so its handler runs there; init starts BleApi.
        BleManager.getInstance().init(this);
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }
}
