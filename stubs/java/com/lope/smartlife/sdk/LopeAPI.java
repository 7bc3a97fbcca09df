// Stand-in for the Lope Bluetooth lock and elevator SDK (vendor SDK, not served). The locks and
// elevator controllers are whatever the platform Bluetooth LE scanner reports (a run adds them
// through Robolectric's Bluetooth shadows); there is no fixed list. Opening answers for a lock
// seen by the last scan; lighting a floor answers when the controller's address shows up in a
// scan. Every answer arrives on the main thread.
package com.lope.smartlife.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lope.smartlife.frame.model.Lock;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class LopeAPI {
    private static final int LIFT_SCAN_MS = 3000;
    private static final String MAC = "([0-9A-F]{2}:){5}[0-9A-F]{2}";
    private static LopeAPI instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Lock> seen = new LinkedHashMap<>();
    private ILopeStateListener listener;
    private boolean initialized;

    public static synchronized LopeAPI get() {
        if (instance == null) {
            instance = new LopeAPI();
        }
        return instance;
    }

    /** Set-up: succeeds when the device has a Bluetooth adapter. */
    public void init(Context context) {
        initialized = BluetoothAdapter.getDefaultAdapter() != null;
        main.post(() -> {
            if (listener == null) return;
            if (initialized) listener.onInitSuccess();
            else listener.onInitFail();
        });
    }

    public void setListener(ILopeStateListener listener) {
        this.listener = listener;
    }

    /** Scans for timeMs; each new lock is reported at once when immediately, else all together at the end. */
    public void startScan(int timeMs, final boolean immediately) {
        final BluetoothLeScanner scanner = scanner();
        if (scanner == null) {
            report(l -> l.onScanFail(BluetoothAdapter.getDefaultAdapter() == null ? 1 : 2));
            return;
        }
        final Map<String, Lock> found = new LinkedHashMap<>();
        ScanCallback callback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                Lock lock = Lock.from(result);
                if (found.put(lock.getMac(), lock) == null && immediately) {
                    report(l -> l.onScanDetectedImmediately(lock));
                }
                seen.put(lock.getMac(), lock);
            }

            @Override
            public void onScanFailed(int errorCode) {
                found.clear();
                report(l -> l.onScanFail(1));
            }
        };
        report(ILopeStateListener::onScanning);
        scanner.startScan(callback);
        main.postDelayed(() -> {
            scanner.stopScan(callback);
            if (found.isEmpty()) {
                report(l -> l.onScanFail(3));
            } else if (!immediately) {
                report(l -> l.onScanDetectedTogether(new ArrayList<>(found.values())));
            }
        }, timeMs);
    }

    /** Opens a lock found by the last scan with its key. */
    public void openLock(String mac, String key, int fwVersion) {
        if (scanner() == null) {
            report(l -> l.onOpenFailed(1));
        } else if (mac == null || !seen.containsKey(mac.toUpperCase())) {
            report(l -> l.onOpenFailed(5));
        } else if (TextUtils.isEmpty(key)) {
            report(l -> l.onOpenFailed(2));
        } else {
            report(ILopeStateListener::onConnected);
            report(ILopeStateListener::onOpenSuccess);
        }
    }

    /** Lights output port ioIndex of the elevator controller at mac, once a scan finds it. */
    public void lightLift(String mac, int ioIndex, final ILightLiftListener lightListener) {
        final BluetoothLeScanner scanner = scanner();
        if (!initialized) {
            main.post(() -> lightListener.onLightLiftFail(5));
        } else if (scanner == null) {
            main.post(() -> lightListener.onLightLiftFail(1));
        } else if (mac == null || !mac.matches(MAC) || ioIndex < 0) {
            main.post(() -> lightListener.onLightLiftFail(4));
        } else {
            final boolean[] done = {false};
            final ScanCallback callback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    if (!done[0] && mac.equalsIgnoreCase(result.getDevice().getAddress())) {
                        done[0] = true;
                        scanner.stopScan(this);
                        main.post(lightListener::onLightLiftSuccess);
                    }
                }
            };
            scanner.startScan(callback);
            main.postDelayed(() -> {
                if (!done[0]) {
                    done[0] = true;
                    scanner.stopScan(callback);
                    lightListener.onLightLiftFail(3);
                }
            }, LIFT_SCAN_MS);
        }
    }

    private static BluetoothLeScanner scanner() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
    }

    private interface Event {
        void send(ILopeStateListener listener);
    }

    private void report(Event event) {
        main.post(() -> {
            if (listener != null) event.send(listener);
        });
    }
}
