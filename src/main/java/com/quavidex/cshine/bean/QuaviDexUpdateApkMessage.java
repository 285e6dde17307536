/*
 * Holds the update list read from the server. Nothing in this class sets its fields, so each one
 * stays null until it is filled from outside.
 */
package com.quavidex.cshine.bean;

import java.util.List;

/**
 * The update server's list: one entry per project with its latest version code and file URL.
 */
public class QuaviDexUpdateApkMessage {

    private List<UpdatesBean> updates;

    public List<UpdatesBean> getUpdates() {
        return updates;
    }

    public static class UpdatesBean {
        private String project;
        /**
         * Stored as text, so it must be parsed before it can be compared with an installed version
         * number.
         */
        private String versionCode;
        private String file;

        public String getProject() {
            return project;
        }

        public String getVersionCode() {
            return versionCode;
        }

        public String getFile() {
            return file;
        }
    }
}
