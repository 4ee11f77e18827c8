package com.norvabex.sspsdk.internal;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvabex.sspsdk.ssp.taskpage.QyTaskPageActivity;

/**
 * Dialog of the task page built from a TaskDialogConfig: title, message and one or two buttons.
 * The positive button closes the dialog; the negative one also finishes the page of the
 * config's listener.
 */
public final class TaskDialog extends FullScreenDialog implements View.OnClickListener {
    public final TaskDialogConfig config;
    public final TextView positiveButton;
    public final TextView negativeButton;

    public TaskDialog(QyTaskPageActivity activity, TaskDialogConfig config) {
        super(activity);
        this.config = config;
        setCancelable(config.cancelable);
        int padding = DisplayUtils.dpToPx(activity, 20.0f);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(0xFFFFFFFF);
        box.setPadding(padding, padding, padding, padding);
        root.addView(box, new LinearLayout.LayoutParams(DisplayUtils.dpToPx(activity, 280.0f),
                LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView titleView = new TextView(activity);
        titleView.setText(config.title);
        titleView.setTextColor(0xFF222222);
        titleView.setTextSize(17.0f);
        titleView.setGravity(Gravity.CENTER);
        box.addView(titleView);

        TextView messageView = new TextView(activity);
        messageView.setText(config.message);
        messageView.setTextColor(0xFF555555);
        messageView.setPadding(0, padding / 2, 0, padding / 2);
        box.addView(messageView);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        box.addView(buttons);
        negativeButton = newButton(activity, config.negativeText, 0xFFDDDDDD, 0xFF222222);
        negativeButton.setVisibility(config.showNegative ? View.VISIBLE : View.GONE);
        buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, padding * 2, 1.0f));
        positiveButton = newButton(activity, config.positiveText, 0xFFFF5A36, 0xFFFFFFFF);
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, padding * 2, 1.0f));
        setContentView(root);
    }

    private TextView newButton(QyTaskPageActivity activity, String text, int background, int textColor) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundColor(background);
        button.setTextColor(textColor);
        button.setOnClickListener(this);
        return button;
    }

    @Override
    public final void onClick(View v) {
        dismiss();
        if (v == negativeButton && config.listener != null) {
            config.listener.activity.finish();
        }
    }
}
