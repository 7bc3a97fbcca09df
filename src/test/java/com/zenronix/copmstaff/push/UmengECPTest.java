/*
 * Signs one staff member in to the push agent twice, first with two centres and then with one, and
 * checks that the alias comes from the user id and the tags come from the remaining centre and the
 * user type. It then logs out and checks that the alias and tags are gone. Every call that changes
 * the push identity is followed by idling the main looper, because the assertions only hold once
 * the queued main-thread work has run.
 */
package com.zenronix.copmstaff.push;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.umeng.message.PushAgent;
import com.zenronix.copmstaff.entity.Service;
import com.zenronix.copmstaff.entity.UserInfo;
import com.zenronix.copmstaff.umeng.UmengECP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The push identity of the signed-in staff: alias and tags follow the centres, logout clears them. */
@RunWith(RobolectricTestRunner.class)
public class UmengECPTest {
    @Test
    public void aliasAndTagsFollowTheStaffAndLogoutClearsThem() {
        Context app = RuntimeEnvironment.getApplication();
        UserInfo user = JSON.parseObject("{\"system_user_id\":\"20001\",\"user_type\":\"40\"}", UserInfo.class);
        UmengECP ecp = UmengECP.getInstance(app);
        ecp.setUmengUserMap(user, JSON.parseArray("[{\"service_id\":\"101\"},{\"service_id\":\"102\"}]", Service.class));
        // Idling here makes the first registration finish before the second call runs, so the
        // second call works on the tags the first one set.
        shadowOf(getMainLooper()).idle();
        // signed in again with one centre left: the other centre's tags go
        ecp.setUmengUserMap(user, JSON.parseArray("[{\"service_id\":\"101\"}]", Service.class));
        shadowOf(getMainLooper()).idle();
        PushAgent push = PushAgent.getInstance(app);
        assertEquals("alias_staff_20001", push.getAlias("alias_type_user"));
        // For user 20001 of type 40 with only centre 101 left, the expected tags are one for the
        // centre and one for the user type within that centre, and nothing remains for 102.
        assertEquals(Arrays.asList("tag_service_101", "tag_user_type_40_service_101"), tags(push));

        ecp.cleanUserMap();
        shadowOf(getMainLooper()).idle();
        assertNull(push.getAlias("alias_type_user"));
        assertEquals(0, tags(push).size());
    }

    /**
     * Tags come back through an asynchronous getTags callback, and the idle is what lets that
     * callback fill the list before it is returned.
     */
    private static List<String> tags(PushAgent push) {
        List<String> tags = new ArrayList<>();
        push.getTagManager().getTags((ok, list) -> tags.addAll(list));
        shadowOf(getMainLooper()).idle();
        return tags;
    }
}
