package com.zenronix.copmstaff.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.zenronix.copmstaff.MainActivity;
import com.zenronix.copmstaff.R;
import com.zenronix.copmstaff.WebOutActivity;
import com.zenronix.copmstaff.activity.clock.ClockCameraActivity;
import com.zenronix.copmstaff.activity.zxing.android.CaptureActivity;
import com.zenronix.copmstaff.ble.BLEILock;
import com.zenronix.copmstaff.entity.ObjXiaoQu;
import com.zenronix.copmstaff.event.OperateEvent;
import com.zenronix.copmstaff.service.CacheHelper;
import com.zenronix.copmstaff.util.ACache;
import com.zenronix.copmstaff.util.SPUtils;
import com.zenronix.copmstaff.view.DWebView;
import com.zenronix.copmstaff.view.liftControl.ElevatorHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import q.rorbin.badgeview.QBadgeView;
import stubs.server.StandInServer;

/** The start, sign-in, home and web-page jobs, driven through their screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    private final StandInServer server = StandInServer.shared();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Set by home() and by tests that open the home screen themselves. tearDown destroys it, and a
     * test that closes the screen early sets the field back to null.
     */
    private ActivityController<IndexActivity> home;

    @Before
    public void setUp() {
        // Clears what an earlier test changed on the server, such as revoked tokens and edited
        // staff fields.
        server.reset();
        // Each test is a fresh start of the app: no event of an earlier one is pending.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void tearDown() {
        if (home != null) {
            // Closes the home screen through pause, stop and destroy, in the order the platform
            // would.
            home.pause().stop().destroy();
        }
    }

    @Test
    public void firstLaunchAsksConsentThenGoesToLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The consent text sits in the latest dialog, and its clickable spans are its links.
        Spanned consent = (Spanned) ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_privacy_content)).getText();
        // The second span opens the privacy page, which is a WebHrSystemActivity opened with
        // noAuth.
        consent.getSpans(0, consent.length(), ClickableSpan.class)[1].onClick(null);
        Intent privacy = nextStarted();
        assertEquals(WebHrSystemActivity.class.getName(), privacy.getComponent().getClassName());
        assertTrue(privacy.getStringExtra("url").endsWith("config_code=gjyszcbm") && privacy.getBooleanExtra("noAuth", false));
        // Declining finishes the splash and leaves isFirst true, so the next start asks for
        // consent again.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_privacy_cancel));
        assertTrue(splash.isFinishing());
        assertTrue(app.getSharedPreferences("isFirst", Context.MODE_PRIVATE).getBoolean("isFirst", false));

        Robolectric.buildActivity(SplashActivity.class).setup();
        // Accepting clears isFirst. The login screen is started only after a device token has been
        // stored.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_privacy_confirm));
        assertFalse(app.getSharedPreferences("isFirst", Context.MODE_PRIVATE).getBoolean("isFirst", true));
        await(() -> !SPUtils.getStr("device_token", "").isEmpty());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void signInRefusesWrongPasswordThenGoesHome() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.accountInput, "zhangwei");
        type(login, R.id.passwordInput, "123456");
        // The first attempt is refused locally, before any request, because the agreement box is
        // not ticked yet.
        click(login.findViewById(R.id.loginBtn));
        assertEquals("请您阅读并同意底部注册协议及隐私政策", ShadowToast.getTextOfLatestToast());

        click(login.findViewById(R.id.checkbox));
        type(login, R.id.passwordInput, "wrong");
        click(login.findViewById(R.id.loginBtn));
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast())); // the server's word

        type(login, R.id.passwordInput, "123456");
        click(login.findViewById(R.id.loginBtn));
        // A good sign-in finishes the login screen, starts the home screen, and caches the token
        // and the staff record.
        await(login::isFinishing);
        assertEquals(IndexActivity.class.getName(), nextStarted().getComponent().getClassName());
        ACache cache = ACache.get(app);
        assertNotNull(cache.getAsString("token"));
        assertEquals("张伟", JSONObject.parseObject(CacheHelper.getStaffInfo(cache)).getString("staff_name"));
    }

    @Test
    public void loginInputsWork() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The button stays unclickable until both fields hold text, and clearing the account makes
        // it unclickable again.
        assertFalse(login.findViewById(R.id.loginBtn).isClickable());
        type(login, R.id.accountInput, "zhangwei");
        type(login, R.id.passwordInput, "secret");
        assertTrue(login.findViewById(R.id.loginBtn).isClickable());
        EditText password = login.findViewById(R.id.passwordInput);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // The first tap on the eye leaves the password masked and the second tap shows it, as the
        // assertions fix.
        click(login.findViewById(R.id.eyeView));
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(login.findViewById(R.id.eyeView));
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(login.findViewById(R.id.userDeleteIcon));
        assertEquals("", text(login, R.id.accountInput));
        assertFalse(login.findViewById(R.id.loginBtn).isClickable());
    }

    @Test
    public void homeShowsTheStaffsCentreMenusAndCountsAndSyncsDoors() {
        // A door opening kept offline before home opens. The sync sends it to the server and then
        // empties the note.
        SPUtils.setStr("open_door_note", "[{\"door_id\":\"1\",\"open_type\":\"1\"}]");
        IndexActivity home = home();
        assertEquals("张伟", text(home, R.id.tv_staff_name));
        assertEquals("阳光花园服务中心", text(home, R.id.tv_service));
        assertEquals("86", text(home, R.id.tv_like_num));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_service_staff).getVisibility());
        // Ten menus and a message badge of 2 are expected for centre 101.
        assertEquals(10, ((RecyclerView) home.findViewById(R.id.app_rv)).getAdapter().getItemCount());
        assertEquals("2", badge(home.findViewById(R.id.goMsg)).getBadgeText());
        assertEquals("1", SPUtils.getStr("open_door_permission_for_ble", ""));

        // The door keys, the certificates and the kept note are synced separately, so the test
        // waits for all three.
        await(() -> SPUtils.getStr("doors_info_by_service", "").contains("C8:FD:19:00:00:01")
                && SPUtils.getStr("doors_certification_info_by_service", "").contains("od101")
                && SPUtils.getStr("open_door_note", "").isEmpty());
        assertTrue(BLEILock.has_open_door_key);
        assertEquals("1", server.data().getJSONArray("open_door_records").getJSONObject(0).getString("door_id"));

        // The update check queued at sign-in offers the newer version two seconds later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // texts() collects every text in the dialog, so the version string may sit in any of its
        // views.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发现新版本 3.7.7"));

        // The first back press only warns with a toast; the second starts the launcher home.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出【物业员工】", ShadowToast.getTextOfLatestToast());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void draggedMenuOrderIsSentAndComesBack() throws Exception {
        IndexActivity home = home();
        RecyclerView menus = home.findViewById(R.id.app_rv);
        layout(menus);
        // mCallback is private, so it is read by reflection. onMove then moves the adapter item at
        // position 0 to position 2.
        Field callback = IndexActivity.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(home)).onMove(menus,
                menus.findViewHolderForAdapterPosition(0), menus.findViewHolderForAdapterPosition(2));
        // What the 30-minute timer runs.
        Method upload = IndexActivity.class.getDeclaredMethod("uploadMenuOrder");
        // uploadMenuOrder is private as well.
        upload.setAccessible(true);
        upload.invoke(home);
        JSONObject staff = server.data().getJSONArray("staff").getJSONObject(0);
        // The server stores the new order on the staff record as menu_order.
        await(() -> staff.getJSONArray("menu_order") != null);
        assertEquals("800556", staff.getJSONArray("menu_order").getJSONObject(2).getString("privilege_code"));
        assertEquals("扫一扫", staff.getJSONArray("menu_order").getJSONObject(0).getString("privilege_name"));
    }

    @Test
    public void switchingCentreReloadsHome() {
        IndexActivity home = home();
        click(home.findViewById(R.id.tv_service));
        Intent pick = nextStarted();
        assertEquals(ListServiceActivity.class.getName(), pick.getComponent().getClassName());
        assertTrue(pick.getStringExtra("services").contains("翠湖苑服务中心"));

        // Hands back request code 10 and centre 102 as the result the list screen would give.
        shadowOf(home).receiveResult(pick, 10, new Intent().putExtra("result_service", new ObjXiaoQu("102", "翠湖苑服务中心", null)));
        RecyclerView menus = home.findViewById(R.id.app_rv);
        // Reloading the home screen for centre 102 yields three menus, stores the elevator
        // permission as "0" and clears the Bluetooth door key flag.
        await(() -> menus.getAdapter().getItemCount() == 3);
        assertEquals("102", CacheHelper.getCurrentServiceId(ACache.get(app)));
        assertEquals("0", SPUtils.getStr("elevator_permission_by_menu", ""));
        await(() -> !BLEILock.has_open_door_key);
    }

    @Test
    public void menusOpenTheirTargets() {
        IndexActivity home = home();
        // openMenu clicks a menu by its shown label and returns the next started intent.
        assertEquals(BLEOpenDoorActivity.class.getName(), openMenu(home, "蓝牙开门").getComponent().getClassName());
        assertEquals(ElevatorHomeActivity.class.getName(), openMenu(home, "电梯控制").getComponent().getClassName());
        Intent clock = openMenu(home, "考勤打卡");
        assertEquals(ClockCameraActivity.class.getName(), clock.getComponent().getClassName());
        assertNotNull(clock.getStringExtra("authTokenH5ForHr"));
        assertEquals(WebHrSystemActivity.class.getName(), openMenu(home, "移动办公").getComponent().getClassName());
        assertTrue(openMenu(home, "客户走访").getStringExtra("url").contains("visitList.html?service_id=101&cust_id=20001"));
        assertTrue(openMenu(home, "自助报修").getStringExtra("url").contains("manage_name=" + URLEncoder.encode("阳光花园服务中心") + "&manage_code=SC101"));
        assertTrue(openMenu(home, "工单管理").getStringExtra("url").contains("/fmc/index.html"));
        assertEquals(WebHrSystemActivity.class.getName(), openMenu(home, "人事服务").getComponent().getClassName());
        Intent notice = openMenu(home, "通知公告");
        assertEquals(MainActivity.class.getName(), notice.getComponent().getClassName());
        assertTrue(notice.getStringExtra("url").startsWith(server.baseUrl() + "/web-cust/mobile/staff/notice/noticeList.html?tokenObj="));
        // The camera permission is granted here, before the scan menu is opened.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        assertEquals(CaptureActivity.class.getName(), openMenu(home, "扫一扫").getComponent().getClassName());

        // a page switched to a centre that the staff's list lacks: the OA page still opens, without its project
        EventBus.getDefault().post(new OperateEvent(OperateEvent.Event.JS_CHANGE_SERVICEID).setServiceId(999));
        // After a page posts centre 999, which the staff's list lacks, the OA address ends with an
        // empty project name and code.
        assertTrue(openMenu(home, "移动办公").getStringExtra("url").endsWith("&projectName=&projectCode="));
    }

    @Test
    public void homeOfACentreNoLongerGrantedSaysSoAndShowsNoMenus() {
        signIn();
        // remove with an Integer object drops the element 101 from service_ids, whereas
        // remove(101) with an int would drop index 101.
        server.data().getJSONArray("staff").getJSONObject(0).getJSONArray("service_ids").remove(Integer.valueOf(101));
        // Opened directly, not through home(), because menus never arrive for a centre that is not
        // granted.
        home = Robolectric.buildActivity(IndexActivity.class).setup();
        await(() -> "无此服务中心的权限".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((RecyclerView) home.get().findViewById(R.id.app_rv)).getAdapter().getItemCount());
        // The Bluetooth door permission is stored as "0" for such a centre.
        assertEquals("0", SPUtils.getStr("open_door_permission_for_ble", ""));
    }

    @Test
    public void workStatusSwitchIsStoredOnTheServer() {
        IndexActivity home = home();
        // The first tap shows the floating switch. Tapping that switch stores is_accept_order "0"
        // on the server and hides the glass background.
        click(home.findViewById(R.id.iv_set_work_status));
        assertEquals("停止工作", text(home, R.id.tv_set_work_status_float));
        click(home.findViewById(R.id.tv_set_work_status_float));
        JSONObject staff = server.data().getJSONArray("staff").getJSONObject(0);
        await(() -> "0".equals(staff.getString("is_accept_order")));
        await(() -> home.findViewById(R.id.glassBg).getVisibility() == View.GONE);
    }

    @Test
    public void expiredTokenLeadsToSignOutDialogAndLogin() {
        IndexActivity home = home();
        // Revoking the cached token on the server makes the next refresh get an expired-session
        // reply.
        server.tokens().revoke(ACache.get(app).getAsString("token"));
        home.refresh("101", false);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("登录已失效，请重新登录", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.titleView)).getText().toString());
        // Confirming the dialog starts the login screen.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirmView));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void replyAfterTheHomeClosedIsStillCached() {
        IndexActivity home = home();
        // Changed on the server after home opened, so only the refresh can bring in the new name.
        server.data().getJSONArray("staff").getJSONObject(0).put("staff_name", "张伟伟");
        home.refresh("101", false);
        // The controller is closed here and the field cleared, so tearDown does not close it a
        // second time.
        this.home.pause().stop().destroy();
        this.home = null;
        await(() -> CacheHelper.getStaffInfo(ACache.get(app)).contains("张伟伟"));
        shadowOf(Looper.getMainLooper()).idle(); // the rest of the reply runs on the closed screen
    }

    @Test
    public void stoppedServerShowsTheStopNotice() {
        IndexActivity home = home();
        // The maintenance flag makes the next refresh answer with the stop notice, shown in a
        // platform message dialog.
        server.data().getJSONObject("maintenance").put("stopped", true);
        home.refresh("101", false);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("服务器维护中，请稍后再试", message.getText().toString());
    }

    @Test
    public void relaunchSignsInByItselfAndOfflineGoesHomeFromCache() {
        // signIn leaves the account, the password and isFirst false in place, so the splash skips
        // consent and signs in by itself.
        signIn();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = awaitStarted();
        assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
        // An online start hands onlineState 1 to home; with the host unreachable, the same start
        // hands 2.
        assertEquals(1, next.getIntExtra("onlineState", 0));

        String url = com.zenronix.copmstaff.App.hostUrl;
        // Nothing listens on loopback port 1, so the splash's request fails. The finally block
        // restores the address for later tests.
        com.zenronix.copmstaff.App.hostUrl = "http://127.0.0.1:1";
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            assertEquals(2, awaitStarted().getIntExtra("onlineState", 0));
        } finally {
            com.zenronix.copmstaff.App.hostUrl = url;
        }
    }

    @Test
    public void webPageBridgeAnswersAndActs() {
        IndexActivity home = home();
        ActivityController<MainActivity> page = Robolectric.buildActivity(MainActivity.class, openMenu(home, "通知公告")).setup();
        // find() walks the container down to the DWebView. The bridge is the object registered as
        // a JavaScript interface under BRIDGE_NAME.
        ShadowWebView web = shadowOf((android.webkit.WebView) ((DWebView) find(page.get().findViewById(R.id.tbsWebViewContainer), DWebView.class)).getView());
        assertTrue(web.getLastLoadedUrl().contains("noticeList.html?tokenObj="));
        DWebView.Bridge bridge = (DWebView.Bridge) web.getJavascriptInterface(DWebView.BRIDGE_NAME);

        // a link to another site leaves the page, its token and its bridge behind; the app's own load in place
        android.webkit.WebViewClient links = web.getWebViewClient();
        // shouldOverrideUrlLoading returns true for another site and starts the outside screen
        // with no token.
        assertTrue(links.shouldOverrideUrlLoading((android.webkit.WebView) null, "https://other.example/a.html"));
        Intent outside = nextStarted();
        assertEquals(WebOutActivity.class.getName(), outside.getComponent().getClassName());
        assertEquals("https://other.example/a.html", outside.getStringExtra("url"));
        assertEquals(null, outside.getStringExtra("token"));
        links.shouldOverrideUrlLoading((android.webkit.WebView) null, server.baseUrl() + "/web-cust/b.html");
        assertEquals(server.baseUrl() + "/web-cust/b.html", web.getLastLoadedUrl());

        // getToken answers with the cached token plus #12, and getService answers with the current
        // centre.
        assertEquals(ACache.get(app).getAsString("token") + "#12", bridge.call("getToken", "{}"));
        assertEquals("101", bridge.call("getService", "{}"));
        // A value set through the bridge comes back under the same key.
        bridge.call("setCacheValue", "{\"key\":\"draft\",\"value\":\"x1\"}");
        assertEquals("x1", bridge.call("getCacheValue", "{\"key\":\"draft\"}"));

        // doChangeService switches the home screen to centre 102. sys_msg_change sets the badge
        // once its posted work has run.
        bridge.call("doChangeService", "{\"service_id\":\"102\"}");
        await(() -> "翠湖苑服务中心".equals(text(home, R.id.tv_service)));
        bridge.call("sys_msg_change", "{\"num\":5}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5", badge(home.findViewById(R.id.goMsg)).getBadgeText());

        bridge.call("openNewView", "{\"url\":\"/web-cust/detail.html\"}");
        // openNewView starts another MainActivity, and that child's own bridge is used to close
        // it.
        ActivityController<MainActivity> child = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup();
        // The parent is paused while the child is in front, as the platform would do.
        page.pause();
        DWebView.Bridge childBridge = (DWebView.Bridge) shadowOf((android.webkit.WebView) ((DWebView) find(child.get()
                .findViewById(R.id.tbsWebViewContainer), DWebView.class)).getView()).getJavascriptInterface(DWebView.BRIDGE_NAME);
        childBridge.call("closeNewView", "{\"callBackFunction\":\"reloadList\"}");
        assertTrue(child.get().isFinishing());
        // Resuming the parent runs, in its page, the callback named in closeNewView.
        page.resume();
        assertTrue(web.getLastEvaluatedJavascript().contains("reloadList"));

        // Alipay answers (here: not paid, as no wallet is there) reach the page's alipayCallBack.
        bridge.call("initiatePay", "{\"order\":\"app_id=2021000000000000&biz_content=%7B%7D\"}");
        await(() -> web.getLastEvaluatedJavascript().contains("alipayCallBack"));
        assertTrue(web.getLastEvaluatedJavascript().contains("resultStatus"));
        assertFalse(web.getLastEvaluatedJavascript().contains("\"9000\""));

        bridge.call("logout", "{}");
        // Peeked rather than taken, because await checks repeatedly and an intent taken in one
        // check would be gone in the next. logout also clears the cached password.
        await(() -> nextStartedPeek(LoginActivity.class));
        assertEquals("", CacheHelper.getPassword(ACache.get(app)));
    }

    // --- helpers ---

    private void signIn() {
        // Stores the account and password and marks consent as given, then signs in through the
        // login screen with the agreement ticked.
        ACache cache = ACache.get(app);
        CacheHelper.saveAccount(cache, "zhangwei");
        CacheHelper.savePassword(cache, "123456");
        app.getSharedPreferences("isFirst", Context.MODE_PRIVATE).edit().putBoolean("isFirst", false).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.checkbox));
        click(login.findViewById(R.id.loginBtn));
        await(login::isFinishing);
        // Takes the home intent off the queue, so a test's next nextStarted() sees only what that
        // test starts.
        nextStarted();
    }

    private IndexActivity home() {
        signIn();
        home = Robolectric.buildActivity(IndexActivity.class).setup();
        RecyclerView menus = home.get().findViewById(R.id.app_rv);
        // The menus arrive over HTTP, so home() waits until the adapter exists and holds items.
        await(() -> menus.getAdapter() != null && menus.getAdapter().getItemCount() > 0);
        return home.get();
    }

    private static void layout(View view) {
        // The width is exactly 1080 and the height unspecified, so the list measures to its full
        // content height and each menu gets a child view that openMenu can find.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            // Any TextView, EditText and Button included, ends the walk with its text and a
            // newline; other views are searched through their children.
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        // Views that are not groups add nothing, because the loop condition checks the type before
        // the cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    private Intent openMenu(IndexActivity home, String name) {
        RecyclerView menus = home.findViewById(R.id.app_rv);
        layout(menus);
        for (int i = 0; i < menus.getChildCount(); i++) {
            View item = menus.getChildAt(i);
            // Matches the item_text label exactly; a label not found after layout fails with an
            // AssertionError.
            if (name.equals(((TextView) item.findViewById(R.id.item_text)).getText().toString())) {
                click(item);
                return nextStarted();
            }
        }
        throw new AssertionError("no menu " + name);
    }

    private static QBadgeView badge(View target) {
        // The badge is a sibling of the target inside the same parent, not a child of the target.
        ViewGroup frame = (ViewGroup) target.getParent();
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof QBadgeView) {
                return (QBadgeView) frame.getChildAt(i);
            }
        }
        throw new AssertionError("no badge");
    }

    private static View find(View view, Class<?> type) {
        // Depth first: the first match wins, and null means no match.
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Intent nextStarted() {
        // Takes the intent off the application's queue, so each started activity is seen only
        // once.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started", next);
        return next;
    }

    private boolean nextStartedPeek(Class<? extends Activity> type) {
        Intent next = shadowOf(app).peekNextStartedActivity();
        // Only looks at the head of the queue and leaves the intent there.
        return next != null && type.getName().equals(next.getComponent().getClassName());
    }

    private Intent awaitStarted() {
        // Waits for a start that a reply triggers, then takes it.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return nextStarted();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(View view) {
        // The looper is idled after every click, so any work the click posts has run before the
        // next check.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the HTTP threads answer, running what they post to the main thread, until done holds. */
    private static void await(BooleanSupplier done) {
        // The limit is 10 s of wall clock.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("not done after 10 s");
            }
            try {
                // The sleep gives the HTTP threads time; idle() then runs what they posted,
                // without moving the looper clock.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
