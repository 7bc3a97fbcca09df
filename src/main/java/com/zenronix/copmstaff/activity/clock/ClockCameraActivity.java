/*
 * Hosts the clock-in camera screen: it reads the employee code from cached staff info and the
 * token and url from the launching Intent. Once camera, storage and both location permissions are
 * granted, it shows ClockCameraBasicFragment in R.id.container. Permission answers flow through
 * EasyPermissions into onPermissionsGranted, which adds the fragment, or onPermissionsDenied,
 * which asks again or offers the settings screen. A media projection result with request code 1 is
 * stored on ShotApplication before a service is started and the activity finishes.
 */
package com.zenronix.copmstaff.activity.clock;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.zenronix.copmstaff.App;
import com.zenronix.copmstaff.R;
import com.zenronix.copmstaff.activity.BaseActivity;
import com.zenronix.copmstaff.service.CacheHelper;
import com.zenronix.copmstaff.util.ACache;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class ClockCameraActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * result and shotIntent are set only by onActivityResult.
     */
    private int result = 0;
    private Intent shotIntent = null;
    private MediaProjectionManager mediaProjectionManager;
    private int REQUEST_MEDIA_PROJECTION = 1;

    private String empNo;
    private String authTokenH5ForHr;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_camera);
        setDefaultStatusBar();
        mediaProjectionManager = (MediaProjectionManager) getApplication().getSystemService(
                Context.MEDIA_PROJECTION_SERVICE);
        startIntent();
        Intent intent = getIntent();
        // Staff info comes from the app-wide ACache and is parsed without a null check, so this
        // screen expects the cache to already hold staff info with a system_user_code entry.
        String staffInfoStr = CacheHelper.getStaffInfo(ACache.get(App.getApp().getApplicationContext()));
        JSONObject staffInfo = JSONObject.parseObject(staffInfoStr);
        empNo = staffInfo.getString("system_user_code");
        authTokenH5ForHr = intent.getStringExtra("authTokenH5ForHr");
        url = intent.getStringExtra("url");

        // RxJavaPlugins holds one process-wide handler, so setting it here drops every otherwise
        // undelivered RxJava error in the app, not only those from this screen.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                // 忽略RxJava未处理的错误
            }
        });

        checkPermissions(savedInstanceState, empNo, authTokenH5ForHr, url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK and a non-null Intent is handled. The result goes
        // both to fields and to ShotApplication, whose cast requires the app's Application class
        // to be ShotApplication, and the activity then finishes.
        if (requestCode != REQUEST_MEDIA_PROJECTION) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (data != null && requestCode != 0) {
            this.result = resultCode;
            this.shotIntent = data;
            ((ShotApplication) getApplication()).setResult(resultCode);
            ((ShotApplication) getApplication()).setIntent(data);
            startService(new Intent(getApplicationContext(), ClockCameraBasicFragment.class));
            finish();
        }
    }

    /**
     * Does nothing unless a projection result was stored, that is, result is non-zero and
     * shotIntent non-null.
     */
    private void startIntent() {
        if (shotIntent == null || result == 0) {
            return;
        }
        ((ShotApplication) getApplication()).setResult(result);
        ((ShotApplication) getApplication()).setIntent(shotIntent);
        startService(new Intent(getApplicationContext(), ClockCameraBasicFragment.class));
    }

    private void checkPermissions(Bundle savedInstanceState, String empNo, String authTokenH5ForHr, String url) {
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            // Request code 101 is reused by onPermissionsDenied; the answer comes back through
            // onRequestPermissionsResult.
            EasyPermissions.requestPermissions(this, "请授予相机、SD卡写入和定位权限，否则无法正常使用打卡功能", 101, permissions);
        } else {
            // Initial State
            if (savedInstanceState == null) {
                // Only on a fresh start: after recreation the fragment manager restores the
                // existing fragment, and replacing it would drop that restored state.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, ClockCameraBasicFragment.newInstance(empNo, authTokenH5ForHr, url))
                        .commit();
            }
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what triggers onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // perms may be only part of the request; the camera is shown once all four are granted.
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            return;
        }
        // Unlike checkPermissions, this path does not look at saved state and always replaces the
        // container's fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, ClockCameraBasicFragment.newInstance(empNo, authTokenH5ForHr, url))
                .commit();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // A permission denied for good (do not ask again) would be refused at once, so the app
        // settings are offered instead. Otherwise it asks again with the same request code, so the
        // prompt repeats until all four permissions are granted.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setTitle("需要权限").setRationale("请在设置中授予相机、SD卡写入和定位权限，否则无法正常使用打卡功能").build().show();
            return;
        }
        EasyPermissions.requestPermissions(this, "请授予相机、SD卡写入和定位权限，否则无法正常使用打卡功能", 101, permissions);
    }


}
