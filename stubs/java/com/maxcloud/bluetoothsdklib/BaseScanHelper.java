// Stand-in for the MaxCloud Bluetooth lock SDK's scanner (vendor SDK, not served): scans with the
// platform Bluetooth LE scanner for the given time, reports each advertisement as a BleDevice and
// then the end of the scan, on the main thread.
package com.maxcloud.bluetoothsdklib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseScanHelper {
    /** 9001: Bluetooth is off or missing. */
    public static final int ERROR_BLUETOOTH_OFF = 9001;
    /** Addresses reported by the scans so far; ProtocolHelper opens only these. */
    static final Set<String> SEEN = new HashSet<>();

    public interface OnBluetoothScanCallback {
        void onScanDevice(BleDevice bleDevice);

        void onScanFinish();

        void onScanFailed(int errorCode);
    }

    protected final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    protected BaseScanHelper(Context context) {
        this.context = context;
    }

    public void startLeScan(final OnBluetoothScanCallback callback, int timeMs) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        final BluetoothLeScanner scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            main.post(() -> callback.onScanFailed(ERROR_BLUETOOTH_OFF));
            return;
        }
        final ScanCallback scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                BleDevice device = BleDevice.from(result);
                SEEN.add(device.getAddress().toUpperCase());
                callback.onScanDevice(device);
            }

            @Override
            public void onScanFailed(int errorCode) {
                callback.onScanFailed(errorCode);
            }
        };
        scanner.startScan(scanCallback);
        main.postDelayed(() -> {
            scanner.stopScan(scanCallback);
            callback.onScanFinish();
        }, timeMs);
    }
}
