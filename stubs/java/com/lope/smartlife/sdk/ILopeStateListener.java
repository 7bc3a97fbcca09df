// Stand-in for the Lope lock SDK's state listener (vendor SDK, not served): the events LopeAPI
// reports, always on the main thread.
package com.lope.smartlife.sdk;

import com.lope.smartlife.frame.model.Access;
import com.lope.smartlife.frame.model.Lock;

import java.util.List;

public interface ILopeStateListener {
    void onInitSuccess();

    void onInitFail();

    void onConnected();

    void onDisconnected();

    void onTagAccessNotify(List<Access> list);

    void onOpenSuccess();

    /** 1 failed, 2 wrong key, 3 not authorised, 4 no lock data, 5 timeout. */
    void onOpenFailed(int errorCode);

    void onScanning();

    void onScanDetectedImmediately(Lock lock);

    void onScanDetectedTogether(List<Lock> list);

    /** 1 scan failed, 2 Bluetooth off, 3 no lock found before the time ran out. */
    void onScanFail(int errorCode);

    void onSetLockSetSuccess();

    void onSetLockSetFail();
}
