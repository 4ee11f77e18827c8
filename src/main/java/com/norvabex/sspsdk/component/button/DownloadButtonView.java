package com.norvabex.sspsdk.component.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.norvabex.sspsdk.internal.DownloadButtonController;

/**
 * The download button of banners, cards and landing pages: shows the app's download state
 * (0 idle, 1 downloading with its progress, other codes as DownloadTaskManager reports them).
 */
public class DownloadButtonView extends AppCompatTextView {
    public DownloadButtonController controller;
    public int state = 0;
    public int progress = 0;
    public float cornerRadius = 0f;
    public final GradientDrawable background = new GradientDrawable();
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF progressRect = new RectF();
    public boolean showSensor;

    public DownloadButtonView(Context context) {
        this(context, null);
    }

    public DownloadButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        background.setColor(0xFF2F80ED);
        setBackground(background);
        progressPaint.setColor(0x55FFFFFF);
    }

    public final void setController(DownloadButtonController controller) {
        this.controller = controller;
    }

    public final void setState(int state) {
        this.state = state;
        invalidate();
    }

    public final int getState() {
        return state;
    }

    /** Progress of a running download, 0 to 100. */
    public final void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        setText(this.progress + "%");
        invalidate();
    }

    public final void setCornerRadius(float radiusPx) {
        cornerRadius = radiusPx;
        background.setCornerRadius(radiusPx);
        invalidate();
    }

    /**
     * While a shake/twist view and its text lie over the button, the button draws its own text
     * only during a download (state 1), when the text over it is hidden.
     */
    public final void setShowSensor(boolean showSensor) {
        this.showSensor = showSensor;
        invalidate();
    }

    /**
     * The full-screen layouts' names for setShowSensor, called where they lay the shake/twist
     * view over the button.
     */
    public final void setCoverButton(boolean cover) {
        setShowSensor(cover);
    }

    public final void setVisible(boolean visible) {
        setShowSensor(visible);
    }

    /** Fills the button with a gradient of the colours; fewer than two keep its plain colour. */
    public final void setTintStates(int[] colors) {
        if (colors.length > 1) {
            background.setColors(colors);
        }
    }

    /** The apk name the controller was given. */
    public final String getApkName() {
        return controller != null ? controller.appName : null;
    }

    /** The download address the controller was given. */
    public final String getPackageName() {
        return controller != null ? controller.packageName : null;
    }

    /** Tag of a click on this button: the download it stands for. */
    public final String getClickTag() {
        return getPackageName();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == 1 && progress > 0) {
            progressRect.set(0, 0, getWidth() * progress / 100f, getHeight());
            canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, progressPaint);
        }
        if (!showSensor || state == 1) {
            super.onDraw(canvas);
        }
    }
}
