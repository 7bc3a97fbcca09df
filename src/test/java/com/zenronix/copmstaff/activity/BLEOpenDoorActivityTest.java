package com.zenronix.copmstaff.activity;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.BLUETOOTH_ADVERTISE;
import static android.Manifest.permission.BLUETOOTH_CONNECT;
import static android.Manifest.permission.BLUETOOTH_SCAN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenronix.copmstaff.App;
import com.zenronix.copmstaff.R;
import com.zenronix.copmstaff.service.CacheHelper;
import com.zenronix.copmstaff.util.ACache;
import com.zenronix.copmstaff.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

/** Bluetooth door opening against the stand-in server, the locks added through the Bluetooth shadows. */
@RunWith(RobolectricTestRunner.class)
public class BLEOpenDoorActivityTest {
    private final StandInServer server = StandInServer.shared();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The platform default adapter: setUp enables its shadow, and inRange feeds results to the
     * shadow of its LE scanner.
     */
    private final BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
    /**
     * Filled by the create listener that setUp installs, with one shadow for each MediaPlayer the
     * screen makes, in creation order.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // Clears server data left by an earlier test, so records() starts empty.
        server.reset();
        String token = server.tokens().issue(server.data().getJSONArray("staff").getJSONObject(0));
        CacheHelper.saveTotalCache(ACache.get(app), JSON.parseObject("{\"user\":{\"token\":\"" + token + "\"}}"));
        SPUtils.setLongConfig("current_service", 101); // as home stores the centre
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION,
                BLUETOOTH_SCAN, BLUETOOTH_ADVERTISE, BLUETOOTH_CONNECT);
        shadowOf(bluetooth).setEnabled(true);
        // Every data source gets a 300 ms duration and no preparation delay, so any sound the
        // screen plays can start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        App.getApp().thirdPartySdkInit(); // as the start does once the privacy terms are agreed
        // Zero looper time: after the 10 ms sleep, this only runs tasks that are already due.
        idle(0);
    }

    @Test
    public void listsTheDoorsInReachAndOpensTheOneTapped() {
        keys(door(1, "东门", "C8:FD:19:30:00:01", "1"), door(2, "西门", "C8:FD:19:30:00:02", "1"), door(3, "北门", "C8:FD:19:30:00:03", "1"));
        // Two of the three stored doors advertise, and the third must not be listed.
        inRange("C8:FD:19:30:00:01", "L1", new byte[]{3});
        inRange("C8:FD:19:30:00:02", "L2", new byte[]{3});
        BLEOpenDoorActivity activity = Robolectric.setupActivity(BLEOpenDoorActivity.class);
        // 2.1 s of looper time, for the scan to report and the list to fill.
        idle(2100);
        assertNotNull(doorView(activity, "东门"));
        assertEquals(null, doorView(activity, "北门"));

        ((View) doorView(activity, "西门").getParent()).performClick();
        await(() -> records().size() == 1);
        JSONObject record = records().getJSONObject(0);
        assertEquals("西门", record.getString("door_name"));
        assertEquals("1000", record.getString("status_cd"));
        // The version comes from the single advertised maker byte 3, not from the equipment_ver 1
        // stored with the key.
        assertEquals("3", record.getString("equipment_ver"));
        assertEquals("20001", record.getString("staff_id"));
        // The first player created must be in the started state, meaning a sound was played for
        // the opening.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSingleDoorOpensByItselfAndOfflineTheRecordIsKept() throws Exception {
        // Binding port 0 gets a free port. Closing it before use leaves an address where nothing
        // listens, so every request fails to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            App.url = "http://127.0.0.1:" + closed.getLocalPort();
        }
        keys(door(1, "东门", "C8:FD:19:30:00:01", "1"));
        inRange("C8:FD:19:30:00:01", "L1", new byte[]{3});
        BLEOpenDoorActivity activity = Robolectric.setupActivity(BLEOpenDoorActivity.class);
        idle(2100);
        // The result is not used; the call only lays the screen out after the scan.
        doorView(activity, "东门");
        // With the server unreachable, the record is kept under open_door_note as a JSON array
        // instead of reaching open_door_records.
        await(() -> !SPUtils.getStr("open_door_note", "").isEmpty());
        JSONObject kept = JSON.parseArray(SPUtils.getStr("open_door_note", "")).getJSONObject(0);
        assertEquals("东门", kept.getString("door_name"));
        assertEquals("1000", kept.getString("status_cd"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void maxCloudEE04OpensOnlyWithTheCentresCertificate() {
        // Door 4 is stored by a key id rather than a MAC, and door 5 by its MAC; both carry
        // manufacturer_cd 2.
        keys(door(4, "大堂", "A1B2C3D4", "2"), door(5, "车库", "C8:FD:19:40:00:05", "2"));
        // The advert's second comma field repeats door 4's key id. The row is listed under the
        // advertised name, which is also the door_name the record ends up with.
        inRange("C8:FD:19:40:00:04", "一号门禁", "EE04,A1B2C3D4,7,R1".getBytes(StandardCharsets.UTF_8));
        inRange("C8:FD:19:40:00:05", "M5", "EE05,,7,R2".getBytes(StandardCharsets.UTF_8));
        BLEOpenDoorActivity activity = Robolectric.setupActivity(BLEOpenDoorActivity.class);
        idle(2100);
        ((View) doorView(activity, "一号门禁").getParent()).performClick();
        // Without a certificate for that key, the tap only shows this toast, and no record is
        // sent.
        assertEquals("未授予该门禁权限，请联系物业管理处授权", ShadowToast.getTextOfLatestToast());

        // The certificate lists the key id in lower case while the stored key is upper case, and
        // the second tap still opens the door, so the match ignores case.
        SPUtils.setStr("doors_certification_info_by_service", "{\"101\":{\"openData\":\"od1\",\"doorList\":[{\"keyID\":\"a1b2c3d4\"}]}}");
        ((View) doorView(activity, "一号门禁").getParent()).performClick();
        await(() -> records().size() == 1);
        assertEquals("一号门禁", records().getJSONObject(0).getString("door_name"));
        assertEquals("2", records().getJSONObject(0).getString("manufacturer_cd"));
    }

    @Test
    public void afterAFailedOrUnfinishedSdkSetUpRescanScansAgain() {
        keys(door(1, "东门", "C8:FD:19:30:00:01", "1"), door(2, "西门", "C8:FD:19:30:00:02", "1"));
        inRange("C8:FD:19:30:00:02", "L2", new byte[]{3});
        // Status 2 must show the rescan toast on opening and status 0 must not. ShadowToast.reset
        // at the end of each round keeps the first round's toast out of the second round's check.
        for (int status : new int[]{2, 0}) { // the set-up failed, or has not answered yet
            SPUtils.setIntConfig("ikey_sdk_init_status", status);
            BLEOpenDoorActivity activity = Robolectric.setupActivity(BLEOpenDoorActivity.class);
            assertEquals(status == 2, "初始化失败，请重新扫描".equals(ShadowToast.getTextOfLatestToast()));

            // Once the status reads 1, a rescan must list the door in range, even though the first
            // scan was not usable.
            SPUtils.setIntConfig("ikey_sdk_init_status", 1);
            activity.findViewById(R.id.rescan).performClick();
            idle(2100);
            assertNotNull(doorView(activity, "西门"));
            ShadowToast.reset();
        }
    }

    @Test
    public void theHelpLinkOpensTheDescriptionAndBackCloses() {
        // Called with no arguments, this stores an empty door array for centre 101.
        keys();
        BLEOpenDoorActivity activity = Robolectric.setupActivity(BLEOpenDoorActivity.class);
        activity.findViewById(R.id.opendoor_desc).performClick();
        assertEquals(OpenDoorDescActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Robolectric.setupActivity(OpenDoorDescActivity.class);
        // This back button finishes the door screen, not the description screen started above.
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    /** The centre's door keys as home stores them (queryBlueToothKey's answer, per centre). */
    private static void keys(JSONObject... doors) {
        JSONObject byService = new JSONObject();
        // Stored under the centre id "101", the same id setUp puts in current_service, together
        // with the time of storing.
        byService.put("101", new JSONArray(java.util.Arrays.asList((Object[]) doors)));
        byService.put("current_time_by_blue_key", System.currentTimeMillis());
        SPUtils.setStr("doors_info_by_service", byService.toJSONString());
    }

    private static JSONObject door(int id, String name, String mac, String manufacturer) {
        // Built by string concatenation, so a name or MAC must not contain quotes. secret_key is
        // "key" followed by the id, and every door is stored with equipment_ver 1.
        return JSON.parseObject("{\"door_id\":" + id + ",\"door_name\":\"" + name + "\",\"door_type\":\"1\",\"equipment_mac\":\""
                + mac + "\",\"secret_key\":\"key" + id + "\",\"equipment_ver\":\"1\",\"manufacturer_cd\":\"" + manufacturer
                + "\",\"service_id\":101}");
    }

    /** A lock advertising its name and manufacturer data, as the platform scanner will report it. */
    private void inRange(String mac, String name, byte[] maker) {
        // Advertising data is a run of length, type and payload structures, where the length
        // counts the type byte. For name "L1" that gives 3, 0x09, 'L', '1'.
        ByteArrayOutputStream ad = new ByteArrayOutputStream();
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        ad.write(n.length + 1);
        // 0x09 is the complete local name type.
        ad.write(0x09);
        ad.write(n, 0, n.length);
        // The length counts the type byte, the two company id bytes and the maker bytes: 4 for one
        // maker byte.
        ad.write(maker.length + 3);
        // 0xFF is manufacturer-specific data; its first two bytes are the company id, low byte
        // first, as the scan record parser reads them.
        ad.write(0xFF);
        ad.write(0x34);
        ad.write(0x12);
        ad.write(maker, 0, maker.length);
        ScanResult result = new ScanResult(bluetooth.getRemoteDevice(mac), ScanRecord.parseFromBytes(ad.toByteArray()), -50, 0);
        shadowOf(bluetooth.getBluetoothLeScanner()).addScanResult(result);
    }

    private JSONArray records() {
        JSONArray records = server.data().getJSONArray("open_door_records");
        // The key is absent until the server has stored a record, so an empty array keeps the
        // size() checks working.
        return records == null ? new JSONArray() : records;
    }

    /** The name of a listed door (laying the screen out, as a frame would), or null. */
    private static TextView doorView(Activity activity, String name) {
        View decor = activity.getWindow().getDecorView();
        // Two measure and layout passes at a 1080 by 1920 frame, because the text search below
        // needs a laid-out tree.
        for (int pass = 0; pass < 2; pass++) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
        }
        ArrayList<View> found = new ArrayList<>();
        decor.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            // Only the door-name view counts, and isShown also needs every ancestor to be visible.
            // Hidden rows, and other views holding the same words, are therefore skipped.
            if (v.getId() == R.id.door_name && v.isShown()) return (TextView) v;
        }
        return null;
    }

    private static void await(BooleanSupplier done) {
        // The limit is 10 s of wall clock, not looper time.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("not done after 10 s");
            // Each round sleeps 10 ms and advances the looper by 10 ms, so timers the screen posts
            // also move forward.
            idle(10);
        }
    }

    private static void idle(long millis) {
        try {
            // The real sleep lets the HTTP and scan threads post their results before the looper
            // runs them.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // idleFor moves the looper clock forward by millis and runs every task that falls due,
        // unlike a plain idle().
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }
}
