package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvabex.sspsdk.ssp.taskpage.QyTaskPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Starts the example under Robolectric (the README's start command): the app initialises the SDK
 * against the stand-in server, then each button of the screen loads its ad, and the ad is clicked
 * and closed; every callback is printed. The screen is a phone's (360 x 780 dp), so that the ad area
 * below the buttons has room for a splash.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class, qualifiers = "w360dp-h780dp")
public class ExampleRun {

    @Test
    public void run() {
        ExampleApp app = (ExampleApp) RuntimeEnvironment.getApplication();
        waitFor(app, "onInitSuccess", "onInitFail");
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        String[][] kinds = {{"Splash", "splash"}, {"Banner", "banner"}, {"Interstitial", "interstitial"},
                {"Reward video", "reward"}, {"Express feed", "express"}, {"Native feed", "native"}};
        String[] titlePrefixes = {"Tap ", "CSJ ", "GDT ", "IQY "};
        for (int network = 0; network < ExampleActivity.NETWORKS.length; network++) {
            find(activity.buttons, ExampleActivity.NETWORKS[network]).performClick();
            for (String[] kind : kinds) {
                app.print("-- " + ExampleActivity.NETWORKS[network] + " " + kind[0]);
                app.printed.clear();
                find(activity.buttons, kind[0]).performClick();
                waitFor(app, kind[1] + " on" /* any load result */);
                awaitShow(app, kind[1]);
                idle(Duration.ofMillis(100));
                ViewGroup content = activity.findViewById(android.R.id.content);
                // An ad that shows on a page of its own (the IQY reward and full-screen pages) starts it: open it.
                Intent page = shadowOf(activity).getNextStartedActivity();
                if (page != null) {
                    content = pageContent(page);
                }
                View title = findLast(content, titlePrefixes[network]);
                if (title == null && page != null) {
                    title = findLast(content, "Open");
                }
                if (title != null) {
                    title.performClick();
                    idle(Duration.ofMillis(100));
                }
                if (kind[1].equals("reward") || kind[1].equals("splash")) {
                    idle(Duration.ofSeconds(6));
                }
                View close = findLast(content, "Close");
                if (close == null && page != null) {
                    close = findLast(content, "关闭");
                    if (close == null) {
                        close = content.findViewById(com.norvabex.sspsdk.R.id.qy_full_screen_ad_close_icon);
                    }
                }
                if (close != null) {
                    close.performClick();
                    idle(Duration.ofMillis(100));
                }
            }
        }
        // The bundled SDK's task page: its title and task rows come from the stand-in's task slot.
        app.print("-- Task page");
        find(activity.buttons, "Task page").performClick();
        android.app.Activity page = Robolectric.buildActivity(QyTaskPageActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        androidx.recyclerview.widget.RecyclerView list = page.findViewById(com.norvabex.sspsdk.R.id.qy_task_page_base_task_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        idle(Duration.ofSeconds(1));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        app.print("task page " + ((TextView) page.findViewById(com.norvabex.sspsdk.R.id.qy_task_page_title)).getText()
                + ", " + ((TextView) page.findViewById(com.norvabex.sspsdk.R.id.qy_task_page_progress_desc)).getText());
        for (int i = 0; i < list.getChildCount(); i++) {
            app.print("task " + ((TextView) list.getChildAt(i).findViewById(com.norvabex.sspsdk.R.id.qy_app_name)).getText()
                    + ": " + ((TextView) list.getChildAt(i).findViewById(com.norvabex.sspsdk.R.id.qy_app_title)).getText());
        }
        app.print("IQY win reports at the stand-in: " + app.server.requestCount(StandInServer.BID_INFO_PATH + "?bid_status=0"));
        app.print("done");
    }

    /** Gives a loaded ad that shows once its creative has arrived (the IQY ads) up to 3 s to show. */
    private static void awaitShow(ExampleApp app, String kind) {
        long end = System.currentTimeMillis() + 3_000L;
        while (System.currentTimeMillis() < end && app.printed.stream().noneMatch(line -> line.startsWith(kind + " onAdShow"))
                && app.printed.stream().noneMatch(line -> line.startsWith(kind + " onError"))) {
            idle(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static ViewGroup pageContent(Intent intent) {
        try {
            Class<? extends Activity> pageClass = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity page = Robolectric.buildActivity(pageClass, intent).setup().get();
            idle(Duration.ofMillis(100));
            return page.findViewById(android.R.id.content);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until a printed line starts with one of the prefixes (10 s at most). */
    public static String waitFor(ExampleApp app, String... prefixes) {
        long end = System.currentTimeMillis() + 10_000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String line : app.printed) {
                for (String prefix : prefixes) {
                    if (line.startsWith(prefix)) {
                        return line;
                    }
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("no line starting with " + String.join(" or ", prefixes) + " in " + app.printed);
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** The first view under root whose text is the given text. */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The last clickable text under root that starts with the prefix: that of the ad shown last, on top. */
    public static View findLast(View root, String prefix) {
        View found = null;
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(prefix) && root.hasOnClickListeners()) {
            found = root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = findLast(group.getChildAt(i), prefix);
                if (child != null) {
                    found = child;
                }
            }
        }
        return found;
    }
}
