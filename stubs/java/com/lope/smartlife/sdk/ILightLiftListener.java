// Stand-in for the Lope lock SDK's elevator listener (vendor SDK, not served): the answer to
// LopeAPI.lightLift, on the main thread.
package com.lope.smartlife.sdk;

public interface ILightLiftListener {
    void onLightLiftSuccess();

    /** 1 Bluetooth off, 3 controller not found, 4 bad mac or ioIndex, 5 SDK not initialised. */
    void onLightLiftFail(int errorCode);
}
