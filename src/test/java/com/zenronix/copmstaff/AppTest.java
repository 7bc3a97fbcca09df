/*
 * Checks how the app picks its server address at start. Under the default test application, url
 * comes from the shared server. Under a plain App config, both url and hostUrl fall back to
 * DEFAULT_URL.
 */
package com.zenronix.copmstaff;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.StandInServer;

/** The server address: SP domain_test when set at start, else the one default. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void addressComesFromDomainTest() {
        assertEquals(TestApp.class, RuntimeEnvironment.getApplication().getClass());
        assertEquals(StandInServer.shared().baseUrl(), App.url);
        assertEquals(App.url, App.hostUrl);
    }

    @Test
    @Config(application = App.class)
    public void addressDefaultsWithoutDomainTest() {
        assertEquals(App.DEFAULT_URL, App.url);
        assertEquals(App.DEFAULT_URL, App.hostUrl);
    }
}
