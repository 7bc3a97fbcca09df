/*
 * Drives ListEvaluateActivity and EvaluateRuleActivity under Robolectric against
 * StandInServer.shared(). Each test first calls signIn, which resets the server, caches a token
 * issued for one staff record and stores the current service id in SPUtils; the screens then load
 * from the server as they are set up. Replies come back on other threads, so waitFor polls a
 * condition while advancing the main looper. drag feeds timed touch sequences to the list to
 * trigger pull-to-refresh and load-more. rows, row and footerText read the adapter on the rule
 * that it wraps the data in one header item and one footer item.
 */
package com.zenronix.copmstaff.activity.staff_evaluate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;


import com.alibaba.fastjson.JSONObject;
import com.zenronix.copmstaff.R;
import com.zenronix.copmstaff.service.CacheHelper;
import com.zenronix.copmstaff.util.ACache;
import com.zenronix.copmstaff.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import stubs.server.Call;
import stubs.server.StandInServer;

/** The evaluation list and the scoring rules of a signed-in staff, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class EvaluationsTest {
    /**
     * One server object is shared by all tests, so every test goes through signIn, whose reset
     * drops data and routes that earlier tests changed.
     */
    private final StandInServer server = StandInServer.shared();

    /** Signs in as the login does: the issued token cached, the current centre in SP. */
    private void signIn(int staffIndex, long serviceId) {
        server.reset();
        JSONObject user = new JSONObject();
        // The token comes from the server's own token store for the staff at staffIndex in its
        // data, so later calls from the screens carry a token the server issued.
        user.put("token", server.tokens().issue(server.data().getJSONArray("staff").getJSONObject(staffIndex)));
        JSONObject login = new JSONObject();
        login.put("user", user);
        // Saved in the shape of a login reply, {user:{token}}, which is what
        // CacheHelper.saveTotalCache is given here.
        CacheHelper.saveTotalCache(ACache.get(RuntimeEnvironment.getApplication()), login);
        SPUtils.setLongConfig("current_service", serviceId);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of a 20 ms real sleep plus 20 ms of looper time, so about 5 s of real
        // time before the assertion fails; the sleep lets the HTTP threads finish, and the idling
        // runs what they post to the main thread.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lays the list out
    }

    /** A finger moving from y=from to y=to on the list, then resting. */
    private static void drag(View v, float from, float to) {
        // Every event carries an explicit time: ten moves 50 ms apart split the distance evenly,
        // so a drag from 400 to 50 passes y = 365, 330 and so on down to 50.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        for (int i = 1; i <= 10; i++) {
            t += 50;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 10, 0));
        }
        // A last move at the same y after 300 ms leaves no speed at lift-off, so the release is a
        // rest at the end point.
        t += 300;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, to, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, to, 0));
        // One second of looper time lets the refresh or load-more animation run and its request
        // start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static int rows(ListEvaluateActivity a) {
        return a.lrv.getAdapter().getItemCount() - 2; // less the refresh header and the load-more footer
    }

    private static View row(ListEvaluateActivity a, int index) {
        // Position index + 1 skips the header item; the result is null when that row is not laid
        // out, so the tests only read rows near the top.
        return a.lrv.getLayoutManager().findViewByPosition(index + 1);
    }

    private static String footerText(ListEvaluateActivity a) {
        // The last adapter position is the footer; an empty string when it is not laid out keeps
        // waits on the footer text polling.
        View footer = a.lrv.getLayoutManager().findViewByPosition(a.lrv.getAdapter().getItemCount() - 1);
        return footer == null ? "" : ((TextView) ((ViewGroup) footer).getChildAt(0)).getText().toString();
    }

    @Test
    public void listShowsTheCentresEvaluationsPageByPage() throws Exception {
        // Staff 0 at service 101, whose data yields 23 evaluations: a first page of 20, then 3
        // more.
        signIn(0, 101);
        ListEvaluateActivity a = Robolectric.buildActivity(ListEvaluateActivity.class).setup().get();
        waitFor(() -> rows(a) == 20);

        View first = row(a, 0);
        assertEquals("专业细致", ((TextView) first.findViewById(R.id.tv_tags)).getText().toString());
        assertEquals("2024-05-28 10:00:00", ((TextView) first.findViewById(R.id.tv_date)).getText().toString());
        assertEquals(R.mipmap.icon_zan_up_pressed,
                shadowOf(((ImageView) first.findViewById(R.id.iv_zan_icon)).getDrawable()).getCreatedFromResId());
        View criticism = row(a, 1);
        assertEquals("响应较慢 处理不彻底", ((TextView) criticism.findViewById(R.id.tv_tags)).getText().toString());
        assertEquals(R.mipmap.icon_zan_down_pressed,
                shadowOf(((ImageView) criticism.findViewById(R.id.iv_zan_icon)).getDrawable()).getCreatedFromResId());
        // The third row has no content text, so its content view is hidden rather than left empty.
        assertEquals(View.GONE, row(a, 2).findViewById(R.id.tv_content).getVisibility());

        // Drags up at most 15 times until the row count changes, since one drag may not reach the
        // bottom of 20 rows.
        for (int i = 0; i < 15 && rows(a) == 20; i++) drag(a.lrv, 400, 50);
        waitFor(() -> rows(a) == 23);
        // Further drags ask past the last page, which turns the footer to its no-more text.
        for (int i = 0; i < 3; i++) drag(a.lrv, 400, 50);
        waitFor(() -> "没有更多了".equals(footerText(a)));

        // Back at the top, a downward drag pulls to refresh, which reloads only the first page, so
        // the count returns from 23 to 20.
        a.lrv.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        drag(a.lrv, 100, 500);
        waitFor(() -> rows(a) == 20);

        a.tvRight.performClick();
        assertEquals(EvaluateRuleActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.ivBackIcon.performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void failedLoadMoreAsksForTheSamePageAgain() throws Exception {
        signIn(0, 101);
        ListEvaluateActivity a = Robolectric.buildActivity(ListEvaluateActivity.class).setup().get();
        waitFor(() -> rows(a) == 20);
        AtomicBoolean failed = new AtomicBoolean();
        // From here every list request gets a 500, and failed is set so the drag loop stops at the
        // first attempt.
        server.route("/web-cust/mobile/evaluate/evaluateList", call -> {
            failed.set(true);
            return new Call.Reply(500, "text/plain", "down");
        });
        for (int i = 0; i < 15 && !failed.get(); i++) drag(a.lrv, 400, 50);
        // After the failure the footer goes back to its pull-up prompt, not the no-more text, so
        // the list can still load.
        waitFor(() -> failed.get() && "上拉加载更多".equals(footerText(a)));

        signIn(0, 101); // the server back with its own endpoints
        // The retry must bring the page after the first 20; 23 rows shows that the failed page was
        // asked for again and not skipped.
        drag(a.lrv, 400, 50);
        waitFor(() -> rows(a) == 23);
    }

    @Test
    public void centreWithoutEvaluationsShowsTheEmptyView() throws Exception {
        // Service 102 has no evaluations in the server data, so the empty view shows and the list
        // is hidden.
        signIn(0, 102);
        ListEvaluateActivity a = Robolectric.buildActivity(ListEvaluateActivity.class).setup().get();
        waitFor(() -> a.llEmpty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.lrv.getVisibility());
    }

    @Test
    public void rulesScreenListsEachRuleElseTheEmptyView() throws Exception {
        signIn(0, 101);
        EvaluateRuleActivity a = Robolectric.buildActivity(EvaluateRuleActivity.class).setup().get();
        // One TextView per rule in the server's evaluate_rules, five in all; child 1 shows rule
        // 1's code_name, so the order follows the data.
        waitFor(() -> a.llContentContainer.getChildCount() == 5);
        assertEquals(server.data().getJSONArray("evaluate_rules").getJSONObject(1).getString("code_name"),
                ((TextView) a.llContentContainer.getChildAt(1)).getText().toString());
        assertEquals("评分规则", a.tvTitle.getText().toString());

        // Clearing the array in the shared data affects only later requests; the screen above
        // keeps its views and a new one gets an empty list.
        server.data().getJSONArray("evaluate_rules").clear();
        EvaluateRuleActivity none = Robolectric.buildActivity(EvaluateRuleActivity.class).setup().get();
        waitFor(() -> none.llEmpty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.slv.getVisibility());
    }
}
