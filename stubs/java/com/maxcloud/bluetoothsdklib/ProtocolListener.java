// Stand-in for the MaxCloud Bluetooth lock SDK's listeners (vendor SDK, not served).
package com.maxcloud.bluetoothsdklib;

public interface ProtocolListener {
    interface onOpenDoorListener {
        void onSuccess();

        void onFailed(int errorCode);

        void onInfoCallback(String info);
    }
}
