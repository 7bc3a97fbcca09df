// Stand-in for the Lope lock SDK's Lock model (vendor SDK, not served): one lock seen by the
// platform Bluetooth LE scan, with its address and firmware version.
package com.lope.smartlife.frame.model;

import android.bluetooth.le.ScanResult;
import android.util.SparseArray;

public class Lock {
    private final String mac;
    private final int fwVersion;

    public Lock(String mac, int fwVersion) {
        this.mac = mac;
        this.fwVersion = fwVersion;
    }

    /** The lock an advertisement stands for: its address, and as firmware version the first byte of its manufacturer data (0 without). */
    public static Lock from(ScanResult result) {
        int version = 0;
        SparseArray<byte[]> data = result.getScanRecord() == null ? null : result.getScanRecord().getManufacturerSpecificData();
        if (data != null && data.size() > 0 && data.valueAt(0).length > 0) {
            version = data.valueAt(0)[0] & 0xFF;
        }
        return new Lock(result.getDevice().getAddress().toUpperCase(), version);
    }

    public String getMac() {
        return mac;
    }

    public int getFwVersion() {
        return fwVersion;
    }
}
