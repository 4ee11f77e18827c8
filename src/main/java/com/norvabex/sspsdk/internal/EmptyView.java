/*
 * Each instance owns a WeakMessageHandler on the shared ssp_emptyView thread; message 1 drives the
 * visibility check, and startPolling and stopPolling gate it through the visible flag. Attach, the
 * end of a temporary detach and gained focus start polling; detach, the start of a temporary
 * detach and lost focus stop it. The detached flag turns detaches into a single onViewDetached
 * call on the listener until the next attach. The last ACTION_DOWN coordinates are kept in touchX
 * and touchY.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norvabex.sspsdk.R;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Zero-size view that polls visibility on a shared background thread while attached and focused.
 * When the check returns 0, it stops and posts EmptyViewReadyTask.
 */
public final class EmptyView extends View implements MessageCallback {
    /**
     * True while the view counts as detached. It starts true, so the first attach only flips it
     * and reports nothing.
     */
    public final AtomicBoolean detached;
    public final ViewInfo adSlot;
    public final WeakMessageHandler handler;
    public float touchX;
    public float touchY;
    /**
     * Must be true for polling to start or continue. handleMessage sets it false after posting the
     * ready task, so the ready task is posted at most once per true value.
     */
    public boolean attached;
    /**
     * Whether a poll loop is running. This keeps startPolling from stacking a second message-1
     * loop on the handler.
     */
    public boolean visible;
    public SplashViewListener listener;

    public EmptyView(final Context context, final ViewInfo topPosition) {
        super(context);
        Looper looper;
        // All EmptyViews share one HandlerThread, started lazily under the SdkHandlerThreads lock.
        synchronized (SdkHandlerThreads.class) {
            if (SdkHandlerThreads.emptyViewThread == null) {
                (SdkHandlerThreads.emptyViewThread = new HandlerThread("ssp_emptyView")).start();
            }
            looper = SdkHandlerThreads.emptyViewThread.getLooper();
        }
        this.handler = new WeakMessageHandler(looper, this);
        this.detached = new AtomicBoolean(true);
        // -999 marks that no ACTION_DOWN has been recorded yet.
        this.touchX = -999.0f;
        this.touchY = -999.0f;
        this.setId(R.id.qy_empty_view_id);
        this.adSlot = topPosition;
        // With 0x0 layout params the view takes no space in its parent.
        this.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
    }

    @Override
    public final void handleMessage(final Message message) {
        // Only message 1 is a poll; other messages are ignored.
        if (message.what != 1) {
            return;
        }
        // Once attached is false the loop ends here, because no message is re-posted.
        if (!this.attached) {
            return;
        }
        final ViewInfo adSlot = this.adSlot;
        // Keep polling every second until the visibility check reports 0.
        boolean shown = true;
        try {
            final int visibilityState = ViewVisibilityChecker.getVisibilityState(adSlot);
            if (visibilityState != 0) {
                shown = false;
            }
        } catch (Throwable t) {
            // A failing check counts as not ready, so polling carries on instead of stopping.
            shown = false;
        }
        if (!shown) {
            final Handler handler = this.handler;
            handler.sendEmptyMessageDelayed(1, 1000L);
            return;
        }
        this.attached = false;
        // stopPolling removes any pending poll and resets visible, so no poll follows the ready
        // post.
        this.stopPolling();
        // EmptyViewReadyTask is posted through AdConstants.DEFAULT_INSTANCE instead of being run
        // on the polling thread.
        AdConstants.DEFAULT_INSTANCE.post(new EmptyViewReadyTask(this));
    }

    public final void startPolling() {
        if (this.attached && !this.visible) {
            this.visible = true;
            this.handler.sendEmptyMessage(1);
        }
    }

    public final void stopPolling() {
        if (this.visible) {
            this.visible = false;
            // A null token removes every callback and message on this handler, which ends the poll
            // loop.
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public final boolean dispatchTouchEvent(final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.touchX = event.getX();
            this.touchY = event.getY();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.startPolling();
        // An attach only clears the flag; nothing is reported.
        if ((this.detached.get() ? 1 : 0) == 1) {
            this.detached.getAndSet(false);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.stopPolling();
        // Reports only on the change from attached to detached. getAndSet makes any later detach,
        // temporary or full, skip the listener until the next attach.
        if ((this.detached.get() ? 1 : 0) == 0 && !this.detached.getAndSet(true) && this.listener != null) {
            this.listener.onViewDetached();
        }
    }

    @Override
    public final void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        this.startPolling();
        if ((this.detached.get() ? 1 : 0) == 1) {
            this.detached.getAndSet(false);
        }
    }

    @Override
    public final void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        this.stopPolling();
        // Follows the same single-report rule as onDetachedFromWindow, so a temporary detach also
        // counts.
        if ((this.detached.get() ? 1 : 0) == 0 && !this.detached.getAndSet(true) && this.listener != null) {
            this.listener.onViewDetached();
        }
    }

    @Override
    public final void onWindowFocusChanged(final boolean b) {
        super.onWindowFocusChanged(b);
        if (this.listener != null) {
            // Focus changes reach the listener before polling is toggled.
            this.listener.onWindowFocusChanged(b);
        }
        if (b) {
            this.startPolling();
        } else {
            this.stopPolling();
        }
    }
}
