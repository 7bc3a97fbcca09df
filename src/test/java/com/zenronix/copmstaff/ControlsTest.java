/*
 * Drives each SDK and app control in a Robolectric activity the way a caller would, asserts its
 * behavior, and through show prints its visible text and saves a PNG of it. The helpers work
 * together: touch sends a down, two moves and an up, and layOut measures, places and draws a view
 * at an exact size off screen. count tallies the pixels in a rectangle that pass a test, and show
 * draws a view or a dialog window over a fixed backdrop color. Native graphics mode and the fixed
 * 360x640dp xhdpi screen give the real pixels and fixed sizes that the assertions count on.
 */
package com.zenronix.copmstaff;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.zenronix.copmstaff.util.CenterDialog;
import com.zenronix.copmstaff.util.SPUtils;
import com.zenronix.copmstaff.view.CirclePercentView;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.bean.DDTypeBean;
import sdk.webview.fmc.com.fmcsdk.view.GetGps;
import sdk.webview.fmc.com.fmcsdk.view.GetGpsExcDialog;
import sdk.webview.fmc.com.fmcsdk.view.GetGpsView;
import sdk.webview.fmc.com.fmcsdk.view.LangDialog;
import sdk.webview.fmc.com.fmcsdk.view.LoginBottomDialog;
import sdk.webview.fmc.com.fmcsdk.view.PaintView;

/**
 * Shows each control on a screen the way a caller would use it: prints its visible text and writes
 * target/controls/&lt;name&gt;.png (the README's example command runs this class).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ControlsTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own freshly set-up
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void gpsBubbleTucksAwayComesBackOnTapAndGoesAfterResult() throws Exception {
        // At 360dp and xhdpi (2x) this is 720 px, so the expected bubble widths are 180 full-size
        // and 72 when tucked away.
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        GetGps gps = new GetGps(activity, 0, 400);
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(WindowManager.class));
        // The most recently added window view is taken as the bubble that the GetGps constructor
        // just showed.
        View bubble = windows.getViews().get(windows.getViews().size() - 1);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) bubble.getLayoutParams();
        assertEquals(w / 4, lp.width);
        show("GetGps", layOut(bubble, lp.width, lp.height)); // no idle(): the endless spin would run the clock on

        // Moves the main looper clock five seconds on, past whatever delay comes before the tucked
        // width checked next.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(w / 10, lp.width);                        // tucked to the edge
        touch(bubble, 400, 500);                              // a drag moves it and leaves it tucked
        assertEquals(500, lp.y);
        assertEquals(w / 10, lp.width);
        touch(bubble, 500, 500);                              // a tap brings it back
        assertEquals(w / 4, lp.width);

        // After the result text, the test expects the bubble to leave the window manager once the
        // looper runs on.
        gps.setTextAndHide(android.R.string.ok);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(windows.getViews().contains(bubble));

        // The in-layout variant is w/2 wide, so the expected sideways offset after the same wait
        // is w/6, which is 120 px at 720. Its removal is observed through the remove listener.
        GetGpsView view = new GetGpsView(activity);
        boolean[] removed = {false};
        view.setRemoveListener(() -> removed[0] = true);
        activity.setContentView(view, new ViewGroup.LayoutParams(w / 2, 80));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(w / 6, view.getTranslationX(), 0.5f);
        view.setTextAndHide(android.R.string.ok);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(removed[0]);
    }

    @Test
    public void gpsErrorDialogButtonClosesIt() throws Exception {
        GetGpsExcDialog dialog = new GetGpsExcDialog(activity);
        dialog.show();
        // The text is set after show, so the check covers changing the button on a dialog that is
        // already showing.
        dialog.setConfirmText("我知道了");
        Button confirm = dialog.findViewById(R.id.exc_confirm);
        show("GetGpsExcDialog", dialog);
        assertEquals("我知道了", confirm.getText().toString());
        confirm.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void langDialogNamesRowsByCodeAndReportsTappedRow() throws Exception {
        // Gson fills DDTypeBean through its fields, and its fromJson on a string reads leniently,
        // so the unquoted keys and single quotes parse.
        List<DDTypeBean.RecordsBean> langs = new Gson().fromJson(
                "{records:[{code:'zh-CN'},{code:'en-us'},{code:'zh-CHT'}]}", DDTypeBean.class).getRecords();
        LangDialog dialog = new LangDialog(activity, langs);
        int[] tapped = {-1};
        dialog.setOnItemClicklistener(position -> tapped[0] = position);
        dialog.show();
        show("LangDialog", dialog);
        ListView list = dialog.findViewById(R.id.listview);
        // The second record's code is lower-case en-us while the row must read English, so the
        // name lookup has to accept that spelling.
        assertEquals("English", ((TextView) list.getChildAt(1)).getText().toString());
        // The item click goes through the ListView at position 2, and the dialog's listener must
        // receive that same position.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals(2, tapped[0]);
    }

    @Test
    public void loginBottomDialogPassesScanAndInputAndCancelCloses() throws Exception {
        LoginBottomDialog dialog = new LoginBottomDialog(activity, "请选择登录方式");
        List<String> calls = new ArrayList<>();
        dialog.setClicklistener(new LoginBottomDialog.ClickListenerInterface() {
            @Override public void input() { calls.add("input"); }
            @Override public void scan() { calls.add("scan"); }
        });
        dialog.show();
        show("LoginBottomDialog", dialog);
        assertEquals("请选择登录方式", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        // Scan is clicked before input, so the recorded order shows that each area reaches its own
        // callback.
        dialog.findViewById(R.id.rl_scan).performClick();
        dialog.findViewById(R.id.rl_input).performClick();
        assertEquals("[scan, input]", calls.toString());
        dialog.findViewById(R.id.ll_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void paintViewKeepsStrokesClearsAndWatermarksStoredPlace() throws Exception {
        // A 300x300 pad; the touch strokes from y 20 to y 280, swinging out to x 120 on the way.
        PaintView pad = layOut(new PaintView(activity), 300, 300);
        touch(pad, 20, 280);
        Bitmap drawn = pad.getCachebBitmap();
        assertTrue(pad.isMark());
        // More than 100 pure black pixels across all 300 rows means the stroke reached the cached
        // bitmap.
        assertTrue(count(drawn, 0, 300, c -> c == Color.BLACK) > 100);
        show("PaintView", pad, "isMark=" + pad.isMark());
        pad.clear();
        assertFalse(pad.isMark());
        // After clear, every pixel of the cached bitmap must be pure white.
        assertEquals(0, count(pad.getCachebBitmap(), 0, 300, c -> c != Color.WHITE));

        // The place JSON goes into the default preferences before the PaintView is built, so the
        // watermark has it to show.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("LON_LAT_DESC", "{\"Position\":\"A区3栋\"}").apply();
        PaintView photo = new PaintView(activity);
        Bitmap base = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        // A dark opaque base keeps the reddish watermark text easy to pick out by color.
        base.eraseColor(0xFF203040);
        photo.setBitmap(base, true);
        layOut(photo, 600, 600);
        show("PaintView-watermark", photo, "LON_LAT_DESC place A区3栋 and the time");
        // place line: baseline 600 - 50 * 3, text 54 px high; the time line sits below it
        assertTrue(count(photo.getCachebBitmap(), 400, 450, c -> Color.red(c) > 220 && Color.blue(c) < 80) > 50);
        assertTrue(photo.isMark());
    }

    @Test
    public void centerDialogShowsMessageAndCallsItsButtons() throws Exception {
        List<String> calls = new ArrayList<>();
        // Each button gets a callback that records its name, so the order of the calls can be
        // checked later.
        CenterDialog dialog = new CenterDialog.Builder(activity).setTitle("提示").setMessage("确定要退出登录吗？")
                .setCancel("取消", d -> calls.add("cancel"))
                .setConfrim("确定", v -> calls.add("confirm")).builder();
        dialog.show();
        show("CenterDialog", dialog);
        dialog.findViewById(com.zenronix.copmstaff.R.id.dialog_center_cancel_tv).performClick();
        shadowOf(getMainLooper()).idle();                     // the cancel listener comes as a message
        assertFalse(dialog.isShowing());
        dialog.show();
        // Confirm is expected to close the dialog at once, with no looper idle in between.
        dialog.findViewById(com.zenronix.copmstaff.R.id.dialog_center_confrim_tv).performClick();
        assertFalse(dialog.isShowing());
        // Each callback fired once, in the order the buttons were clicked.
        assertEquals("[cancel, confirm]", calls.toString());
    }

    @Test
    public void environmentChoiceSetsServerAddressAndSurvivesRestart() throws Exception {
        // Builds the dialog from the environment layout; OK must start disabled until a choice is
        // made.
        CenterDialog.Builder builder = new CenterDialog.Builder(activity, com.zenronix.copmstaff.R.layout.dialog_environment_layout);
        boolean[] confirmed = {false};
        builder.setOnConfirmListener(v -> confirmed[0] = true);
        CenterDialog dialog = builder.builder();
        dialog.show();
        show("CenterDialog-environment", dialog);
        Button ok = dialog.findViewById(com.zenronix.copmstaff.R.id.btn_ok);
        assertFalse(ok.isEnabled());
        RadioButton test = dialog.findViewById(com.zenronix.copmstaff.R.id.rb_2);
        // Choosing the second option is expected to save its label as domain_test and switch both
        // App addresses right away, before OK is pressed.
        test.performClick();
        String chosen = test.getText().toString();
        assertEquals(chosen, SPUtils.getStr("domain_test", ""));
        assertEquals(chosen, App.url);
        assertEquals(chosen, App.hostUrl);
        ok.performClick();
        assertTrue(confirmed[0]);
        assertFalse(dialog.isShowing());

        App.url = App.hostUrl = App.DEFAULT_URL;              // next start: a new App reads domain_test
        App restarted = new App();
        // Attaching the running application's base context gives the new App the same preferences
        // the radio click wrote; onCreate then reads domain_test from them.
        ReflectionHelpers.callInstanceMethod(Application.class, restarted, "attach",
                ReflectionHelpers.ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
        restarted.onCreate();
        assertEquals(chosen, App.url);
        assertEquals(chosen, App.hostUrl);
    }

    @Test
    public void taskRingSweepsTodoShareOfAllTasks() throws Exception {
        CirclePercentView ring = new CirclePercentView(activity);
        activity.setContentView(ring, new ViewGroup.LayoutParams(400, 400));
        ring.setTodoTasks(3);
        ring.setAllTasks(12);
        // Called after both counts are set and before the animation starts, so it works from the 3
        // and 12 just given.
        ring.coputerDegree();
        ring.animateSelf();
        // Two seconds of looper time let the ring's animation run before it is drawn.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        Bitmap bm = show("CirclePercentView", ring, "3/12 未完成任务");
        // 3 of 12 is 90 degrees clockwise from twelve o'clock: bright dashes top right, faint ones top left
        assertTrue(count(bm, 0, 120, 200, 400, c -> c == Color.WHITE) > 50);
        // The left band stops at column 195, short of the centre column 200 of the 400 px ring.
        assertEquals(0, count(bm, 0, 120, 0, 195, c -> c == Color.WHITE));
    }

    // ---- helpers: drive a view, lay it out off screen, count pixels, print and save what shows ----

    private static void touch(View v, int fromY, int toY) {
        // Down at (20, fromY), a move out to x 120 at the midpoint, back to x 20 at toY, then up,
        // at event times 0, 10, 20 and 30 ms. With fromY equal to toY, the sideways swing is the
        // only motion, and the bubble test expects that to act as a tap.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, fromY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 120, (fromY + toY) / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 20, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 20, toY, 0));
    }

    /**
     * EXACTLY specs force the given size whatever the view asks for; the draw into a throwaway
     * bitmap makes sure onDraw has run before the test reads the view.
     */
    private static <V extends View> V layOut(V v, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
        v.draw(new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)));
        return v;
    }

    interface PixelTest { boolean test(int color); }

    /**
     * Counts over the full width, rows fromRow up to but not including toRow.
     */
    private static int count(Bitmap bm, int fromRow, int toRow, PixelTest test) {
        return count(bm, fromRow, toRow, 0, bm.getWidth(), test);
    }

    /**
     * Counts rows [fromRow, toRow) and columns [fromCol, toCol); getPixel throws for any
     * coordinate outside the bitmap.
     */
    private static int count(Bitmap bm, int fromRow, int toRow, int fromCol, int toCol, PixelTest test) {
        int n = 0;
        for (int y = fromRow; y < toRow; y++)
            for (int x = fromCol; x < toCol; x++)
                if (test.test(bm.getPixel(x, y))) n++;
        return n;
    }

    private static void show(String name, Dialog dialog) throws Exception {
        // Idling first lets the dialog's window lay out, so the decor view has a size to draw at.
        shadowOf(getMainLooper()).idle();
        show(name, dialog.getWindow().getDecorView());
    }

    /** Prints the control's visible text (and what else it shows) and writes its PNG. */
    private static Bitmap show(String name, View root, Object... shows) throws Exception {
        StringBuilder text = new StringBuilder();
        texts(root, text);
        for (Object s : shows) text.append(" [").append(s).append(']');
        System.out.println(name + ":" + text);
        // createBitmap throws for a zero width or height, so the root must already be laid out.
        Bitmap bm = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The backdrop color shows through wherever the control draws nothing.
        bm.eraseColor(0xFF5A6B7C);
        root.draw(new Canvas(bm));
        // The path is relative to the working directory; mkdirs creates the folder when it is
        // missing.
        File png = new File("target/controls/" + name + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bm;
    }

    private static void texts(View v, StringBuilder out) {
        // Invisible and gone views are skipped along with their children, so only visible text is
        // printed.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.append(" [").append(((TextView) v).getText()).append(']');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }
}
