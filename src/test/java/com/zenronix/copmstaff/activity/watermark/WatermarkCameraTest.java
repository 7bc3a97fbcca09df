/*
 * Exercises WatermarkCamera's camera handling through Robolectric's ShadowCamera: which camera id
 * it opens, starting the preview when the surface is created, the zoom button, switching to the
 * other camera, closing, and releasing the camera on pause. The activity holds its open Camera in
 * a private field, mCamera, which the tests read by reflection to compare instances before and
 * after a switch or a pause and resume.
 */
package com.zenronix.copmstaff.activity.watermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.FrameLayout;

import com.zenronix.copmstaff.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/** WatermarkCamera: preview, zoom, switch camera and close, with Robolectric's camera shadow. */
@RunWith(RobolectricTestRunner.class)
public class WatermarkCameraTest {

    @Test
    public void previewZoomSwitchAndClose() {
        // Registers two cameras, ids 0 and 1, with facing equal to the id (back, then front) and
        // orientation 90, so the switch has a second camera to open.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = 90;
            ShadowCamera.addCameraInfo(id, info);
        }
        WatermarkCamera activity = Robolectric.setupActivity(WatermarkCamera.class);
        Camera back = ReflectionHelpers.getField(activity, "mCamera");
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        SurfaceView preview = (SurfaceView) ((FrameLayout) activity.findViewById(R.id.camera_preview_layout)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(preview)).getFakeSurfaceHolder();
        // The shadow surface does not call its callbacks by itself, so the test calls
        // surfaceCreated, after which the preview is running with display orientation 90.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertTrue(shadowOf(back).isPreviewing());
        assertEquals(90, shadowOf(back).getDisplayOrientation());
        Camera.Parameters parameters = back.getParameters();
        // Zoom support and a maximum of 60 are set so the zoom button has a range; one click then
        // gives zoom 15 and the label 2.0X.
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", "60");
        back.setParameters(parameters);

        Button zoom = activity.findViewById(R.id.button_capture);
        zoom.performClick();
        assertEquals("2.0X", zoom.getText().toString());
        assertEquals(15, back.getParameters().getZoom());

        activity.findViewById(R.id.overturn_camera).performClick();
        // The switch releases the old Camera, opens id 1 and puts the zoom label back to 1.0X.
        assertTrue(shadowOf(back).isReleased());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals("1.0X", zoom.getText().toString());

        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseReleasesTheCameraAndResumeOpensItAgain() {
        ActivityController<WatermarkCamera> controller = Robolectric.buildActivity(WatermarkCamera.class).setup();
        Camera first = ReflectionHelpers.getField(controller.get(), "mCamera");
        // After pause and resume the old instance is released and a different Camera object is
        // held, so the camera is opened again rather than reused.
        controller.pause().resume();
        assertTrue(shadowOf(first).isReleased());
        assertNotSame(first, ReflectionHelpers.getField(controller.get(), "mCamera"));
    }
}
