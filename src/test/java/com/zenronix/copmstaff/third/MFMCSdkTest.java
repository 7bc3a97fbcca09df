/*
 * Resets the shared StandInServer, issues a validation token for its first staff record, starts
 * the FMC SDK through MFMCSdk.goPage, asks FMSdk for the message count and then opens the main
 * page. The count arrives on a callback, so the test polls it, sleeping and then idling the main
 * looper for up to 250 rounds of 20 ms, about 5 s.
 */
package com.zenronix.copmstaff.third;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenronix.copmstaff.App;
import com.zenronix.copmstaff.WebOutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdk.webview.fmc.com.fmcsdk.manager.FMSdk;
import stubs.server.StandInServer;

/** FMC as the home screen uses it: init with the menu's page and the validation, the badge count, the main page. */
@RunWith(RobolectricTestRunner.class)
public class MFMCSdkTest {

    @Test
    public void countComesFromTheServerAndMainPageOpensWithValidation() throws Exception {
        StandInServer server = StandInServer.shared();
        server.reset();
        String validation = server.tokens().issue(server.data().getJSONArray("staff").getJSONObject(0));
        MFMCSdk.goPage("/fmc/index.html", validation, App.getApp(), "init");

        // -99 means no answer has come yet; an error stores the negated response code, so it
        // cannot be mistaken for a real count.
        final int[] count = {-99};
        FMSdk.getMessageCount(validation, new FMSdk.TaskCountCallBack() {
            public void getMessageCountSuccess(int number) { count[0] = number; }
            public void getMessageCountError(int respCode) { count[0] = -respCode; }
        });
        for (int i = 0; i < 250 && count[0] == -99; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, count[0]);

        // goMainPage reuses the page and validation given to goPage, and the expected URL is
        // App.url plus that path with the validation appended as a query parameter.
        MFMCSdk.goMainPage();
        android.content.Intent started = shadowOf(App.getApp()).getNextStartedActivity();
        assertEquals(WebOutActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(App.url + "/fmc/index.html?validation=" + validation, started.getStringExtra("url"));
    }
}
