/*
 * Checks shake-to-open in ShakeBusUtils: an accelerometer is added to the shadow sensor manager, a
 * plain Activity is handed to ShakeBusUtils as the context it starts screens from, and the
 * permission flags and BLEILock.has_open_door_key are set before each test. menus writes the door
 * and elevator menu flags and then calls updateResume, so the new flags are in place before any
 * shake. shake sends one strong accelerometer reading to the registered listeners, and each test
 * checks which screen or dialog follows: the door screen, the chooser, or nothing.
 */
package com.zenronix.copmstaff.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.zenronix.copmstaff.R;
import com.zenronix.copmstaff.activity.BLEOpenDoorActivity;
import com.zenronix.copmstaff.ble.BLEILock;
import com.zenronix.copmstaff.util.SPUtils;
import com.zenronix.copmstaff.view.liftControl.ElevatorHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * Shake to open, registered at the app's start. Home is not part of this issue, so a plain Activity
 * stands in for it here, doing what home does: it hands itself to ShakeBusUtils, stores the menu
 * flags and the door-key flag, and calls updateResume while it is in front.
 */
@RunWith(RobolectricTestRunner.class)
public class ShakeBusUtilsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private Activity home;

    @Before
    public void setUp() {
        sensors.addSensor(accelerometer);
        home = Robolectric.setupActivity(Activity.class);
        ShakeBusUtils.setmContext(home);
        SPUtils.setBoolConfig("ble_open_door_permission_by_menus", true);
        SPUtils.setBoolConfig("is_index_page_resume", true);
        // A static field, so its value outlives a test; setUp sets it again each time.
        BLEILock.has_open_door_key = true;
    }

    @Test
    public void withTheDoorMenuOnlyAShakeOpensTheDoorScreenWhichPausesShaking() {
        menus("1", "0");
        // With only the door menu on, a shake starts BLEOpenDoorActivity from the activity handed
        // to ShakeBusUtils.
        shake();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(BLEOpenDoorActivity.class.getName(), started.getComponent().getClassName());

        // Creating the door screen turns shaking off, so the second shake below starts nothing.
        Robolectric.buildActivity(BLEOpenDoorActivity.class, started).create();
        shadowOf(home).clearNextStartedActivities(); // its own permission request
        shake();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void withBothMenusAShakeOffersTheChoice() {
        menus("1", "1");
        shake();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(chooser.isShowing());
        // Picking the elevator in the chooser starts ElevatorHomeActivity and dismisses the
        // dialog.
        chooser.findViewById(R.id.iv_elevator).performClick();
        assertEquals(ElevatorHomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!chooser.isShowing());
    }

    @Test
    public void awayFromHomeAShakeDoesNothing() {
        menus("1", "0");
        // With the home-resume flag false, updateResume leaves shaking off, so the same reading as
        // in shake starts nothing.
        SPUtils.setBoolConfig("is_index_page_resume", false);
        ShakeBusUtils.updateResume();
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 25, 9.8f}).build());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** The menu flags as home stores them, then home's onResume. */
    private static void menus(String door, String elevator) {
        SPUtils.setStr("open_door_permission_for_ble", door);
        SPUtils.setStr("elevator_permission_by_menu", elevator);
        ShakeBusUtils.updateResume();
    }

    private void shake() {
        // Two seconds of looper time pass before every reading; the reading puts 25 on the y axis
        // beside 9.8 of gravity on z, far above a phone at rest.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 25, 9.8f}).build());
    }
}
