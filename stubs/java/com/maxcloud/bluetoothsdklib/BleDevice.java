// Stand-in for the MaxCloud Bluetooth lock SDK's BleDevice (vendor SDK, not served): one lock seen
// by the platform Bluetooth LE scan. Its model, key id, version and random value are read from the
// advertised manufacturer data, taken as the text "model,keyId,version,random"; a device that
// advertises none has an empty model and matches no door.
package com.maxcloud.bluetoothsdklib;

import android.bluetooth.le.ScanResult;
import android.util.SparseArray;

import java.nio.charset.StandardCharsets;

public class BleDevice {
    private String address;
    private String name;
    private String model = "";
    private String keyId = "";
    private int version;
    private String randomCast = "";

    public static BleDevice from(ScanResult result) {
        BleDevice device = new BleDevice();
        device.address = result.getDevice().getAddress();
        device.name = result.getScanRecord() == null ? null : result.getScanRecord().getDeviceName();
        SparseArray<byte[]> data = result.getScanRecord() == null ? null : result.getScanRecord().getManufacturerSpecificData();
        if (data != null && data.size() > 0) {
            String[] parts = new String(data.valueAt(0), StandardCharsets.UTF_8).split(",", -1);
            if (parts.length == 4) {
                device.model = parts[0];
                device.keyId = parts[1];
                try {
                    device.version = Integer.parseInt(parts[2]);
                } catch (NumberFormatException ignored) {
                    device.version = 0;
                }
                device.randomCast = parts[3];
            }
        }
        return device;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public String getModel() {
        return model;
    }

    public String getKeyId() {
        return keyId;
    }

    public int getVersion() {
        return version;
    }

    public String getRandomCast() {
        return randomCast;
    }

    @Override
    public String toString() {
        return "BleDevice{address=" + address + ", name=" + name + ", model=" + model + ", keyId=" + keyId
                + ", version=" + version + ", random=" + randomCast + "}";
    }
}
