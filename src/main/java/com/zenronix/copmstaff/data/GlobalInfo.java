/*
 * Process-wide mutable statics: default screen size 1280 by 720 and an H5 callback name.
 */
package com.zenronix.copmstaff.data;

/**
 * @Description: 全局变量
 */
public class GlobalInfo {
    /**
     * 屏幕高宽
     */
    public static int SCREEN_HEIGHT=1280;
    public static int SCREEN_WIDTH=720;

    /**
     * 切换服务，需要把后台返回的h5的地址进行回调。
     */
    public static String h5CallBackFunctionName;

}
