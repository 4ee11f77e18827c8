/*
 * Wraps a countdown reward view in a frame that draws a colored glow around it and animates size,
 * scale and glow when the reward state changes. The content sits 32dp in from the container's top
 * and left. A GlowView drawn beneath the content paints two blurred passes of a left-rounded shape
 * into the margin around it. Callers drive everything through updateLayout. An animated update
 * that arrives while the content is not yet claimed runs a 220ms resize plus a 560ms settle
 * animation; other updates write the layout directly and either start the looping pulses or stop
 * them. This container and its GlowView each hold animator fields, which are cancelled and
 * returned to resting glow values when updates turn animation off or the view detaches.
 */
package com.tapsdk.tapad;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;

import com.tapsdk.tapad.group.utils.UIUtils;

public final class GlowContainer extends FrameLayout {
  public static final int STATE_NONE = 0;
  /**
   * Length of one cycle, used for both the container's scale loop and the glow's own loop.
   */
  private static final long PULSE_MS = 3200L;
  /**
   * Resting scale restored whenever pulsing stops; the scale pulse grows from it to 1.02.
   */
  private static final float IDLE_SCALE = 1f;

  public final GlowView glowView;
  public final CountdownRewardView contentView;

  public final LinearInterpolator linearInterpolator = new LinearInterpolator();
  public final TimeInterpolator decelerateInterpolator =
      new PathInterpolator(0.18f, 0.9f, 0.28f, 1f);
  public final TimeInterpolator easeInOutInterpolator =
      new PathInterpolator(0.42f, 0f, 0.58f, 1f);
  /**
   * easeOutInterpolator shapes the 220ms resize, and easeInOutInterpolator shapes the scale pulse.
   */
  public final TimeInterpolator easeOutInterpolator = new PathInterpolator(0f, 0f, 0.58f, 1f);

  /**
   * Resize animation from the previous to the target size and margins; it is cancelled and
   * replaced on each update that resizes.
   */
  public ValueAnimator moveAnimator;

  public ValueAnimator settleAnimator;

  /**
   * Infinite scale loop created by startPulse; set back to null whenever it is cancelled.
   */
  public ValueAnimator pulseAnimator;

  public GlowContainer(Activity context, String skipPosition) {
    super(context);
    setClipChildren(false);
    setClipToPadding(false);
    // The container takes clicks, while the content is made non-clickable and non-focusable, so
    // presses land here and trigger the dimming in setPressed.
    setClickable(true);

    // Added first so the glow is drawn beneath the content view.
    glowView = new GlowView(context);
    addView(glowView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

    contentView = new CountdownRewardView(context, skipPosition);
    contentView.setClickable(false);
    contentView.setFocusable(false);
    // Content starts at its own reported size, offset by the inset on top and left; updateLayout
    // later sizes the container to leave the same inset on the right and bottom.
    LayoutParams contentParams =
        new LayoutParams(contentView.getTotalWidth(), contentView.getMinHeight());
    contentParams.leftMargin = getInsetPx();
    contentParams.topMargin = getInsetPx();
    addView(contentView, contentParams);
  }

  public void updateLayout(int layoutState, float rewardProgress, boolean animated,
      int desiredTopMargin) {
    // Read before contentView.update so that shouldAnimate reflects the claimed flag as it was on
    // entry.
    final boolean previousVisible = contentView.claimed;
    final LayoutParams lastContentParams =
        (LayoutParams) contentView.getLayoutParams();
    // Without layout params yet, the content's own reported size serves as the start size of the
    // resize.
    final int previousWidth = lastContentParams != null ? lastContentParams.width
        : contentView.getTotalWidth();
    final int previousHeight =
        lastContentParams != null ? lastContentParams.height : contentView.getMinHeight();
    final LayoutSnapshot previousSelfParams;
    // The resize path needs this container's FrameLayout params; any other params leave the
    // snapshot null and force the direct path.
    if (this.getLayoutParams() instanceof LayoutParams) {
      final LayoutParams params = (LayoutParams) this.getLayoutParams();
      previousSelfParams = new LayoutSnapshot(params.width, params.height, params.topMargin,
          params.rightMargin);
    } else {
      previousSelfParams = null;
    }

    contentView.update(rewardProgress, layoutState, animated);
    final boolean shouldAnimate = animated && !previousVisible;

    final int targetWidth = contentView.getTotalWidth();
    final int targetHeight = contentView.getMinHeight();

    final int contentTargetWidth = contentView.getTotalWidth();
    // Container size is the content size plus the inset on both sides; e.g. content of 200x60 px
    // with a 96 px inset gives 392x252.
    final int targetSelfWidth = contentTargetWidth + getInsetPx() * 2;

    final int contentTargetHeight = contentView.getMinHeight();
    final int targetSelfHeight = contentTargetHeight + getInsetPx() * 2;

    // Integer.MIN_VALUE 表示保持当前 topMargin
    final int targetTopMargin =
        desiredTopMargin >= 0 ? Math.max(0, desiredTopMargin - getInsetPx()) : Integer.MIN_VALUE;
    // The base right margin is minus the inset; for content that is unclaimed with variant "B",
    // the negation of dp2px(-10f) is also added.
    final int targetRightMargin =
        -(contentView.claimed || !"B".equals(contentView.variant)
            ? 0
            : UIUtils.dp2px(contentView.getContext(), -10f)) - getInsetPx();

    // The resize needs a concrete top margin: desiredTopMargin 100 with a 96 px inset gives 4, 50
    // clamps to 0, and any negative request yields the keep sentinel and takes the direct path.
    if (shouldAnimate && previousSelfParams != null && targetTopMargin != Integer.MIN_VALUE) {
      final LayoutSnapshot endSelf = new LayoutSnapshot(targetSelfWidth, targetSelfHeight,
          targetTopMargin, targetRightMargin);

      // A running resize is dropped so two animators never write the params at once.
      if (moveAnimator != null) {
        moveAnimator.cancel();
        moveAnimator = null;
      }
      moveAnimator = ValueAnimator.ofFloat(0f, 1f);
      moveAnimator.setDuration(220L);
      moveAnimator.setInterpolator(easeOutInterpolator);
      moveAnimator.addUpdateListener(
          new ResizeUpdateListener(this, previousWidth, targetWidth, previousHeight,
              targetHeight, previousSelfParams, endSelf));
      moveAnimator.start();

      // Both pulses stop and scale and glow return to resting values, so the settle animation
      // starts from a known state.
      if (settleAnimator != null) {
        settleAnimator.cancel();
      }
      if (pulseAnimator != null) {
        pulseAnimator.cancel();
        pulseAnimator = null;
      }
      setScaleX(IDLE_SCALE);
      setScaleY(IDLE_SCALE);
      if (glowView.pulseAnimator != null) {
        glowView.pulseAnimator.cancel();
        glowView.pulseAnimator = null;
      }
      glowView.innerAlpha = 0.62f;
      glowView.innerBlurDp = 12f;
      glowView.outerAlpha = 0.26f;
      glowView.outerBlurDp = 24f;

      settleAnimator = ValueAnimator.ofFloat(0f, 1f);
      settleAnimator.setDuration(560L);
      settleAnimator.setInterpolator(linearInterpolator);
      settleAnimator.addUpdateListener(new SettleUpdateListener(this));
      settleAnimator.addListener(new SettleEndListener(this));
      settleAnimator.start();
      // The targets are handed to the resize listener instead of being applied through
      // applyLayoutParams here.
      return;
    }

    // Direct path: a leftover resize is cancelled so it cannot overwrite the params set below.
    if (moveAnimator != null) {
      moveAnimator.cancel();
      moveAnimator = null;
    }

    // Without animation everything returns to rest; with animation startPulse runs, and it leaves
    // any loop that is already running untouched.
    if (!animated) {
      if (settleAnimator != null) {
        settleAnimator.cancel();
        settleAnimator = null;
      }
      if (pulseAnimator != null) {
        pulseAnimator.cancel();
        pulseAnimator = null;
      }
      setScaleX(IDLE_SCALE);
      setScaleY(IDLE_SCALE);
      if (glowView.pulseAnimator != null) {
        glowView.pulseAnimator.cancel();
        glowView.pulseAnimator = null;
      }
      glowView.innerAlpha = 0.62f;
      glowView.innerBlurDp = 12f;
      glowView.outerAlpha = 0.26f;
      glowView.outerBlurDp = 24f;
    } else {
      startPulse();
    }

    // A negative desiredTopMargin arrives here as the sentinel, so only size and right margin
    // change.
    applyLayoutParams(targetSelfWidth, targetSelfHeight, targetTopMargin, targetRightMargin);

    final LayoutParams contentLayoutParams =
        (LayoutParams) contentView.getLayoutParams();
    final int contentLeftMargin = getInsetPx();
    final int contentTopMargin = getInsetPx();
    // The params are updated in place either way, but setLayoutParams, which requests a new
    // layout, runs only when a value differs.
    final boolean contentChanged =
        contentLayoutParams.width != targetWidth
            || contentLayoutParams.height != targetHeight
            || contentLayoutParams.leftMargin != contentLeftMargin
            || contentLayoutParams.topMargin != contentTopMargin;
    contentLayoutParams.width = targetWidth;
    contentLayoutParams.height = targetHeight;
    contentLayoutParams.leftMargin = getInsetPx();
    contentLayoutParams.topMargin = getInsetPx();
    if (contentChanged) {
      contentView.setLayoutParams(contentLayoutParams);
    }

    // Glow geometry follows the content: the same size, offset by the inset, so the shape traces
    // the content's outline.
    final int glowOffset = getInsetPx();
    glowView.active = animated;
    glowView.glowWidth = targetWidth;
    glowView.glowHeight = targetHeight;
    glowView.glowOffset = glowOffset;
    if (!animated) {
      if (glowView.pulseAnimator != null) {
        glowView.pulseAnimator.cancel();
        glowView.pulseAnimator = null;
      }
      glowView.innerAlpha = 0.62f;
      glowView.innerBlurDp = 12f;
      glowView.outerAlpha = 0.26f;
      glowView.outerBlurDp = 24f;
    } else if (glowView.pulseAnimator == null) {
      glowView.innerAlpha = 0.62f;
      glowView.innerBlurDp = 12f;
      glowView.outerAlpha = 0.26f;
      glowView.outerBlurDp = 24f;
    }
    glowView.invalidate();
  }

  /**
   * 32dp in pixels; it sets both the content offset and the glow offset, and it leaves room for
   * the resting 24dp outer blur.
   */
  public int getInsetPx() {
    return UIUtils.dp2px(getContext(), 32f);
  }

  /**
   * Writes size and margins into this container's FrameLayout params and does nothing for any
   * other param type; Integer.MIN_VALUE as topMargin keeps the current top margin and is left out
   * of the change test.
   */
  public void applyLayoutParams(
      int width, int height, int topMargin, int rightMargin) {
    if (!(getLayoutParams() instanceof LayoutParams)) {
      return;
    }
    final LayoutParams params = (LayoutParams) getLayoutParams();
    boolean changed = false;
    if (params.width != width || params.height != height || params.rightMargin != rightMargin) {
      changed = true;
    }
    params.width = width;
    params.height = height;
    if (topMargin != Integer.MIN_VALUE) {
      if (changed || params.topMargin != topMargin) {
        changed = true;
      }
      params.topMargin = topMargin;
    }
    params.rightMargin = rightMargin;
    // Only a real change triggers setLayoutParams and the layout request that follows it.
    if (changed) {
      setLayoutParams(params);
    }
  }

  /**
   * Points the glow at the content's current size, then starts two infinite 3200ms loops: the
   * glow's own and this container's scale. Each starts only if its field is null, so repeated
   * animated updates keep the existing loops running without restarting them.
   */
  public void startPulse() {
    final int glowWidth = contentView.getTotalWidth();
    final int glowHeight = contentView.getMinHeight();
    final int glowOffset = getInsetPx();
    glowView.active = true;
    glowView.glowWidth = glowWidth;
    glowView.glowHeight = glowHeight;
    glowView.glowOffset = glowOffset;
    if (glowView.pulseAnimator == null) {
      glowView.innerAlpha = 0.62f;
      glowView.innerBlurDp = 12f;
      glowView.outerAlpha = 0.26f;
      glowView.outerBlurDp = 24f;
    }
    glowView.invalidate();

    if (glowView.pulseAnimator == null) {
      glowView.pulseAnimator = ValueAnimator.ofFloat(0f, 1f);
      glowView.pulseAnimator.setDuration(PULSE_MS);
      glowView.pulseAnimator.setInterpolator(glowView.linearInterpolator);
      glowView.pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
      glowView.pulseAnimator.addUpdateListener(new GlowPulseListener(glowView));
      glowView.pulseAnimator.start();
    }

    if (pulseAnimator != null) {
      return;
    }

    pulseAnimator = ValueAnimator.ofFloat(0f, 1f);
    pulseAnimator.setDuration(PULSE_MS);
    pulseAnimator.setInterpolator(linearInterpolator);
    pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
    pulseAnimator.addUpdateListener(
        animation -> {
          // Scale runs 1 to 1.02 and back each cycle; e.g. fraction 0.25 folds to 0.5, stays 0.5
          // on the symmetric ease curve, and gives scale 1.01.
          final float fraction = (float) animation.getAnimatedValue();
          final float eased = getLoopFraction(fraction);
          final float scale = lerp(IDLE_SCALE, 1.02f, easeInOutInterpolator.getInterpolation(eased));
          setScaleX(scale);
          setScaleY(scale);
        });
    pulseAnimator.start();
  }

  // 将 0..1 的循环进度映射为先升后降的 0..1..0
  private static float getLoopFraction(float fraction) {
    // Both ends map to 0, so each repeat of the loop joins without a jump; e.g. 0.75 gives 0.5.
    if (fraction <= 0.5f) {
      return fraction / 0.5f;
    }
    return (1f - fraction) / 0.5f;
  }

  /**
   * No clamping is applied: fractions outside 0..1 extrapolate past start or end.
   */
  public static float lerp(float start, float end, float fraction) {
    return start + (end - start) * fraction;
  }

  /**
   * Math.round rounds halves up; e.g. fraction 0.5 between 10 and 15 gives 12.5 and then 13.
   */
  public static int lerpRound(float fraction, int start, int end) {
    return Math.round(lerp(start, end, fraction));
  }

  @Override
  public void setPressed(boolean pressed) {
    super.setPressed(pressed);
    // Dims to 0.82 alpha while pressed and restores full alpha on release.
    if (pressed) {
      setAlpha(0.82f);
    } else {
      setAlpha(1f);
    }
  }

  @Override
  public void onDetachedFromWindow() {
    // Cancels all three container animators and the glow's loop, then restores resting scale and
    // glow values, so nothing keeps animating a detached view and a reattach starts from rest.
    if (moveAnimator != null) {
      moveAnimator.cancel();
      moveAnimator = null;
    }
    if (settleAnimator != null) {
      settleAnimator.cancel();
      settleAnimator = null;
    }
    if (pulseAnimator != null) {
      pulseAnimator.cancel();
      pulseAnimator = null;
    }
    setScaleX(IDLE_SCALE);
    setScaleY(IDLE_SCALE);
    if (glowView.pulseAnimator != null) {
      glowView.pulseAnimator.cancel();
      glowView.pulseAnimator = null;
    }
    glowView.innerAlpha = 0.62f;
    glowView.innerBlurDp = 12f;
    glowView.outerAlpha = 0.26f;
    glowView.outerBlurDp = 24f;
    super.onDetachedFromWindow();
  }

  /**
   * Immutable capture of width, height, top margin and right margin, used as the start and end
   * points of the resize.
   */
  public static final class LayoutSnapshot {
    public final int width;
    public final int height;
    public final int topMargin;
    public final int rightMargin;

    public LayoutSnapshot(int width, int height, int topMargin, int rightMargin) {
      this.width = width;
      this.height = height;
      this.topMargin = topMargin;
      this.rightMargin = rightMargin;
    }
  }

  /**
   * Paints only the glow. GlowContainer writes its geometry, alpha and blur fields and creates its
   * pulseAnimator in startPulse.
   */
  public static final class GlowView extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();
    public final RectF bounds = new RectF();
    public final LinearInterpolator linearInterpolator = new LinearInterpolator();
    public final TimeInterpolator easeInOutInterpolator =
        new PathInterpolator(0.42f, 0f, 0.58f, 1f);

    /**
     * Drawing is skipped unless active is set and both glowWidth and glowHeight are positive.
     */
    public boolean active;
    public int glowWidth;
    public int glowHeight;
    public int glowOffset;
    /**
     * Resting glow values; GlowContainer writes these same numbers back whenever it stops pulsing.
     */
    public float innerAlpha = 0.62f;
    public float outerAlpha = 0.26f;
    public float innerBlurDp = 12f;
    public float outerBlurDp = 24f;
    public ValueAnimator pulseAnimator;

    public GlowView(Activity context) {
      super(context);
      // BlurMaskFilter 需要软件绘制
      setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void onDraw(Canvas canvas) {
      if (!active || glowWidth <= 0 || glowHeight <= 0) {
        return;
      }

      // Using glowOffset on both axes matches the content's inset margins, so the shape sits
      // exactly over the content.
      bounds.set(
          glowOffset,
          glowOffset,
          glowOffset + glowWidth,
          glowOffset + glowHeight);

      path.reset();
      // Radius is half the height, and only the left corners use it, giving a round left end and
      // square right corners; e.g. height 60 gives radius 30. Radii pairs run top-left, top-right,
      // bottom-right, bottom-left.
      final float radius = bounds.height() / 2f;
      final float[] radii =
          new float[] {
            radius,
            radius,
            0f,
            0f,
            0f,
            0f,
            radius,
            radius
          };
      path.addRoundRect(bounds, radii, Path.Direction.CW);

      // Blur.OUTER paints only outside the shape, so the area under the content stays clear. This
      // first pass is the wide, faint halo: alpha 0.26 maps to 66 of 255.
      paint.setColor(Color.argb(Math.round(outerAlpha * 255f), 0, 227, 204));
      paint.setStyle(Paint.Style.FILL);
      paint.setMaskFilter(
          new BlurMaskFilter(
              UIUtils.dp2px(getContext(), outerBlurDp), BlurMaskFilter.Blur.OUTER));
      canvas.drawPath(path, paint);

      // The second pass is narrower and brighter: at rest, alpha 0.62 maps to 158 of 255 with a
      // 12dp blur.
      paint.setColor(Color.argb(Math.round(innerAlpha * 255f), 0, 227, 204));
      paint.setMaskFilter(
          new BlurMaskFilter(
              UIUtils.dp2px(getContext(), innerBlurDp), BlurMaskFilter.Blur.OUTER));
      canvas.drawPath(path, paint);
      // The shared paint is left without a mask filter after drawing.
      paint.setMaskFilter(null);
    }
  }
}
