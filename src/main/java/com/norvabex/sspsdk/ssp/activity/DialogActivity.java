/*
 * Shows a two-button prompt after an app install, reading the app name, apkName and deeplink from
 * the launching intent's extras in onCreate. The message names the app when appName is non-empty
 * and falls back to a generic sentence otherwise. Both buttons go through onClick: the negative
 * one just closes the screen, and the positive one opens the deeplink through IntentUtils before
 * closing. The back key does nothing, so the buttons are the only way to leave.
 */
package com.norvabex.sspsdk.ssp.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.internal.IntentUtils;

/**
 * App installed dialog。
 */
public class DialogActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set from the intent in onCreate and read only when the positive button is pressed; it is
     * null if the extra was absent.
     */
    private String apkName;
    private String deeplink;

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.qy_dialog_negative_btn) {
            finish();
        } else if (id == R.id.qy_dialog_positive_btn) {
            IntentUtils.openDeepLink(true, this, deeplink, apkName);
            finish();
        }
    }

    /**
     * Left empty so the back key cannot dismiss the prompt.
     */
    @Override
    public final void onBackPressed() {
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_activity_dialog);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.getDecorView().setForceDarkAllowed(false);
        }
        Intent intent = getIntent();
        apkName = intent.getStringExtra("apkName");
        deeplink = intent.getStringExtra("deeplink");
        String appName = intent.getStringExtra("appName");

        if (!TextUtils.isEmpty(appName)) {
            ((TextView) findViewById(R.id.qy_dialog_msg)).setText("您刚刚安装了精选应用【" + appName + "】，快来体验一下吧？");
        } else {
            ((TextView) findViewById(R.id.qy_dialog_msg)).setText("您刚刚安装了一款精选应用，快来体验一下吧？");
        }
        findViewById(R.id.qy_dialog_negative_btn).setOnClickListener(this);
        findViewById(R.id.qy_dialog_positive_btn).setOnClickListener(this);
    }

}
