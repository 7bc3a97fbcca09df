/*
 * Drives two screens through Robolectric: the service-centre list, checked by filtering it with
 * search text and tapping a row, and the QR scanner, fed raw preview frames from the shadow
 * camera. The list test passes the centres as a JSON string extra, forces a layout to read the
 * rendered rows back, and checks the result code and the serialized entity the activity returns.
 * The scanner test fires the preview surface callbacks by hand so the activity reacts as if the
 * surface exists, then pushes a blank frame followed by one carrying a QR code.
 */
package com.zenronix.copmstaff.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenronix.copmstaff.R;
import com.zenronix.copmstaff.activity.zxing.android.CaptureActivity;
import com.zenronix.copmstaff.entity.ObjXiaoQu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** The service-centre picker and the QR-code scanner. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    /**
     * Runs every task queued on the paused main looper, so posted work such as adapter updates or
     * result delivery happens before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the text1 label of each laid-out row, each followed by a semicolon, in display
     * order; rows A, B and C give "A;B;C;".
     */
    private static String rows(RecyclerView rv) {
        idle();
        // The RecyclerView binds children only once it is measured and laid out; rows below the
        // 800-pixel height would not be bound and so not returned.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.append(((TextView) rv.getChildAt(i).findViewById(R.id.text1)).getText()).append(';');
        }
        return names.toString();
    }

    @Test
    public void listsSearchesAndReturnsChosenCentre() {
        // Three centres, two of them sharing the search text used below; the ids are JSON numbers,
        // yet the returned entity is expected to give them back as strings.
        String services = "[{\"service_id\":101,\"service_name\":\"阳光花园服务中心\"},"
                + "{\"service_id\":102,\"service_name\":\"滨江一号服务中心\"},{\"service_id\":103,\"service_name\":\"阳光二期服务中心\"}]";
        ListServiceActivity activity = Robolectric.buildActivity(ListServiceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ListServiceActivity.class).putExtra("services", services)).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rv_xiaoqu);
        assertEquals("阳光花园服务中心;滨江一号服务中心;阳光二期服务中心;", rows(rv));

        EditText search = activity.findViewById(R.id.et_search);
        // The list must keep only the names containing the text, in their original order.
        search.setText("阳光");
        assertEquals("阳光花园服务中心;阳光二期服务中心;", rows(rv));
        // The clear icon must restore the full list of three.
        activity.findViewById(R.id.iv_del).performClick();
        assertEquals(3, rv.getAdapter().getItemCount());
        search.setText("二期");
        // Called for its layout side effect only: row 0 must exist before it can be clicked, and
        // it is now the single match, id 103.
        rows(rv);
        rv.getChildAt(0).performClick();

        // A tap must set result code 10, put the chosen centre in the result intent and finish the
        // activity.
        assertEquals(10, shadowOf(activity).getResultCode());
        ObjXiaoQu chosen = (ObjXiaoQu) shadowOf(activity).getResultIntent().getSerializableExtra("result_service");
        assertEquals("103", chosen.getXiaoQuId());
        assertEquals("阳光二期服务中心", chosen.getXiaoQuName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scannerReturnsFirstQrCodeInPreview() throws Exception {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // Firing surfaceCreated on every registered callback plays the part of the platform
        // creating the preview surface.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) activity.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The activity's camera is read from its private field named camera.
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The buffer follows the NV21 layout, a full luma plane plus half as many chroma bytes; a
        // 640 by 480 preview, for example, gives 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // A uniform grey frame holds no code, so this first frame must leave the activity open.
        Arrays.fill(frame, (byte) 200);

        // A copy is passed so the QR drawing below into the same buffer cannot alter a frame still
        // being decoded.
        shadowOf(camera).invokePreviewCallback(frame.clone());
        // The pause leaves time for work done off the main thread before the queued main-thread
        // tasks are run.
        Thread.sleep(300);
        idle();
        assertFalse(activity.isFinishing());

        // Dark modules are written as luma 20 and light ones as 235, with the code's top-left
        // corner at column 170, row 90; this needs a preview at least 470 wide and 390 tall.
        BitMatrix qr = new QRCodeWriter().encode("http://host.example/door?id=5", BarcodeFormat.QR_CODE, 300, 300);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                frame[(y + 90) * size.width + x + 170] = (byte) (qr.get(x, y) ? 20 : 235);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // Polls for up to 50 rounds of 20 ms, about one second, stopping as soon as the activity
        // finishes.
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The decoded text must come back under the extra codedContent with RESULT_OK.
        assertEquals("http://host.example/door?id=5", shadowOf(activity).getResultIntent().getStringExtra("codedContent"));
    }
}
