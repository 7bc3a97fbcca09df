// Stand-in for XFrame's com.youth.xframe.utils.permission.XPermission (library not served): asks
// for runtime permissions through the platform and tells the listener the outcome; the screen
// forwards onRequestPermissionsResult here.
package com.youth.xframe.utils.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class XPermission {
    private static int pendingRequestCode;
    private static OnPermissionListener pendingListener;

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    public static void requestPermissions(Context context, int requestCode, String[] permissions, OnPermissionListener listener) {
        boolean allGranted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        if (allGranted) {
            listener.onPermissionGranted();
            return;
        }
        if (!(context instanceof Activity)) {
            listener.onPermissionDenied();
            return;
        }
        pendingRequestCode = requestCode;
        pendingListener = listener;
        ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (pendingListener == null || requestCode != pendingRequestCode) {
            return;
        }
        OnPermissionListener listener = pendingListener;
        pendingListener = null;
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied();
        }
    }

    /** Tells the user a permission is missing and offers the app's settings page. */
    public static void showTipsDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("提示信息")
                .setMessage("当前应用缺少必要权限，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心进行权限授权。")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    context.startActivity(intent);
                })
                .show();
    }
}
