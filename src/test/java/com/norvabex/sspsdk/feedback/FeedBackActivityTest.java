package com.norvabex.sspsdk.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.internal.FeedbackPostTask;
import com.norvabex.sspsdk.internal.FeedbackResponseListener;
import com.norvabex.sspsdk.internal.ParamBuilder;
import com.norvabex.sspsdk.internal.SdkContext;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import standin.SspEndpoints;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
    HttpServer server;
    SspEndpoints endpoints;

    @Before
    public void setUp() throws Exception {
        SdkContext.init(RuntimeEnvironment.getApplication(), null);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        endpoints = new SspEndpoints(new JSONObject("{}"));
        endpoints.register(server);
        server.start();
        FeedbackPostTask.feedbackUrl = "http://127.0.0.1:" + server.getAddress().getPort() + SspEndpoints.FEEDBACK;
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void writtenFeedbackIsPostedAndItsSuccessShown() throws Exception {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.qy_feedback_content)).setText("The video froze");

        activity.findViewById(R.id.qy_feedback_submit).performClick();

        TextView result = activity.findViewById(R.id.qy_feedback_result);
        long end = System.currentTimeMillis() + 10000;
        while (!result.getText().toString().startsWith("反馈成功")) {
            assertTrue("no answer shown", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, endpoints.feedbacks.size());
        assertTrue(endpoints.feedbacks.get(0).contains("name=\"content\""));
        assertTrue(endpoints.feedbacks.get(0).contains("The video froze"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.GONE, activity.findViewById(R.id.qy_feedback_main_layout).getVisibility());
    }

    @Test
    public void refusedPostShowsTheErrorAndKeepsTheForm() throws Exception {
        FeedbackPostTask.feedbackUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/no-such-path";
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.qy_feedback_content)).setText("Slow");

        activity.findViewById(R.id.qy_feedback_submit).performClick();

        TextView result = activity.findViewById(R.id.qy_feedback_result);
        long end = System.currentTimeMillis() + 10000;
        while (result.getText().length() == 0) {
            assertTrue("no answer shown", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("feedback post error. Please try again!", result.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.qy_feedback_main_layout).getVisibility());

        // The server refuses a post whose content is blank.
        FeedbackPostTask.feedbackUrl = "http://127.0.0.1:" + server.getAddress().getPort() + SspEndpoints.FEEDBACK;
        new FeedbackPostTask(new ParamBuilder().addParam("content", " "), new FeedbackResponseListener(activity)).run();
        assertEquals("errCode: 40001, Please try again!", result.getText().toString());
    }
}
