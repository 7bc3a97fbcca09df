/*
 * Central constants and switches: push and BLE debug flags, notification channel values,
 * lock-maker codes and, in SPKey, the SharedPreferences key strings that classes such as
 * ShakeBusUtils read through SPUtils.
 */
package com.zenronix.copmstaff.config;

/**
 * @Description: 相关开关配置
 */
public class ConfigCons {
    /**
     * 常量值
     */
    public final static int RECORD_TYPE=2;//记录员工端操作的轨迹
    /**
     * APP相应功能开关
     */
    public static boolean TEST = true;

    /**
     * These switches are non-final, so they can be changed at runtime. The final booleans below
     * are compile-time constants, and the compiler inlines them at each use.
     */
    public static boolean TEST_BLE = false;//蓝牙开门相关的测试日志
    public static boolean TEST_BLE_Dialog_DeviceVersion = false;//蓝牙弹框时的版本号输入框显示与否
    public static final boolean UMENG_DEBUG = true;//友盟调试开关
    public static final boolean UMENG_PUSH_LOG = true;//友盟推送日志开关
    public static final boolean UMENG_PUSH_CHECK = false;//是否检查友盟推送配置

    public static final String RECORD_TYPE_NAME="员工端";

    /**
     * 厂家,用于开锁厂商区分(不是手机厂商)
     */
    public static String MANUFACTURER_ZS = "1";
    /**
     * Lock-maker codes are plain strings, "1" and "2", so callers compare them with equals rather
     * than ==.
     */
    public static String MANUFACTURER_MS = "2";

    /**
     * Id, name and description for the notification channel; the system identifies a channel by
     * its id, so changing the id makes it a new channel.
     */
    public static final String CHANNEL_ID="notification_channel_id_1";
    public static final String CHANNEL_NAME="管家通知";
    public static final String CHANNEL_DESCRIPTION="管家通知消息描述";

    /**
     * <br>SharedPreferences Key 文件名常量，为了方便查找，相关SharedPreferences的key定义在此.
     * <br>注意：不可简单定义为key1 key2, 必须加上含义前缀
     * <br>示例：<br>
     * <pre>
     *      {@code
     *      private interface key{
     *          String LOGIN_ID = "login_id";
     *      }
     *      }
     * </pre>
     */
    public interface SPKey {
        /**
         * Interface fields are implicitly public static final, so each key is a shared constant.
         */
        String USER_LOGIN_INFO = "user_login_info";//登录信息
        String SPLASH_IMG_INFO = "splash_img_info";//启动页图片信息的持久化
        String SPLASH_IMG_IS_DOWNLOADED = "splash_img_is_downloaded";//启动页图片是否被下载标识
        String VALIDATION = "validation";//是否引导界面标识
        String FLUSHCACHEVERSION = "flushCacheVersion";//与H5交互时的缓存版本号

        String CURRENT_SERVICE = "current_service";//当前选择服务
        String SYSTEM_USER_ID = "system_user_id";//管家ID
        String IKEY_SDK_INIT_STATUS = "ikey_sdk_init_status";//IKey初始化状态

        String DOORS_INFO_BY_SERVICE = "doors_info_by_service";//服务所有门信息
        String DOORS_CERTIFICATION_INFO_BY_SERVICE = "doors_certification_info_by_service";//服务的门的认证信息
        String OPEN_DOOR_NOTE = "open_door_note";//开门注意事项

        String UPDATE_APK_CONTENT = "update_apk_content";//本地持久化 App更新内容信息
        /**
         * apk 忽略更新的版本号
         */
        String APK_IGNORE_VERSION = "apk_ignore_version";

        String UPDATE_APK_URL = "update_apk_url";//更新APK的URL
        String UPDATE_APK_IS_MUST = "update_apk_is_must";//更新APK是否强制更新

        /**
         * Stored as the string "1" or "0"; ShakeBusUtils reads it with default "0" together with
         * ELEVATOR_PERMISSION_BY_MENU to pick a screen or show the chooser.
         */
        String OPEN_DOOR_PERMISSION_FOR_BLE = "open_door_permission_for_ble";//菜单权限里的蓝牙开门

        String CURRENT_TIME_BY_BLUE_KEY = "current_time_by_blue_key";//蓝牙的本次进入时间

        String X5_CORE_LOAD_FINISHED = "x5_core_load_finished";//x5内核加载完成的状态判断

        String ELEVATOR_PERMISSION_BY_MENU = "elevator_permission_by_menu";//电梯相关菜单权限
        /**
         * These two are read as booleans with default false by ShakeBusUtils.updateResume, which
         * enables shake detection only when both are true.
         */
        String BLE_OPEN_DOOR_PERMISSION_BY_MENUS = "ble_open_door_permission_by_menus";//蓝牙开门相关菜单权限
        String IS_INDEX_PAGE_RESUME = "is_index_page_resume";//是否停留在首页的标志

    }


}
