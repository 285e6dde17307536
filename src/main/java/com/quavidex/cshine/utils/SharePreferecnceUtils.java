/*
 * Static getters and setters over one private preferences file, covering the permission-confirmed
 * flag, the shake type and a per-device name index. Each call fetches the preferences again and
 * opens a fresh editor.
 */
package com.quavidex.cshine.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavidex.cshine.SLSApplication;

public class SharePreferecnceUtils {

    private static final String SHARE_CSMART = "cvoice2.0";
    private static final String SHARE_SHAKE_TYPE = "SHARE_SHAKE_TYPE";
    private final static String SHARE_SHAKE_NAME_INDEX = "SHARE_SHAKE_NAME_INDEX";
    private static final String SHARE_PERMISSION_CONFIRM = "cvoice2.0share.permission.confirm";


    private static SharedPreferences.Editor getEditor() {
        return getSharedPreferences().edit();
    }

    private static SharedPreferences getSharedPreferences() {
        return SLSApplication.getInstance().getSharedPreferences(SHARE_CSMART, Context.MODE_PRIVATE);
    }

    /**
     * 权限内容已确认
     */
    public static void setPermissionConfirm() {
        // commit writes synchronously, unlike the apply calls below, so the flag is on disk before
        // this returns.
        getEditor().putBoolean(SHARE_PERMISSION_CONFIRM, true).commit();
    }

    /**
     * 获取权限是否已确认
     */
    public static boolean getPermissionConfirm() {
        return getSharedPreferences().getBoolean(SHARE_PERMISSION_CONFIRM, false);
    }

    public static AppMessage getShakeType() {
        // Stored with toString and read back through toEnum, so the two must round-trip; when
        // nothing is stored, the result is SHAKE_NONE.
        return AppMessage.toEnum(getSharedPreferences().getString(SHARE_SHAKE_TYPE, AppMessage.SHAKE_NONE.toString()));
    }

    public static void setShakeType(AppMessage value) {
        getEditor().putString(SHARE_SHAKE_TYPE, value.toString()).apply();
    }

    public static void setNameIndex(String deviceName, int index) {
        // The key is per device, so "Lamp" gives SHARE_SHAKE_NAME_INDEX_Lamp; getNameIndex returns
        // 0 for a device that was never set.
        getEditor().putInt(SHARE_SHAKE_NAME_INDEX + "_" + deviceName, index).apply();
    }

    public static int getNameIndex(String deviceName) {
        return getSharedPreferences().getInt(SHARE_SHAKE_NAME_INDEX + "_" + deviceName, 0);
    }
}
