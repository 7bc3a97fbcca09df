/*
 * Runs the clock-in screen end to end under Robolectric with shadow cameras, a simulated location
 * fix, a shadow geocoder and the shared test server, after saving a logged-in staff record to the
 * cache. The clockIn helper launches the screen, feeds a fix and an address, takes a picture by
 * invoking the camera's stored JPEG callback with a white frame, and taps save; tests then poll
 * the main looper for the success page or a toast and read what the server stored. Other tests
 * cover focusing on touch, switching cameras, release on pause, recreation keeping its extras,
 * refusal without location and the permission flow.
 */
package com.zenronix.copmstaff.activity.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenronix.copmstaff.R;
import com.zenronix.copmstaff.activity.WebHrSystemActivity;
import com.zenronix.copmstaff.service.CacheHelper;
import com.zenronix.copmstaff.util.ACache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;
import pub.devrel.easypermissions.RationaleDialogFragmentCompat;
import stubs.server.StandInServer;

/** Clock-in: ClockCameraActivity with the camera and location shadows, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockCameraTest {
    private static final double LAT = 30.274085, LNG = 120.155070; // WGS-84, as the platform reports
    /**
     * Shared by every test and reset in setUp.
     */
    private final StandInServer server = StandInServer.shared();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The order matters: the grant-results array in the permission test lines up with these four
     * entries.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Set by launch so a test can pause, resume or recreate the last screen it opened.
     */
    private ActivityController<ClockCameraActivity> controller;

    @Before
    public void setUp() {
        server.reset();
        // Clearing the singleton gives each test a new location client rather than one built
        // against an earlier test's objects.
        ReflectionHelpers.setStaticField(BaiduLocationUtils.class, "instance", null);
        // Camera 0 faces back with orientation 90 and camera 1 faces front with 270; facing takes
        // the id because CAMERA_FACING_BACK is 0 and CAMERA_FACING_FRONT is 1.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = id == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
        }
        shadowOf(app).grantPermissions(PERMISSIONS);
        // Caches a login whose staff code is the one the record and the success page must show.
        staffLoggedIn("zhangwei");
    }

    @Test
    public void photoIsWatermarkedPostedAndSuccessPageOpens() throws Exception {
        ClockCameraActivity activity = clockIn("西湖文化广场", "杭州市 在西湖文化广场附近");

        Intent next = waitForStartedActivity(activity);
        // Success opens the success page carrying the staff code as empNo.
        assertEquals(ClockSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("zhangwei", next.getStringExtra("empNo"));
        ClockSuccessActivity success = Robolectric.buildActivity(ClockSuccessActivity.class, next).setup().get();
        // The success page's time must begin with today's date in yyyy-MM-dd form.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        assertTrue(((TextView) success.findViewById(R.id.tv_clock_time)).getText().toString().startsWith(today));
        // The first stored record is the one this clock-in posted, since setUp reset the server.
        JSONObject record = server.data().getJSONArray("clock_records").getJSONObject(0);
        assertEquals("zhangwei", record.getString("system_user_code"));
        assertEquals("杭州市 在西湖文化广场附近", record.getString("clock_location"));
        assertEquals(LAT, record.getDoubleValue("lat"), 5e-5); // back from GCJ-02 (some 500 m off) to
        assertEquals(LNG, record.getDoubleValue("lng"), 5e-5); // WGS-84, within a few metres
        // The pattern requires today's date and seconds of :00, so the stored time is to the
        // minute.
        assertTrue(record.getString("date_time").matches(today + " \\d\\d:\\d\\d:00"));
        byte[] jpeg = record.getBytes("photo");
        Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertTrue(photo.getHeight() > photo.getWidth()); // rotated to portrait, control strip cut off
        assertTrue(Color.red(photo.getPixel(30, photo.getHeight() - 20)) < 200); // the watermark box
    }

    @Test
    public void serverRefusalShowsItsMessage() throws Exception {
        // Replaces setUp's login with a code the server rejects; the toast must carry the server's
        // message with that code.
        staffLoggedIn("nobody");
        ClockCameraActivity activity = clockIn("西湖文化广场", "杭州市 在西湖文化广场附近");

        // Polls up to 250 times, 20 ms apart; String.valueOf turns a missing toast into "null" so
        // contains never meets a null.
        for (int i = 0; i < 250 && !String.valueOf(ShadowToast.getTextOfLatestToast()).contains("工号不存在"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("优你家返回失败信息：工号不存在：nobody", ShadowToast.getTextOfLatestToast());
        // A refused clock-in opens no page and leaves save clickable so the user can try again.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.findViewById(R.id.save).isClickable());
    }

    @Test
    public void liveViewFocusesWhereTouchedAndSwitchesCamera() {
        ClockCameraActivity activity = launch();
        // mCamera in the container fragment is the camera opened at launch, camera 0.
        Camera back = ReflectionHelpers.getField(fragment(activity), "mCamera");

        // A touch at 100,100 on the preview layout must start an autofocus.
        activity.findViewById(R.id.camera_preview_layout)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertTrue(shadowOf(back).hasRequestedAutoFocus());
        activity.findViewById(R.id.overturn_camera).performClick();
        // Switching must release the back camera and open camera 1, the front one registered in
        // setUp.
        assertTrue(shadowOf(back).isReleased());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void withoutLocationThePhotoIsRefused() {
        // With location off no fix arrives, so the label shows the unrecognised text.
        shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        ClockCameraActivity activity = launch();

        assertEquals("未识别该位置", ((TextView) activity.findViewById(R.id.city_poiname)).getText().toString());
        // The shutter is refused with a toast and the save/delete bar stays hidden.
        activity.findViewById(R.id.button_clock).performClick();
        assertEquals("无法获取定位，请在设置中打开定位服务开关", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_save_delete).getVisibility());
    }

    @Test
    public void recordButtonOpensTheRecordPageAndBackCloses() {
        ClockCameraActivity activity = launch();

        activity.findViewById(R.id.record_image).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebHrSystemActivity.class.getName(), next.getComponent().getClassName());
        // The record URL is the launch url plus workCode of the cached staff, and the launch extra
        // authTokenH5ForHr is passed on as authTokenH5.
        assertEquals("http://hr.example/clock/record.html?workCode=zhangwei", next.getStringExtra("url"));
        assertEquals("h5token", next.getStringExtra("authTokenH5"));
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void placeNameWithUrlCharactersReachesTheServerWhole() throws Exception {
        // An ampersand or a hash would split or cut a URL query if sent unescaped; the stored
        // label must arrive whole.
        waitForStartedActivity(clockIn("A&B#1", "杭州市 在A&B#1附近"));
        assertEquals("杭州市 在A&B#1附近", server.data().getJSONArray("clock_records").getJSONObject(0).getString("clock_location"));
    }

    @Test
    public void aFixWithoutPlaceNamesIsLabelledWithTheCity() throws Exception {
        // An address with no feature name gives only the locality as the label.
        waitForStartedActivity(clockIn(null, "杭州市"));
        assertEquals("杭州市", server.data().getJSONArray("clock_records").getJSONObject(0).getString("clock_location"));
    }

    @Test
    public void pauseReleasesTheCameraAndARecreatedScreenKeepsItsArguments() {
        Camera first = ReflectionHelpers.getField(fragment(launch()), "mCamera");
        controller.pause().resume();
        // Pausing must release the open camera, and resuming must open a new Camera object.
        assertTrue(shadowOf(first).isReleased());
        assertNotSame(first, ReflectionHelpers.getField(fragment(controller.get()), "mCamera"));

        // The recreated screen must still carry the url and token extras to the record page.
        ClockCameraActivity activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.record_image).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://hr.example/clock/record.html?workCode=zhangwei", next.getStringExtra("url"));
        assertEquals("h5token", next.getStringExtra("authTokenH5"));
    }

    @Test
    public void cameraWaitsForAllPermissionsAndADenialForGoodOffersTheSettings() {
        // Every permission is denied at launch, so the screen must ask before it shows a camera.
        shadowOf(app).denyPermissions(PERMISSIONS);
        ClockCameraActivity activity = Robolectric.buildActivity(ClockCameraActivity.class, new Intent(app, ClockCameraActivity.class)).setup().get();
        // Kept to check later that the answer below triggers no new request.
        Object request = shadowOf(activity).getLastRequestedPermission();
        // Lines up with PERMISSIONS: only the second, storage write, is granted.
        int[] onlyStorage = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE); // the rest denied with "do not ask again"
        // The answer is delivered by hand with request code 101 and the grants above.
        activity.onRequestPermissionsResult(101, PERMISSIONS, onlyStorage);
        shadowOf(Looper.getMainLooper()).idle();
        // With no rationale allowed, EasyPermissions treats the rest as permanently denied: no
        // camera fragment, no new request, and its settings dialog activity starts.
        assertNull(fragment(activity));
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        assertEquals(AppSettingsDialogHolderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        for (String permission : PERMISSIONS) { // a plain denial: asked again, with the reason
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        activity.onRequestPermissionsResult(101, PERMISSIONS, onlyStorage);
        shadowOf(Looper.getMainLooper()).idle();
        // Once a rationale may be shown, the rationale dialog fragment appears before asking
        // again.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(RationaleDialogFragmentCompat.TAG));
    }

    /**
     * Performs a clock-in up to tapping save; featureName may be null, and label is the text the
     * screen must show for that geocoded address.
     */
    private ClockCameraActivity clockIn(String featureName, String label) {
        ClockCameraActivity activity = launch();
        // The location client and its geocoder are private, so reflection reaches them and the
        // shadow geocoder answers with the given address.
        Object client = ReflectionHelpers.getField(BaiduLocationUtils.getInstance(), "locationClient");
        Geocoder geocoder = ReflectionHelpers.getField(client, "geocoder");
        shadowOf(geocoder).setFromLocation(Collections.singletonList(address(featureName)));
        Location fix = new Location("gps");
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        // The fix carries the current time and goes through the platform LocationManager shadow.
        fix.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Running the looper delivers the fix and the reverse-geocoded label before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(label, ((TextView) activity.findViewById(R.id.city_poiname)).getText().toString());

        // Flash is switched on before the shot; the parameters must show FLASH_MODE_ON afterwards.
        activity.findViewById(R.id.switch_flash).performClick();
        activity.findViewById(R.id.button_clock).performClick();
        Camera camera = ReflectionHelpers.getField(fragment(activity), "mCamera");
        // Robolectric's camera keeps the JPEG callback given to takePicture in a private field,
        // fetched here to be called by hand.
        Camera.PictureCallback jpeg = ReflectionHelpers.getField(camera, "mJpegCallback");
        jpeg.onPictureTaken(whiteJpeg(), camera); // the camera delivers the shot
        // The captured photo preview must show, waiting for save or delete.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.photo_preview).getVisibility());
        assertEquals(Camera.Parameters.FLASH_MODE_ON, camera.getParameters().getFlashMode());
        // Saving starts the post; callers wait for its outcome.
        activity.findViewById(R.id.save).performClick();
        return activity;
    }

    /**
     * Launches with the HR token and the record-page URL, runs posted work so the camera fragment
     * opens, and checks that camera 0, the back one, was opened.
     */
    private ClockCameraActivity launch() {
        Intent intent = new Intent(app, ClockCameraActivity.class)
                .putExtra("authTokenH5ForHr", "h5token")
                .putExtra("url", "http://hr.example/clock/record.html");
        controller = Robolectric.buildActivity(ClockCameraActivity.class, intent).setup();
        ClockCameraActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        return activity;
    }

    /**
     * The camera fragment sits in R.id.container; the permission test expects null while
     * permissions are missing.
     */
    private static androidx.fragment.app.Fragment fragment(ClockCameraActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Builds a login from the first server staff entry with its code replaced, plus an empty
     * service list, and caches it as the logged-in user.
     */
    private void staffLoggedIn(String code) {
        JSONObject staff = (JSONObject) server.data().getJSONArray("staff").getJSONObject(0).clone();
        staff.put("system_user_code", code);
        JSONObject login = new JSONObject();
        login.put("user", staff);
        login.put("services", new JSONArray());
        CacheHelper.saveTotalCache(ACache.get(app), login);
    }

    /**
     * An address in Hangzhou with the given feature name, which may be null.
     */
    private static Address address(String featureName) {
        Address address = new Address(Locale.CHINA);
        address.setLocality("杭州市");
        address.setFeatureName(featureName);
        return address;
    }

    /**
     * A 1280 by 720 landscape white shot: landscape so the portrait check shows it was rotated,
     * white so the darker watermark box stands out at the bottom left.
     */
    private static byte[] whiteJpeg() {
        Bitmap shot = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        shot.eraseColor(0xFFFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Polls up to 250 times, 20 ms apart, for the next started activity without consuming it; a
     * timeout reports the latest toast to show why.
     */
    private static Intent waitForStartedActivity(ClockCameraActivity activity) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).peekNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("nothing started; toast: " + ShadowToast.getTextOfLatestToast());
    }
}
