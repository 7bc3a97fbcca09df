/*
 * Maps login and home-page responses onto named ACache entries and reads them back. Writes pass
 * values straight to ACache.put, so any field missing from a response removes its cached entry
 * instead of keeping the old one. Per-centre data is stored under the centre id joined to the
 * field name. getCurrentObjectService combines the stored current id with the cached services
 * list.
 */
package com.zenronix.copmstaff.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenronix.copmstaff.config.ConfigCons;
import com.zenronix.copmstaff.util.ACache;
import com.zenronix.copmstaff.util.Contants;

/**
 * 登录、首页等数据的缓存(ACache). 页面直接读取的 key:
 * token, user(员工信息), services, staffPopularityIndex, colligationScore,
 * 以及按服务中心区分的 [service_id]menus, [service_id]todo_tasks, [service_id]all_tasks, [service_id]sys_msg.
 */
public class CacheHelper {
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER = "user";
    private static final String KEY_SERVICES = "services";
    private static final String KEY_AUTH_TOKEN_H5 = "AuthTokenH5";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_CURRENT_SERVICE_NAME = "current_service_name";

    /**
     * 缓存登录接口返回: token(在 user 中), 员工信息 user, 服务中心列表 services
     */
    public static void saveTotalCache(ACache aCache, JSONObject loginResult) {
        JSONObject user = loginResult.getJSONObject(KEY_USER);
        // A response without user clears both token and user, because ACache.put deletes a key on
        // null.
        aCache.put(KEY_TOKEN, user == null ? null : user.getString("token"));
        aCache.put(KEY_USER, user == null ? null : user.toJSONString());
        // Stored as the raw JSON array text, which getCurrentObjectService parses on each call.
        aCache.put(KEY_SERVICES, loginResult.getString(KEY_SERVICES));
    }

    /**
     * 缓存首页接口返回: 员工信息、服务中心列表、人气指数、综合评分, 以及该服务中心的菜单、任务数、消息数
     */
    public static void saveTotalCacheByServiceId(ACache aCache, JSONObject homeResult, String serviceId) {
        // Unlike saveTotalCache, this leaves the token untouched, so the token from login survives
        // a home-page refresh.
        aCache.put(KEY_USER, homeResult.getString(KEY_USER));
        aCache.put(KEY_SERVICES, homeResult.getString(KEY_SERVICES));
        aCache.put("staffPopularityIndex", homeResult.getString("staffPopularityIndex"));
        aCache.put("colligationScore", homeResult.getString("colligationScore"));
        // Keys are joined with no separator: id "12" gives "12menus", "12todo_tasks",
        // "12all_tasks" and "12sys_msg".
        for (String key : new String[]{"menus", "todo_tasks", "all_tasks", "sys_msg"}) {
            aCache.put(serviceId + key, homeResult.getString(key));
        }
    }

    /**
     * 接口用的 token: token#设备类型
     */
    public static String getTokenObj(ACache aCache) {
        String token = aCache.getAsString(KEY_TOKEN);
        // Example: a cached token abc becomes "abc#" followed by Contants.deviceType. With no
        // token the method returns null rather than a string starting "null#".
        return token == null ? null : token + "#" + Contants.deviceType;
    }

    /**
     * 员工信息(登录返回的 user), JSON 字符串
     */
    public static String getStaffInfo(ACache aCache) {
        return aCache.getAsString(KEY_USER);
    }

    /**
     * 人事接口用的 AuthTokenH5
     */
    public static void saveAuthTokenH5ForHr(ACache aCache, String authToken) {
        aCache.put(KEY_AUTH_TOKEN_H5, authToken);
    }

    public static String getAuthTokenH5ForHr(ACache aCache) {
        return aCache.getAsString(KEY_AUTH_TOKEN_H5);
    }

    public static void saveAccount(ACache aCache, String account) {
        aCache.put(KEY_ACCOUNT, account);
    }

    public static String getAccount(ACache aCache) {
        return aCache.getAsString(KEY_ACCOUNT);
    }

    /**
     * 记住的密码, 退出登录时清空
     */
    public static void savePassword(ACache aCache, String password) {
        aCache.put(KEY_PASSWORD, password);
    }

    public static String getPassword(ACache aCache) {
        return aCache.getAsString(KEY_PASSWORD);
    }

    /**
     * 当前服务中心
     */
    public static void saveCurrentServiceId(ACache aCache, String serviceId) {
        // Uses the ConfigCons key, not one of the constants above, and getCurrentServiceId reads
        // it back with the same key.
        aCache.put(ConfigCons.SPKey.CURRENT_SERVICE, serviceId);
    }

    public static String getCurrentServiceId(ACache aCache) {
        return aCache.getAsString(ConfigCons.SPKey.CURRENT_SERVICE);
    }

    public static void saveCurrentServiceName(ACache aCache, String serviceName) {
        aCache.put(KEY_CURRENT_SERVICE_NAME, serviceName);
    }

    public static String getCurrentServiceName(ACache aCache) {
        return aCache.getAsString(KEY_CURRENT_SERVICE_NAME);
    }

    /**
     * services 中当前服务中心那一项(service_id, service_name, service_code), 没有时返回 null
     */
    public static JSONObject getCurrentObjectService(ACache aCache) {
        String serviceId = getCurrentServiceId(aCache);
        // A missing services entry parses to null, which the loop condition covers.
        JSONArray services = JSONArray.parseArray(aCache.getAsString(KEY_SERVICES));
        for (int i = 0; services != null && i < services.size(); i++) {
            JSONObject service = services.getJSONObject(i);
            // The first entry whose service_id matches is returned. With no current id saved,
            // nothing matches and the result is null.
            if (service.getString("service_id").equals(serviceId)) {
                return service;
            }
        }
        return null;
    }

    /**
     * H5 上传文件: key 对应的本地文件路径(由 H5 通过 setCacheValue 存入)
     */
    public static String getImagePathFormCacheForUpload(ACache aCache, String key) {
        // The key goes to ACache unchanged, so it shares one namespace with token, user and the
        // other keys above.
        return aCache.getAsString(key);
    }
}
