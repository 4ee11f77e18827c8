package com.norvabex.sspsdk.ssp.taskpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.internal.GlobalConfig;
import com.norvabex.sspsdk.internal.SdkConfig;
import com.norvabex.sspsdk.internal.SdkContext;
import com.norvabex.sspsdk.internal.TaskDialog;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;

import standin.SspEndpoints;

/**
 * The task page, opened as the SDK opens it, loads its page data and task ads from the stand-in
 * server's mixer (type 11 request); a task's browse time, the progress text, the failed loads and
 * the time mission's countdown.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskPageTest {
    static String task(int i) {
        String adKey = i == 2 ? "" : "k" + i;
        return "{\"orderId\":\"t-" + i + "\",\"adKey\":\"" + adKey + "\",\"rewardPercent\":" + (i * 5) + ","
                + "\"actionType\":2,\"clickUrl\":\"http://{server}/landing/" + i + "\","
                + "\"creative\":{\"title\":\"Task " + i + "\",\"appName\":\"App " + i + "\"},"
                + "\"trackingUrls\":{\"close\":\"http://{server}/ssp/task-reward?adKey=" + adKey + "\"},"
                + "\"rewardConfig\":{\"nrt\":15}}";
    }

    static final String DATA = "{\"ssp\":{\"slots\":[{\"code_id\":\"iqy-task\","
            + "\"pageSetting\":{\"pageTitle\":[\"Daily \",{\"text\":\"tasks\"}],\"pageSubTitle\":[\"Browse to earn\"],"
            + "\"ctpgr\":40,\"spt\":\"30:4;70:8\",\"skupr\":99,\"edgt\":\"%repg% to go\"},"
            + "\"ads\":[" + task(1) + "," + task(2) + "," + task(3) + "]},"
            + "{\"code_id\":\"iqy-task-empty\",\"pageSetting\":{\"pageTitle\":[\"Empty day\"]},\"ads\":[]}]}}";

    HttpServer server;
    String mixer;

    @Before
    public void setUp() throws Exception {
        SdkContext.init(RuntimeEnvironment.getApplication(), null);
        SdkConfig.appKey = "media-1";
        SdkConfig.isDebugEnabled = false;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        new SspEndpoints(new JSONObject(DATA)).register(server);
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        mixer = base + SspEndpoints.MIXER;
        GlobalConfig.mixerUrl = mixer;
        GlobalConfig.reportUrl = base + SspEndpoints.PINGBACK;
        GlobalConfig.timeoutConfig = new int[]{3000, 3000};
    }

    @After
    public void tearDown() {
        server.stop(0);
        // A closed local port, not the built-in hosts, for SDK work that is still under way.
        GlobalConfig.mixerUrl = GlobalConfig.reportUrl = "http://127.0.0.1:1";
        GlobalConfig.timeoutConfig = null;
    }

    /** Opens the page through QyTaskPageActivity.start, as a host does. */
    static QyTaskPageActivity open(String codeId) {
        Application app = RuntimeEnvironment.getApplication();
        QyTaskPageActivity.start(app, new QyAdSlot.Builder().codeId(codeId).build());
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(QyTaskPageActivity.class, intent).setup().get();
    }

    static void await(QyTaskPageActivity page, View shown) throws Exception {
        for (int i = 0; i < 300 && shown.getVisibility() != View.VISIBLE && page.adapter.items.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static String text(QyTaskPageActivity page, int id) {
        return String.valueOf(((TextView) page.findViewById(id)).getText());
    }

    @Test
    public void pageLoadsItsTasksFromTheServerAndABrowsedTaskAsksForItsReward() throws Exception {
        QyTaskPageActivity page = open("iqy-task");
        await(page, page.findViewById(R.id.qy_task_page_no_ad_tips));

        assertEquals(3, page.adapter.items.size());
        assertEquals("Task 2", page.adapter.items.get(1).owner.title);
        assertEquals("Daily tasks", text(page, R.id.qy_task_page_title));
        assertEquals("Browse to earn", text(page, R.id.qy_task_page_subtitle));
        assertEquals(View.GONE, page.findViewById(R.id.qy_task_page_loading_group).getVisibility());
        // The progress bar and its text reach the server's current progress.
        assertEquals(40, page.currentProgress);
        assertEquals("当前进度 40%", String.valueOf(page.progressDesc.getText()));
        // Back asks first, with the server's template filled with the progress still to go.
        page.onBackPressed();
        TaskDialog dialog = (TaskDialog) ShadowDialog.getLatestDialog();
        assertEquals("60% to go", text(((ViewGroup) dialog.positiveButton.getParent().getParent()).getChildAt(1)));
        dialog.positiveButton.performClick();
        assertTrue(!page.isFinishing());

        ViewGroup list = page.findViewById(R.id.qy_task_page_base_task_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        TaskAdItemView row = (TaskAdItemView) list.getChildAt(0);
        assertEquals("App 1", text(row.findViewById(R.id.qy_app_name)));
        assertEquals("浏览 +5%", text(row.findViewById(R.id.qy_app_button)));

        // A click opens the task's page; coming back after 9 s keeps the other 6 s to browse.
        row.findViewById(R.id.qy_card_bg).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        row.dispatchWindowVisibilityChanged(View.VISIBLE);
        assertEquals("继续浏览6秒后可领取奖励", text(row.findViewById(R.id.qy_app_title)));
        // Once browsed long enough, the reward is asked for ("progress reward on its way").
        row.findViewById(R.id.qy_card_bg).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        row.dispatchWindowVisibilityChanged(View.VISIBLE);
        assertEquals("进度奖励下发中", text(row.findViewById(R.id.qy_app_title)));
        assertEquals(3, page.adapter.items.get(0).status);
        // The server grants it: the task is done and the bar and its text move on by its 5%.
        for (int i = 0; i < 300 && page.adapter.items.get(0).status == 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("任务已完成", text(row.findViewById(R.id.qy_app_title)));
        assertEquals("已完成", text(row.findViewById(R.id.qy_app_button)));
        assertEquals(45, page.currentProgress);
        assertEquals("当前进度 45%", String.valueOf(page.progressDesc.getText()));
        // Task 2 has no adKey, and its reward URL names none: refused, it may be claimed again.
        TaskAdItemView second = (TaskAdItemView) list.getChildAt(1);
        second.findViewById(R.id.qy_card_bg).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        second.dispatchWindowVisibilityChanged(View.VISIBLE);
        for (int i = 0; i < 300 && page.adapter.items.get(1).status == 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("奖励下发失败点击重新领取", text(second.findViewById(R.id.qy_app_title)));
        assertEquals(45, page.currentProgress);
    }

    static String text(View view) {
        return String.valueOf(((TextView) view).getText());
    }

    @Test
    public void failedLoadsShowTheNoAdTipsOrTheRetryWhichReloads() throws Exception {
        // The server has the page but no task for it: the page binds, the list gives way to the tips.
        QyTaskPageActivity empty = open("iqy-task-empty");
        await(empty, empty.findViewById(R.id.qy_task_page_no_ad_tips));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.qy_task_page_no_ad_tips).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.qy_task_page_base_task_list).getVisibility());
        assertEquals("Empty day", text(empty, R.id.qy_task_page_title));

        // The server can't be reached: the loading view offers the retry, which reloads.
        GlobalConfig.mixerUrl = "http://127.0.0.1:1/ssp/mixer";
        QyTaskPageActivity page = open("iqy-task");
        await(page, page.loadingRetry);
        assertEquals(View.VISIBLE, page.loadingRetry.getVisibility());
        assertEquals("网络异常\n任务加载失败，请检查网络后重试", String.valueOf(page.loadingDesc.getText()));
        GlobalConfig.mixerUrl = mixer;
        page.loadingRetry.performClick();
        assertEquals(View.GONE, page.loadingRetry.getVisibility());
        await(page, page.findViewById(R.id.qy_task_page_no_ad_tips));
        assertEquals(3, page.adapter.items.size());
        assertEquals("Daily tasks", text(page, R.id.qy_task_page_title));
    }

    @Test
    public void timeMissionCountsDownAndEndsUnlessItIsOver() throws Exception {
        QyTaskPageActivity page = open("iqy-task-none");
        await(page, page.findViewById(R.id.qy_task_page_no_ad_tips));
        View mission = page.findViewById(R.id.qy_task_page_time_mission_group);

        // The mission's countdown ticks each second as HH:mm:ss (its guide's animations move the
        // clock on too, so only the minute is checked), and its end hides the mission.
        QyTaskPageActivity.startCountdown(page, 3725);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(String.valueOf(page.countdownText.getText()).startsWith("01:02:"));
        new TaskCountdownTimer(page, 1000).onTick(3725000);
        assertEquals("01:02:05 后结束", String.valueOf(page.countdownText.getText()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        assertTrue(String.valueOf(page.countdownText.getText()).startsWith("01:0"));
        assertEquals(View.VISIBLE, mission.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3700));
        assertEquals(View.GONE, mission.getVisibility());

        // Zero hides the mission; a negative time shows it without a countdown.
        QyTaskPageActivity.startCountdown(page, -1);
        assertEquals(View.VISIBLE, mission.getVisibility());
        assertEquals("", String.valueOf(page.countdownText.getText()));
        QyTaskPageActivity.startCountdown(page, 0);
        assertEquals(View.GONE, mission.getVisibility());

        // Once the mission is over (flag set), its countdown's end leaves the page as it is.
        QyTaskPageActivity.startCountdown(page, 2);
        QyTaskPageActivity.resetAdState(page);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, mission.getVisibility());
    }
}
