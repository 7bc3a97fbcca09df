/*
 * Gives an empty body to every ILopeStateListener callback. A subclass can then override only the
 * events it handles, and all other events are silently ignored.
 */
package com.zenronix.copmstaff.ble;

import com.lope.smartlife.frame.model.Access;
import com.lope.smartlife.frame.model.Lock;
import com.lope.smartlife.sdk.ILopeStateListener;

import java.util.List;

public class BaseILopeStateListener implements ILopeStateListener {
    @Override
    public void onInitSuccess() {

    }

    @Override
    public void onInitFail() {

    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onTagAccessNotify(List<Access> list) {

    }

    @Override
    public void onOpenSuccess() {

    }

    /**
     * The errorCode is dropped here, so a subclass that needs failure details has to override this
     * method and onScanFail.
     */
    @Override
    public void onOpenFailed(int errorCode) {

    }

    @Override
    public void onScanning() {

    }

    @Override
    public void onScanDetectedImmediately(Lock lock) {

    }

    @Override
    public void onScanDetectedTogether(List<Lock> list) {

    }

    @Override
    public void onScanFail(int errorCode) {

    }

    @Override
    public void onSetLockSetSuccess() {

    }

    @Override
    public void onSetLockSetFail() {

    }
}
