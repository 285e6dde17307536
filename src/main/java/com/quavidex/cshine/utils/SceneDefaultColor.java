/*
 * Supplies the built-in color lists for each lighting scene and turns a color list into its byte
 * form. getDefaultSceneColor picks a list by mode, and getSceneColorData flattens it into four
 * bytes per entry: red, green and blue from the packed color, then the bean's W value. The int
 * overload chains the two, so a mode number goes straight to bytes. Each factory builds new beans
 * in a new list on every call, so callers can edit the result without changing later defaults.
 */
package com.quavidex.cshine.utils;

import android.graphics.Color;

import com.quavidex.cshine.bean.SceneColorBean;
import com.quavidex.cshine.ble.DeviceCommand;

import java.util.ArrayList;
import java.util.List;

public class SceneDefaultColor {

    /**
     * Two entries; the second (0XFFFFE4A2 with W 101) is shared by the read, work and casual
     * lists, so only the first entry tells these three apart.
     */
    public static List<SceneColorBean> getReadSceneDefault() {
        List<SceneColorBean> colorList = new ArrayList<>();
        SceneColorBean s0 = new SceneColorBean(0XFFFFC437, 0);
        SceneColorBean s1 = new SceneColorBean(0XFFFFE4A2, 101);
        colorList.add(s0);
        colorList.add(s1);
        return colorList;
    }

    public static List<SceneColorBean> getWorkSceneDefault() {
        List<SceneColorBean> colorList = new ArrayList<>();
        SceneColorBean s0 = new SceneColorBean(0XFFFFFFFF, 50);
        SceneColorBean s1 = new SceneColorBean(0XFFFFE4A2, 101);
        colorList.add(s0);
        colorList.add(s1);
        return colorList;
    }

    public static List<SceneColorBean> getCasualSceneDefault() {
        List<SceneColorBean> colorList = new ArrayList<>();
        SceneColorBean s0 = new SceneColorBean(0XFFDFAE39, 0);
        SceneColorBean s1 = new SceneColorBean(0XFFFFE4A2, 101);
        colorList.add(s0);
        colorList.add(s1);
        return colorList;
    }

    /**
     * Both entries use W 101, unlike the read, work and casual lists, where only the second does.
     */
    public static List<SceneColorBean> getSoftSceneDefault() {
        List<SceneColorBean> colorList = new ArrayList<>();
        SceneColorBean s0 = new SceneColorBean(0XFF1DD600, 101);
        SceneColorBean s1 = new SceneColorBean(0XFF9AFF8A, 101);
        colorList.add(s0);
        colorList.add(s1);
        return colorList;
    }

    /**
     * Same seven colors, W values and order as getGorgeousSceneDefault; the two are built
     * separately, so editing one leaves the other unchanged.
     */
    public static List<SceneColorBean> getMixedSceneDefault() {
        List<SceneColorBean> colorList = new ArrayList<>();
        SceneColorBean s0 = new SceneColorBean(0XFFFA1600, 101);
        SceneColorBean s1 = new SceneColorBean(0XFF2BFC0A, 101);
        SceneColorBean s2 = new SceneColorBean(0XFF0228FE, 101);
        SceneColorBean s3 = new SceneColorBean(0XFFFDFD00, 101);
        SceneColorBean s4 = new SceneColorBean(0XFF148E00, 101);
        SceneColorBean s5 = new SceneColorBean(0XFFFC40F7, 101);
        SceneColorBean s6 = new SceneColorBean(0XFF9AFF8A, 101);
        colorList.add(s0);
        colorList.add(s1);
        colorList.add(s2);
        colorList.add(s3);
        colorList.add(s4);
        colorList.add(s5);
        colorList.add(s6);
        return colorList;
    }

    /**
     * The first three entries match the start of the mixed list and the last matches its final
     * entry, giving four entries.
     */
    public static List<SceneColorBean> getColorfulSceneDefault() {
        List<SceneColorBean> colorList = new ArrayList<>();
        SceneColorBean s0 = new SceneColorBean(0XFFFA1600, 101);
        SceneColorBean s1 = new SceneColorBean(0XFF2BFC0A, 101);
        SceneColorBean s2 = new SceneColorBean(0XFF0228FE, 101);
        SceneColorBean s3 = new SceneColorBean(0XFF9AFF8A, 101);
        colorList.add(s0);
        colorList.add(s1);
        colorList.add(s2);
        colorList.add(s3);
        return colorList;
    }

    public static List<SceneColorBean> getGorgeousSceneDefault() {
        List<SceneColorBean> colorList = new ArrayList<>();
        SceneColorBean s0 = new SceneColorBean(0XFFFA1600, 101);
        SceneColorBean s1 = new SceneColorBean(0XFF2BFC0A, 101);
        SceneColorBean s2 = new SceneColorBean(0XFF0228FE, 101);
        SceneColorBean s3 = new SceneColorBean(0XFFFDFD00, 101);
        SceneColorBean s4 = new SceneColorBean(0XFF148E00, 101);
        SceneColorBean s5 = new SceneColorBean(0XFFFC40F7, 101);
        SceneColorBean s6 = new SceneColorBean(0XFF9AFF8A, 101);
        colorList.add(s0);
        colorList.add(s1);
        colorList.add(s2);
        colorList.add(s3);
        colorList.add(s4);
        colorList.add(s5);
        colorList.add(s6);
        return colorList;
    }


    /**
     * Output length is four times the list size, so an empty list gives an empty array. Example:
     * 0XFFFFC437 with W 0 becomes 0xFF, 0xC4, 0x37, 0x00, and the alpha byte is dropped. The W
     * value is narrowed to its low eight bits, so 101 stays 101 but 300 would become 44.
     */
    public static byte[] getSceneColorData(List<SceneColorBean> colorList) {
        byte[] colorByteArray = new byte[colorList.size() * 4];
        for (int i = 0; i < colorList.size(); i++) {
            SceneColorBean sceneColorBean = colorList.get(i);
            int color = sceneColorBean.getColor();
            // Each channel is 0 to 255 and the cast keeps the bit pattern, so 0xFF is stored as
            // the signed byte -1.
            colorByteArray[i * 4] = (byte) Color.red(color);
            colorByteArray[i * 4 + 1] = (byte) Color.green(color);
            colorByteArray[i * 4 + 2] = (byte) Color.blue(color);
            colorByteArray[i * 4 + 3] = (byte) sceneColorBean.getColorW();
        }
        return colorByteArray;
    }

    /**
     * Case labels must be compile-time constants from DeviceCommand; any other mode falls back to
     * the read list, the same list MODE_READ gets.
     */
    public static List<SceneColorBean> getDefaultSceneColor(int mode){
        List<SceneColorBean> colorList;
        switch (mode){
            case DeviceCommand.MODE_READ:
                colorList=getReadSceneDefault();
                break;
            case DeviceCommand.MODE_WORK:
                colorList=getWorkSceneDefault();
                break;
            case DeviceCommand.MODE_LEISURE:
                colorList=getCasualSceneDefault();
                break;
            case DeviceCommand.MODE_SOFT:
                colorList=getSoftSceneDefault();
                break;
            case DeviceCommand.MODE_FUN:
                colorList=getMixedSceneDefault();
                break;
            case DeviceCommand.MODE_COLORFUL:
                colorList=getColorfulSceneDefault();
                break;
            case DeviceCommand.MODE_GORGEOUS:
                colorList=getGorgeousSceneDefault();
                break;
            default:
                colorList=getReadSceneDefault();
                break;
        }
        return colorList;
    }

    public static byte[] getSceneColorData(int mode){
        return getSceneColorData(getDefaultSceneColor(mode));
    }
}
