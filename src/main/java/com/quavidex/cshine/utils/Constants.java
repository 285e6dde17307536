/*
 * Holds the shared string keys, request codes, event names and fixed values that other classes use
 * on both sides of an exchange, so each side reads the same literal. Most members are compile-time
 * constants, and reading one of those from another class is inlined without loading this class.
 * The language flag and the two agreement links are different: they are computed once, when the
 * class is first loaded, from the application instance's language field. Touching them therefore
 * needs the application singleton to exist with its language already set.
 */
package com.quavidex.cshine.utils;

import com.quavidex.cshine.SLSApplication;

public class Constants {
    /**
     * Keys for intent extras; the writer and the reader must reference the same constant so the
     * lookups match.
     */
    public static final String SERIAL = "SERIAL";
    public static final String INTENT_DEVICE_NAME = "intent_device_name";
    public static final String INTENT_DEVICE_DETAIL = "intent_device_detail";
    public static final String INTENT_MIRAGE = "INTENT_MIRAGE";
    public static final String INTENT_UPDATE_NAME = "Shine Light";
    /**
     * Request codes are distinct so a result can be traced to its request; their numbers do not
     * follow declaration order, since REQUEST_REPEAT is 1000 and REQUEST_TIMING_EDIT is 1002.
     */
    public static final int REQUEST_SWITCH = 1001;
    public static final int REQUEST_REPEAT = 1000;
    public static final int REQUEST_TIMING_ADD = 1003;
    public static final int REQUEST_TIMING_EDIT = 1002;
    public static final String DATA_SWITCH = "switch";
    public static final String DATA_REPEAT = "data_repeat";
    public static final String DATA_REPEAT_ONLYONCE = "data_repeat_onlyonce";
    public static final String DATA_TIMING_EDIT = "data_timing_edit";
    public static final String DATA_TIMING_ADD = "data_timing_add";

    public static final String INTENT_TOAST_TIP = "intent_toast_tip";
    public static final String INTENT_GROUP_ADD = "intent_group_add";
    public static final String INTENT_GROUP_NAME = "intent_group_name";
    public static final String INTENT_GROUP_DETAIL = "intent_group_detail";
    public static final String INTENT_DISCONNECT_NAME = "intent_disconnect_name";

    /**
     * Event name values are all distinct from one another, which any code matching on the string
     * value relies on; keep them unique when adding more.
     */
    public static final String EVENT_SCAN_DEVICE = "scan_device";
    public static final String EVENT_DEVICE_CONNECTED = "device_connected";
    public static final String EVENT_UPDATE_DEVICE = "event_update_device";
    public static final String EVENT_UPDATE_GROUP = "event_update_group";
    public static final String EVENT_DEVICE_DISCONNECTED = "device_disconnected";
    public static final String EVENT_DEVICE_RECONNECT_FAIL = "device_reconnect_fail";
    public static final String EVENT_SCAN_START = "scan_start";
    public static final String EVENT_SCAN_STOP = "scan_stop";
    public static final String EVENT_CONNECT_STATUS = "connect_status";
    public static final String EVENT_FINISH_ACTIVITY = "event_finish_activity";
    public static final String EVENT_PASSWORD_ERROR = "password_error";
    public static final String EVENT_PASSWORD_CHECK = "password_check";
    public static final String EVENT_CUSTOM_MIRAGE_DELETE = "EVENT_CUSTOM_MIRAGE_DELETE";
    public static final String EVENT_BLUETOOTH_ON = "EVENT_BLUETOOTH_ON";
    public static final String EVENT_BLUETOOTH_OFF = "EVENT_BLUETOOTH_OFF";
    public static final String EVENT_MAIN_UPDATE_UI = "EVENT_MAIN_UPDATE_UI";

    /**
     * Each message event value equals its own constant name, so none collides with the event
     * values above.
     */
    public static final String MSG_EVENT_READ_CLOCK = "MSG_EVENT_READ_CLOCK";
    public static final String MSG_EVENT_READ_COUNTDOWN = "MSG_EVENT_READ_COUNTDOWN";
    public static final String MSG_EVENT_LIGHT_STATUS = "MSG_EVENT_LIGHT_STATUS";
    public static final String MSG_EVENT_RHYTHM_DISABLE = "MSG_EVENT_RHYTHM_DISABLE";
    public static final String MSG_EVENT_CON_DISCON_ON_OFF = "MSG_EVENT_CON_DISCON_ON_OFF";
    public static final String MSG_EVENT_READ_MIRAGE = "MSG_EVENT_READ_MIRAGE";
    public static final String MSG_EVENT_READ_MIRAGE_NUMBER = "MSG_EVENT_READ_MIRAGE_NUMBER";
    public static final String MSG_EVENT_READ_MIRAGE_LENGTH = "MSG_EVENT_READ_MIRAGE_LENGTH";
    public static final String MSG_EVENT_AUTH_FAIL="MSG_EVENT_AUTH_FAIL";
    public static final String MSG_EVENT_FINISH = "MSG_EVENT_FINISH";
    public static final String MSG_EVENT_MODE_COLOR="MSG_EVENT_MODE_COLOR";


    /**
     * Evaluated once at class load; a null language makes both equals checks false, and a later
     * language change does not update the flag.
     */
    public static final boolean LANG_ZH = "zh".equals(SLSApplication.getInstance().language) || "CN".equals(SLSApplication.getInstance().language);
    /**
     * Both links pick the Chinese or English page from LANG_ZH at class load and keep that choice
     * for the life of the process.
     */
    public static final String URL_USER_EN=LANG_ZH?"http://static.vendor.example:8080/files/ShineLight/zh/agreement/index.html":"http://static.vendor.example:8080/files/ShineLight/en/agreement/index.html";
    public static final String URL_PRIVACY_EN=LANG_ZH?"http://static.vendor.example:8080/files/ShineLight/zh/privacy/index.html":"http://static.vendor.example:8080/files/ShineLight/en/privacy/index.html";


    /**
     * Scene mode codes 0 to 2, typed as byte so they can be assigned to byte variables or array
     * slots without a cast.
     */
    public static final byte SCENE_MODE_STATIC = 0;// 单色模式
    public static final byte SCENE_MODE_DYNAMIC = 1;// 动态模式
    public static final byte SCENE_MODE_BREATHER = 2;// 节律模式

    public static final String SHARE_URL_TYPE=".url.type";
    public static final String APK_URL="https://play.google.com/store/apps/details?id=com.quavidex.cshine";
}
