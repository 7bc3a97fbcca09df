/*
 * Drives ElevatorHomeActivity against the shared StandInServer, with the staff and current centre
 * cached as sign-in would leave them, location permissions granted, Bluetooth on and the
 * third-party SDKs initialised. Each test opens the screen, reads the RecyclerView grid as a list
 * of header and floor texts, then acts through clicks, the unit picker dialog, the search box or
 * the Bluetooth shadows. A floor tap should end in a use record that the server keeps under
 * "elevator_use_records"; whether the controller is found depends on a scan result added for its
 * address. Timing is handled by await and idle, which mix real sleeps for the HTTP threads with
 * main-looper idling.
 */
package com.zenronix.copmstaff.view.liftControl;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenronix.copmstaff.App;
import com.zenronix.copmstaff.R;
import com.zenronix.copmstaff.service.CacheHelper;
import com.zenronix.copmstaff.util.ACache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

/** The elevator screen against the stand-in server, its controllers found through the Bluetooth shadows. */
@RunWith(RobolectricTestRunner.class)
public class ElevatorHomeActivityTest {
    /**
     * The server's data() supplies the elevator lists and also stores the use records; setUp
     * resets it so that records do not carry over between tests.
     */
    private final StandInServer server = StandInServer.shared();
    private final Context app = RuntimeEnvironment.getApplication();
    private final BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();

    @Before
    public void setUp() {
        server.reset();
        // The staff and current centre as sign-in and home cache them.
        ACache aCache = ACache.get(app);
        CacheHelper.saveTotalCache(aCache, JSON.parseObject("{\"user\":{\"token\":\"t1\",\"system_user_id\":\"20001\","
                + "\"staff_name\":\"张伟\"},\"services\":[{\"service_id\":101,\"service_name\":\"阳光花园服务中心\"}]}"));
        CacheHelper.saveCurrentServiceId(aCache, "101");
        // Permissions and an enabled adapter are set up front; tests that need Bluetooth off turn
        // it off themselves.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION);
        shadowOf(bluetooth).setEnabled(true);
        App.getApp().thirdPartySdkInit(); // as the start does once the privacy terms are agreed
        // Runs the work that SDK init queued on the main thread before any screen opens.
        idle(0);
    }

    @Test
    public void showsTheCentresElevatorsAndFloorsAndBackCloses() {
        ElevatorHomeActivity activity = open();
        // The heading joins the current centre's name with the first building-unit the server
        // returns.
        assertEquals("阳光花园服务中心-1栋1单元", text(activity, R.id.tv_tung_unit_name));
        // Rows go header first, then that elevator's floors, one elevator after another: 1号梯 has
        // five floors and 2号梯 three, ten rows in all, and the offline test counts the same ten.
        assertEquals(Arrays.asList("1栋1单元-1号梯", "-1F", "1F", "2F", "3F", "12F", "1栋1单元-2号梯", "1F", "2F", "3F"), grid(activity));
        press(activity, R.id.iv_common_back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void choosingAnotherUnitReloadsTheGrid() {
        ElevatorHomeActivity activity = open();
        press(activity, R.id.rl_chang_unit);
        // The picker is the latest dialog shown; its building entry and confirm button are found
        // by their text.
        Dialog picker = ShadowDialog.getLatestDialog();
        click(picker.getWindow().getDecorView(), "2栋");
        click(picker.getWindow().getDecorView(), "确定");
        await(() -> grid(activity).contains("2栋1单元-1号梯"));
        assertEquals("阳光花园服务中心-2栋1单元", text(activity, R.id.tv_tung_unit_name));
        assertEquals(Arrays.asList("2栋1单元-1号梯", "1F", "6F", "7F"), grid(activity));

        // a unit the server no longer has: its answer holds no units, and no old floor stays to tap
        server.data().getJSONArray("elevator_buildings").getJSONObject(0).put("unit", new JSONArray());
        press(activity, R.id.rl_chang_unit);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "1栋");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // The toast is awaited because the answer comes back from an HTTP thread; after it, the
        // grid must be empty and not still showing the floors of 2栋.
        await(() -> "该楼栋没有单元数据".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(grid(activity).isEmpty());
    }

    @Test
    public void searchNarrowsTheFloors() {
        ElevatorHomeActivity activity = open();
        press(activity, R.id.tv_search);
        // An empty query is refused on the screen with a toast.
        assertEquals("查询楼层不为空", ShadowToast.getTextOfLatestToast());

        EditText search = activity.findViewById(R.id.et_search);
        search.setText("3");
        // The IME search action starts the query; "3" leaves only 3F under each elevator, which
        // makes four rows.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> grid(activity).size() == 4);
        assertEquals(Arrays.asList("1栋1单元-1号梯", "3F", "1栋1单元-2号梯", "3F"), grid(activity));

        // The clear icon empties the search box and hides itself.
        press(activity, R.id.iv_del);
        assertEquals("", search.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_del).getVisibility());
    }

    @Test
    public void tappingAFloorLightsItAndTheServerKeepsTheUse() {
        // The scanner reports this address at -50 dBm, so the controller is in range when the tap
        // scans for it.
        controllerInRange("C8:FD:19:10:01:01");
        ElevatorHomeActivity activity = open();
        tap(activity, 4); // 1号梯 3F
        // The record appears only after the server stores it, so it is polled for.
        await(() -> uses().size() == 1);
        assertEquals("乘梯成功", ShadowToast.getTextOfLatestToast());
        JSONObject use = uses().getJSONObject(0);
        assertEquals("E1011", use.getString("elevator_id"));
        assertEquals("3F", use.getString("oper_hardware_floor_name"));
        // Here the port number equals the floor (3F, port 3); both come from that floor's data on
        // the server.
        assertEquals("3", use.getString("oper_output_port_no"));
        // status_cd 1 marks a successful ride; the failure test expects 0.
        assertEquals("1", use.getString("status_cd"));
        // create_user is the system_user_id cached in setUp.
        assertEquals("20001", use.getString("create_user"));
    }

    @Test
    public void withBluetoothOffItAsksAndLightsTheFloorOnReturn() {
        controllerInRange("C8:FD:19:10:01:02");
        ElevatorHomeActivity activity = open();
        // Bluetooth is turned off only after the screen has opened, so the list loads normally and
        // only the tap meets a disabled adapter.
        shadowOf(bluetooth).setEnabled(false);
        tap(activity, 8); // 2号梯 2F
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        // Nothing is recorded while the enable request is pending.
        assertTrue(uses().isEmpty());

        shadowOf(bluetooth).setEnabled(true);
        // The adapter is enabled before RESULT_OK is delivered, so the pending floor goes ahead
        // when the screen gets the result.
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, null);
        await(() -> uses().size() == 1);
        assertEquals("E1012", uses().getJSONObject(0).getString("elevator_id"));
        assertEquals("2F", uses().getJSONObject(0).getString("oper_hardware_floor_name"));
    }

    @Test
    public void aControllerOutOfReachFailsAndTheFailureIsRecorded() {
        ElevatorHomeActivity activity = open();
        tap(activity, 2); // 1号梯 1F, its controller not advertising
        // Moves the main-thread clock on 3.1 s at once, so tasks the tap scheduled for later come
        // due without many rounds of await.
        idle(3100);
        await(() -> uses().size() == 1);
        assertEquals("乘梯失败,请联系管理处处理(错误返回码3)", ShadowToast.getTextOfLatestToast());
        assertEquals("0", uses().getJSONObject(0).getString("status_cd"));
    }

    @Test
    public void offlineTheCachedListIsShown() {
        // Opens the screen once online so its list gets cached, then finishes it before the
        // network is cut.
        open().finish();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline, so the new screen must fill itself from what the
        // first one cached.
        shadowOf(cm).setActiveNetworkInfo(null);
        ElevatorHomeActivity activity = Robolectric.setupActivity(ElevatorHomeActivity.class);
        idle(0);
        assertEquals("阳光花园服务中心-1栋1单元", text(activity, R.id.tv_tung_unit_name));
        // The same ten rows as the online grid.
        assertEquals(10, grid(activity).size());
    }

    /**
     * Waits until the grid has rows, which needs the server's answer to come back from an HTTP
     * thread.
     */
    private ElevatorHomeActivity open() {
        ElevatorHomeActivity activity = Robolectric.setupActivity(ElevatorHomeActivity.class);
        await(() -> !grid(activity).isEmpty());
        return activity;
    }

    /**
     * Adds a scan result for the address to the LE scanner shadow, with RSSI -50 and no scan
     * record.
     */
    private void controllerInRange(String mac) {
        shadowOf(bluetooth.getBluetoothLeScanner()).addScanResult(new ScanResult(bluetooth.getRemoteDevice(mac), null, -50, 0));
    }

    /**
     * The array does not exist until the first record, so null is turned into an empty array for
     * the size checks.
     */
    private JSONArray uses() {
        JSONArray records = server.data().getJSONArray("elevator_use_records");
        return records == null ? new JSONArray() : records;
    }

    /** Texts of the grid's rows: elevator headers and floor cells, in order. */
    private static List<String> grid(Activity activity) {
        // Laying out first makes the RecyclerView create child rows for everything that fits.
        RecyclerView rv = layout(activity);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            TextView cell = row.findViewById(R.id.tv_storey_name);
            // Floor rows carry tv_storey_name and header rows tv_title; a row with neither would
            // throw here.
            texts.add(String.valueOf((cell != null ? cell : (TextView) row.findViewById(R.id.tv_title)).getText()));
        }
        return texts;
    }

    /**
     * Measures and lays out the list by hand at 1080 by 5000 px, so its children exist and are
     * placed; 5000 px is meant to be tall enough for every row.
     */
    private static RecyclerView layout(Activity activity) {
        RecyclerView rv = activity.findViewById(R.id.recycler_view);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        return rv;
    }

    /**
     * row is a child index in layout order with headers included: in the first unit, 2 is 1号梯 1F,
     * 4 is its 3F and 8 is 2号梯 2F.
     */
    private static void tap(Activity activity, int row) {
        layout(activity).getChildAt(row).performClick();
        idle(0);
    }

    /** A click on a view bound with ButterKnife, which takes the next click only after the main thread has run. */
    private static void press(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * findViewsWithText matches any view whose text contains the search text, ignoring case, so
     * contentEquals picks the view whose text is exactly the one asked for.
     */
    private static void click(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (text.contentEquals(((TextView) v).getText())) {
                v.performClick();
                return;
            }
        }
        // Fails with the root in the message when no view has that exact text.
        fail("no " + text + " in " + root);
    }

    /**
     * Polls for up to 10 s of wall time, moving the main-thread clock 10 ms each round.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("not done after 10 s");
            idle(10);
        }
    }

    /** Lets the HTTP threads work a little, then runs the main thread's due tasks (and advances its clock by millis). */
    private static void idle(long millis) {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Even with 0 ms this runs the tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }
}
