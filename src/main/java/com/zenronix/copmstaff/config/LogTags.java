package com.zenronix.copmstaff.config;

/**
 * @Description: LOG日志的TAG
 */
public class LogTags {
    /**
     * Tags are non-final. Reassigning one changes the tag for every later log call that reads it.
     */
    public static String BYYPP="byypp";//testing test
    public static String LOGIN_TAG="login_tag";//login test
    public static String WEB_OUT_TAG="web_out_tag";//h5页面获取到传入的参数
    public static String INDEX_DATA="index_data";//服务数据统计请求处理
    public static String HR_TAG="hr_tag";//融合hr的tag
    public static String PREVIEW_DOC="preview_doc";//预览文档日志，点击预览按钮，一直到预览完成回调、出异常回调
    public static String Umeng="umeng_umeng";//友盟推送日志及相应动作
    public static String OPEN_DOOR="open_door";//电子锁开门实际操作
    public static String OPENDOOR_BLE="opendoor_ble";//电子锁及蓝牙开门数据获取实际操作
}
