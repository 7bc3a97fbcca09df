/*
 * Feeds CacheHelper a parsed login reply and two per-centre home replies, then reads the ACache
 * keys back both directly and through CacheHelper's getters, in the way the end-of-line comments
 * say the screens read them. The login test covers the global keys: token, user, services and
 * staff info. The home test covers keys prefixed with a service id, the two score figures, and
 * finding the current centre by looking its saved id up in the cached services list.
 */
package com.zenronix.copmstaff.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenronix.copmstaff.util.ACache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What CacheHelper stores from the login and home replies, read back the way the screens read it. */
@RunWith(RobolectricTestRunner.class)
public class CacheHelperTest {
    /**
     * This user is shared by both tests: its token gives the token pair checked below, and its
     * staff_name is read back after the home replies are saved.
     */
    private static final String USER = "{\"system_user_id\":\"20001\",\"system_user_code\":\"zhangwei\","
            + "\"staff_name\":\"张伟\",\"user_type\":\"40\",\"mob_no\":\"13800000001\",\"token\":\"tk1\"}";
    /**
     * service_id is a number in this JSON, yet the tests read it back as a string such as "102".
     */
    private static final String SERVICES = "[{\"service_id\":101,\"service_name\":\"阳光花园服务中心\",\"service_code\":\"SC101\"},"
            + "{\"service_id\":102,\"service_name\":\"翠湖苑服务中心\",\"service_code\":\"SC102\"}]";

    private final ACache aCache = ACache.get(RuntimeEnvironment.getApplication());

    @Test
    public void loginReplyIsReadBackByTheScreens() {
        JSONObject login = JSON.parseObject("{\"result_code\":\"1000\",\"AuthTokenH5\":\"h5\",\"user\":" + USER
                + ",\"services\":" + SERVICES + "}");
        CacheHelper.saveTotalCache(aCache, login);

        assertEquals("tk1", aCache.getAsString("token"));                       // GoUtils, IndexActivity.refresh
        // getTokenObj joins the cached token with "#12", so "tk1" becomes "tk1#12".
        assertEquals("tk1#12", CacheHelper.getTokenObj(aCache));                // same as IndexActivity's token + "#12"
        JSONObject staff = JSONObject.parseObject(CacheHelper.getStaffInfo(aCache));
        assertEquals("20001", staff.getString("system_user_id"));               // GoUtils.goMainActivity
        assertEquals("13800000001", staff.getString("mob_no"));                 // BusinessRequestUtil
        assertEquals("40", JSONObject.parseObject(aCache.getAsString("user")).getString("user_type"));
        assertEquals("102", JSONArray.parseArray(aCache.getAsString("services")).getJSONObject(1).getString("service_id"));
    }

    @Test
    public void homeReplyIsKeptPerService() {
        // Centre 101 gets one menu, 120 to-do tasks and 5 messages, while centre 102 gets no
        // menus, 3 to-do tasks and 0 messages, so the two sets of keys cannot be confused.
        CacheHelper.saveTotalCacheByServiceId(aCache, home("[{\"privilege_id\":\"1\",\"privilege_code\":\"800556\"}]", 120, 5), "101");
        CacheHelper.saveTotalCacheByServiceId(aCache, home("[]", 3, 0), "102");

        // IndexActivity.loadDataByServiceIdFromCache / updateTodoTaskNum / updateMsgNum
        assertEquals("800556", JSONArray.parseArray(aCache.getAsString("101menus")).getJSONObject(0).getString("privilege_code"));
        assertEquals(120, Integer.parseInt(aCache.getAsString("101todo_tasks")));
        assertEquals(200, Integer.parseInt(aCache.getAsString("101all_tasks")));
        assertEquals(5, Integer.parseInt(aCache.getAsString("101sys_msg")));
        // An empty menus array is still stored and parses back to size 0, instead of being left
        // out.
        assertEquals(0, JSONArray.parseArray(aCache.getAsString("102menus")).size());
        assertEquals("3", aCache.getAsString("102todo_tasks"));
        // IndexActivity.loadTotalDataFromCache
        assertEquals("98", aCache.getAsString("staffPopularityIndex"));
        assertEquals("4.5", aCache.getAsString("colligationScore"));
        assertEquals("张伟", JSONObject.parseObject(aCache.getAsString("user")).getString("staff_name"));

        // The saved id is looked up in the cached services: "102" finds the second centre, while
        // "999" matches none and gives null.
        CacheHelper.saveCurrentServiceId(aCache, "102");
        assertEquals("翠湖苑服务中心", CacheHelper.getCurrentObjectService(aCache).getString("service_name"));
        CacheHelper.saveCurrentServiceId(aCache, "999");
        assertNull(CacheHelper.getCurrentObjectService(aCache));
    }

    /**
     * Builds a home reply around the shared user and centres, with all_tasks fixed at 200 and the
     * two scores at 98 and 4.5, which are the values asserted above.
     */
    private static JSONObject home(String menus, int todo, int msgs) {
        return JSON.parseObject("{\"result_code\":\"1000\",\"user\":" + USER + ",\"services\":" + SERVICES
                + ",\"menus\":" + menus + ",\"todo_tasks\":" + todo + ",\"all_tasks\":200,\"sys_msg\":" + msgs
                + ",\"staffPopularityIndex\":98,\"colligationScore\":4.5}");
    }
}
