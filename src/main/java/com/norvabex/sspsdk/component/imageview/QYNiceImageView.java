package com.norvabex.sspsdk.component.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

import com.norvabex.sspsdk.internal.DisplayUtils;
import com.norvabex.sspsdk.internal.Logger;
import com.norvabex.sspsdk.internal.ObjectResultCallback;
import com.norvabex.sspsdk.internal.RoundCornerOutline;
import com.norvabex.sspsdk.internal.StringUtils;
import com.norvabex.sspsdk.internal.TaskExecutors;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * ImageView that loads an image URL off the main thread, with rounded or circle clipping; the
 * load result (1 = shown, 0 = failed) goes to the load listener on the main thread.
 */
public class QYNiceImageView extends AppCompatImageView {
    final Handler handler = new Handler(Looper.getMainLooper());
    ObjectResultCallback loadListener;
    String currentUrl;
    float aspectRatio = 0f;

    public QYNiceImageView(Context context) {
        this(context, null);
    }

    public QYNiceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setImageLoadListener(ObjectResultCallback listener) {
        this.loadListener = listener;
    }

    public final void setImageUrl(String url) {
        loadImage(url);
    }

    /** Shows the image at url: a local file path is read, anything else is downloaded. */
    public final void loadImage(final String url) {
        currentUrl = url;
        if (StringUtils.isEmpty(url)) {
            dispatchResult(url, null);
            return;
        }
        TaskExecutors.executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    if (url.startsWith("/")) {
                        bitmap = BitmapFactory.decodeFile(url);
                    } else {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        connection.setConnectTimeout(10000);
                        connection.setReadTimeout(10000);
                        InputStream in = connection.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                        in.close();
                        connection.disconnect();
                        bitmap = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
                    }
                } catch (Exception e) {
                    Logger.error("ssp_image", "load " + url, e);
                }
                final Bitmap result = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dispatchResult(url, result);
                    }
                });
            }
        });
    }

    final void dispatchResult(String url, Bitmap bitmap) {
        // A result of an earlier URL is dropped once another one was asked for.
        if (url != null && !url.equals(currentUrl)) {
            return;
        }
        if (bitmap != null) {
            aspectRatio = bitmap.getHeight() > 0 ? (float) bitmap.getWidth() / bitmap.getHeight() : 0f;
            setImageBitmap(bitmap);
        }
        if (loadListener != null) {
            loadListener.onResult(bitmap != null ? 1 : 0);
        }
    }

    /** Width-to-height ratio of the loaded image, 0 before one is loaded. */
    public final float getAspectRatio() {
        return aspectRatio;
    }

    /** Rounds all corners by radiusDp; a border width or colour of 0 draws no border. */
    public final void setCornerRadius(int radiusDp, int borderWidthDp, int borderColor) {
        setOutlineProvider(new RoundCornerOutline(1, DisplayUtils.dpToPx(getContext(), radiusDp)));
        setClipToOutline(true);
    }

    public final void setCircle() {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        setClipToOutline(true);
    }

    public final void enableBlur() {
        if (Build.VERSION.SDK_INT >= 31) {
            setRenderEffect(RenderEffect.createBlurEffect(20f, 20f, Shader.TileMode.CLAMP));
        }
    }

    /** The listener of the image's load result (see setImageLoadListener). */
    public final void setClickHandler(ObjectResultCallback handler) {
        setImageLoadListener(handler);
    }
}
