package com.zenronix.copmstaff.activity.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import stubs.server.StandInServer;

/** Clock-in: ClockCameraActivity with the camera and location shadows, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockCameraTest {
    private static final double LAT = 30.274085, LNG = 120.155070; // WGS-84, as the platform reports
    private final StandInServer server = StandInServer.shared();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server.reset();
        ReflectionHelpers.setStaticField(BaiduLocationUtils.class, "instance", null);
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = id == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
        }
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        staffLoggedIn("zhangwei");
    }

    @Test
    public void photoIsWatermarkedPostedAndSuccessPageOpens() throws Exception {
        ClockCameraActivity activity = clockIn();

        Intent next = waitForStartedActivity(activity);
        assertEquals(ClockSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("zhangwei", next.getStringExtra("empNo"));
        ClockSuccessActivity success = Robolectric.buildActivity(ClockSuccessActivity.class, next).setup().get();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        assertTrue(((TextView) success.findViewById(R.id.tv_clock_time)).getText().toString().startsWith(today));
        JSONObject record = server.data().getJSONArray("clock_records").getJSONObject(0);
        assertEquals("zhangwei", record.getString("system_user_code"));
        assertEquals("杭州市 在西湖文化广场附近", record.getString("clock_location"));
        assertEquals(LAT, record.getDoubleValue("lat"), 5e-5); // back from GCJ-02 (some 500 m off) to
        assertEquals(LNG, record.getDoubleValue("lng"), 5e-5); // WGS-84, within a few metres
        assertTrue(record.getString("date_time").matches(today + " \\d\\d:\\d\\d:00"));
        byte[] jpeg = record.getBytes("photo");
        Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertTrue(photo.getHeight() > photo.getWidth()); // rotated to portrait, control strip cut off
        assertTrue(Color.red(photo.getPixel(30, photo.getHeight() - 20)) < 200); // the watermark box
    }

    @Test
    public void serverRefusalShowsItsMessage() throws Exception {
        staffLoggedIn("nobody");
        ClockCameraActivity activity = clockIn();

        for (int i = 0; i < 250 && !String.valueOf(ShadowToast.getTextOfLatestToast()).contains("工号不存在"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("优你家返回失败信息：工号不存在：nobody", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.findViewById(R.id.save).isClickable());
    }

    @Test
    public void liveViewFocusesWhereTouchedAndSwitchesCamera() {
        ClockCameraActivity activity = launch();
        Camera back = ReflectionHelpers.getField(fragment(activity), "mCamera");

        activity.findViewById(R.id.camera_preview_layout)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertTrue(shadowOf(back).hasRequestedAutoFocus());
        activity.findViewById(R.id.overturn_camera).performClick();
        assertTrue(shadowOf(back).isReleased());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void withoutLocationThePhotoIsRefused() {
        shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        ClockCameraActivity activity = launch();

        assertEquals("未识别该位置", ((TextView) activity.findViewById(R.id.city_poiname)).getText().toString());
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
        assertEquals("http://hr.example/clock/record.html?workCode=zhangwei", next.getStringExtra("url"));
        assertEquals("h5token", next.getStringExtra("authTokenH5"));
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    private ClockCameraActivity clockIn() {
        ClockCameraActivity activity = launch();
        Object client = ReflectionHelpers.getField(BaiduLocationUtils.getInstance(), "locationClient");
        Geocoder geocoder = ReflectionHelpers.getField(client, "geocoder");
        shadowOf(geocoder).setFromLocation(Collections.singletonList(address()));
        Location fix = new Location("gps");
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        fix.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("杭州市 在西湖文化广场附近", ((TextView) activity.findViewById(R.id.city_poiname)).getText().toString());

        activity.findViewById(R.id.switch_flash).performClick();
        activity.findViewById(R.id.button_clock).performClick();
        Camera camera = ReflectionHelpers.getField(fragment(activity), "mCamera");
        Camera.PictureCallback jpeg = ReflectionHelpers.getField(camera, "mJpegCallback");
        jpeg.onPictureTaken(whiteJpeg(), camera); // the camera delivers the shot
        assertEquals(View.VISIBLE, activity.findViewById(R.id.photo_preview).getVisibility());
        assertEquals(Camera.Parameters.FLASH_MODE_ON, camera.getParameters().getFlashMode());
        activity.findViewById(R.id.save).performClick();
        return activity;
    }

    private ClockCameraActivity launch() {
        Intent intent = new Intent(app, ClockCameraActivity.class)
                .putExtra("authTokenH5ForHr", "h5token")
                .putExtra("url", "http://hr.example/clock/record.html");
        ClockCameraActivity activity = Robolectric.buildActivity(ClockCameraActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        return activity;
    }

    private static androidx.fragment.app.Fragment fragment(ClockCameraActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void staffLoggedIn(String code) {
        JSONObject staff = (JSONObject) server.data().getJSONArray("staff").getJSONObject(0).clone();
        staff.put("system_user_code", code);
        JSONObject login = new JSONObject();
        login.put("user", staff);
        login.put("services", new JSONArray());
        CacheHelper.saveTotalCache(ACache.get(app), login);
    }

    private static Address address() {
        Address address = new Address(Locale.CHINA);
        address.setLocality("杭州市");
        address.setFeatureName("西湖文化广场");
        return address;
    }

    private static byte[] whiteJpeg() {
        Bitmap shot = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        shot.eraseColor(0xFFFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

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
