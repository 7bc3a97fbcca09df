// Stand-in for the MaxCloud Bluetooth lock SDK's ProtocolHelper (vendor SDK, not served): opens a
// lock that a scan has reported. EE05/EE06 open with the door key; EE04 also needs the centre's
// open data. A lock no scan has seen answers 10028 (out of reach) once the timeout has passed;
// Bluetooth off answers 9001; a missing key or open data answers 10001. Answers come on the main thread.
package com.maxcloud.bluetoothsdklib;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class ProtocolHelper {
    private static ProtocolHelper instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private BleDevice connected;

    public static synchronized ProtocolHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ProtocolHelper();
        }
        return instance;
    }

    /** Whether the key id a device advertises is the one a door was given (separators and case aside). */
    public boolean compareKeyID(String keyId, String mac) {
        return keyId != null && mac != null
                && keyId.replaceAll("[:\\-]", "").equalsIgnoreCase(mac.replaceAll("[:\\-]", ""));
    }

    public void openDoor(ProtocolListener.onOpenDoorListener listener, BleDevice device, String key, int timeoutMs) {
        open(listener, device, !TextUtils.isEmpty(key), timeoutMs);
    }

    public void openDoor(ProtocolListener.onOpenDoorListener listener, BleDevice device, String openData, String random, String key, int timeoutMs) {
        open(listener, device, !TextUtils.isEmpty(key) && !TextUtils.isEmpty(openData), timeoutMs);
    }

    private void open(final ProtocolListener.onOpenDoorListener listener, BleDevice device, boolean credentials, int timeoutMs) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            main.post(() -> listener.onFailed(BaseScanHelper.ERROR_BLUETOOTH_OFF));
        } else if (!BaseScanHelper.SEEN.contains(device.getAddress().toUpperCase())) {
            main.postDelayed(() -> listener.onFailed(10028), timeoutMs);
        } else if (!credentials) {
            main.post(() -> listener.onFailed(10001));
        } else {
            connected = device;
            main.post(() -> {
                listener.onInfoCallback("connected " + device.getAddress());
                listener.onSuccess();
            });
        }
    }

    /** Drops the connection to the last opened lock. */
    public void close() {
        connected = null;
    }
}
