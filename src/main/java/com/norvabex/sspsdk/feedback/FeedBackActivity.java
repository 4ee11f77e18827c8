package com.norvabex.sspsdk.feedback;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.internal.FeedbackAnimatorListener;
import com.norvabex.sspsdk.internal.FeedbackPostTask;
import com.norvabex.sspsdk.internal.FeedbackResponseListener;
import com.norvabex.sspsdk.internal.ParamBuilder;
import com.norvabex.sspsdk.internal.SdkConfig;
import com.norvabex.sspsdk.internal.TaskExecutors;

/**
 * The SDK's feedback screen: the text written here is posted to the feedback server; on success
 * the form fades out and the result is shown.
 */
public class FeedBackActivity extends AppCompatActivity implements FeedbackView, View.OnClickListener {
    private EditText contentView;
    private TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_activity_feedback);
        contentView = findViewById(R.id.qy_feedback_content);
        resultView = findViewById(R.id.qy_feedback_result);
        findViewById(R.id.qy_feedback_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String content = contentView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            resultView.setText("请填写反馈内容");
            return;
        }
        v.setEnabled(false);
        ParamBuilder params = new ParamBuilder()
                .addParam("content", content)
                .addParam("appKey", String.valueOf(SdkConfig.appKey))
                .addParam("packageName", getPackageName());
        TaskExecutors.executor.execute(new FeedbackPostTask(params, new FeedbackResponseListener(this)));
    }

    @Override
    public void showResult(final String error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.qy_feedback_submit).setEnabled(true);
                if (error != null) {
                    resultView.setText(error);
                    return;
                }
                resultView.setText("反馈成功，感谢您的反馈！");
                findViewById(R.id.qy_feedback_main_layout).animate().alpha(0f).setDuration(300)
                        .setListener(new FeedbackAnimatorListener(FeedBackActivity.this));
            }
        });
    }
}
