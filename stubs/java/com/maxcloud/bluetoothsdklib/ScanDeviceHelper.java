// Stand-in for the MaxCloud Bluetooth lock SDK's ScanDeviceHelper (vendor SDK, not served): the
// scanner of BaseScanHelper for a context.
package com.maxcloud.bluetoothsdklib;

import android.content.Context;

public class ScanDeviceHelper extends BaseScanHelper {
    public ScanDeviceHelper(Context context) {
        super(context);
    }
}
