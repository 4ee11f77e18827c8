package com.norvabex.sspsdk.component.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.ssp.activity.QyDetailPageActivityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;

/**
 * The landing page's script dialogs. Robolectric's WebView runs no JavaScript, so the test reads the
 * page that the WebView loads from the stand-in and calls the page's chrome client with the script's
 * confirm and prompt, as the WebView would.
 */
@RunWith(RobolectricTestRunner.class)
public class LandingPageScriptDialogsTest {

    @Test
    public void scriptConfirmAndPromptShowTheirDialogsAndTheButtonsAnswerTheScript() throws Exception {
        StandInServer server = StandInServer.start(getClass().getResourceAsStream("/standin/example.json"));
        try {
            QyWebViewDataBean bean = new QyWebViewDataBean();
            bean.setUrl(server.baseUrl() + "/landing/b");
            bean.enableDefaultConfig();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), QyDetailPageActivityNew.class);
            QyDetailPageActivityNew page = Robolectric.buildActivity(QyDetailPageActivityNew.class,
                    intent.putExtra("dataBean", bean)).setup().get();
            WebView web = ((QyWebViewPanel) page.findViewById(R.id.qy_detail_page_panel)).getWebView();
            String url = shadowOf(web).getLastLoadedUrl();
            String html;
            try (InputStream in = new URL(url).openStream()) {
                html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            }
            Matcher confirm = Pattern.compile("confirm\\('([^']*)'\\)").matcher(html);
            Matcher prompt = Pattern.compile("prompt\\('([^']*)', '([^']*)'\\)").matcher(html);
            assertTrue(confirm.find() && prompt.find());
            WebChromeClient chrome = shadowOf(web).getWebChromeClient();
            // The shadow's cancel() records the cancel instead of answering the receiver.
            JsResult.ResultReceiver webView = result -> { };

            for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
                boolean positive = button == DialogInterface.BUTTON_POSITIVE;
                JsResult ok = new JsResult(webView);
                assertTrue(chrome.onJsConfirm(web, url, confirm.group(1), ok));
                assertEquals(confirm.group(1), press(button, null, null));
                assertEquals(positive, ok.getResult());
                assertEquals(!positive, shadowOf(ok).wasCancelled());

                JsPromptResult who = new JsPromptResult(webView);
                assertTrue(chrome.onJsPrompt(web, url, prompt.group(1), prompt.group(2), who));
                assertEquals(prompt.group(1), press(button, prompt.group(2), "Ann"));
                assertEquals(positive ? "Ann" : null, who.getStringResult());
                assertEquals(!positive, shadowOf(who).wasCancelled());
            }
        } finally {
            server.stop();
        }
    }

    /** Types the text over the prompt's default value (when given), presses the button of the dialog shown; its message. */
    private static String press(int button, String defaultValue, String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        if (text != null) {
            EditText input = (EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
            assertEquals(defaultValue, input.getText().toString());
            input.setText(text);
        }
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
