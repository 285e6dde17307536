package com.quavidex.cshine;

import android.app.Application;

import java.util.Locale;

public class SLSApplication extends Application {

    private static SLSApplication instance;

    /**
     * The locale's language, set before anything reads Constants.
     */
    public String language;

    private String apkUrl;

    public static SLSApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        language = Locale.getDefault().getLanguage();
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }
}
