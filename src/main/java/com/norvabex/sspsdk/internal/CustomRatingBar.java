/*
 * RatingBar whose star images come from styled attributes and are drawn through a
 * ProgressLayerDrawable with background, secondary-progress and progress layers. The constructor
 * reads colours, scale, spacing and drawable ids first, then builds the layered drawable and
 * installs it through setProgressDrawable, which applies the tints. onMeasure sizes the width from
 * the star image's aspect ratio. setNumStars keeps each layer in step with the star count.
 */
package com.norvabex.sspsdk.internal;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.RatingBar;

import androidx.appcompat.app.AppCompatActivity;

import com.norvabex.sspsdk.R;

public final class CustomRatingBar extends RatingBar {
    public final boolean rightToLeft;
    public float starSpacing;
    public ColorStateList starTint;
    public ColorStateList secondaryTint;
    public ColorStateList backgroundTint;
    public final float scaleFactor;
    public final boolean keepOriginColor;
    public final int backgroundDrawableId;
    public final int starDrawableId;

    public final ProgressLayerDrawable ratingDrawable;

    public CustomRatingBar(AppCompatActivity context) {
        super(context, null);
        // The attribute set is null, so only theme and default values can fill these attributes.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(null, R.styleable.qy_reward_andratingbar, 0, 0);
        boolean z = obtainStyledAttributes.getBoolean(R.styleable.qy_reward_andratingbar_qy_right2left, false);
        this.rightToLeft = z;
        if (obtainStyledAttributes.hasValue(R.styleable.qy_reward_andratingbar_qy_star_color)) {
            // In right-to-left mode the colours swap roles: the star colour tints the background
            // and the background colour tints the stars. The secondary colour is read only in
            // left-to-right mode.
            if (z) {
                this.backgroundTint = obtainStyledAttributes.getColorStateList(R.styleable.qy_reward_andratingbar_qy_star_color);
            } else {
                this.starTint = obtainStyledAttributes.getColorStateList(R.styleable.qy_reward_andratingbar_qy_star_color);
            }
        }
        if (obtainStyledAttributes.hasValue(R.styleable.qy_reward_andratingbar_qy_substar_color) && !z) {
            this.secondaryTint = obtainStyledAttributes.getColorStateList(R.styleable.qy_reward_andratingbar_qy_substar_color);
        }
        if (obtainStyledAttributes.hasValue(R.styleable.qy_reward_andratingbar_qy_bg_color)) {
            if (z) {
                this.starTint = obtainStyledAttributes.getColorStateList(R.styleable.qy_reward_andratingbar_qy_bg_color);
            } else {
                this.backgroundTint = obtainStyledAttributes.getColorStateList(R.styleable.qy_reward_andratingbar_qy_bg_color);
            }
        }
        this.keepOriginColor = obtainStyledAttributes.getBoolean(R.styleable.qy_reward_andratingbar_qy_keep_origincolor, false);
        this.scaleFactor = obtainStyledAttributes.getFloat(R.styleable.qy_reward_andratingbar_qy_scale_factor, 1.0f);
        this.starSpacing = obtainStyledAttributes.getDimension(R.styleable.qy_reward_andratingbar_qy_star_spacing, 0.0f);
        this.starDrawableId = obtainStyledAttributes.getResourceId(R.styleable.qy_reward_andratingbar_qy_star_drawable, R.drawable.qy_ic_baseline_star_24);
        // If no background drawable is given, the background layer reuses the star drawable.
        if (obtainStyledAttributes.hasValue(R.styleable.qy_reward_andratingbar_qy_bg_drawable)) {
            this.backgroundDrawableId = obtainStyledAttributes.getResourceId(R.styleable.qy_reward_andratingbar_qy_bg_drawable, R.drawable.qy_ic_baseline_star_24);
        } else {
            this.backgroundDrawableId = this.starDrawableId;
        }
        // Recycled here, before any other work, because every attribute has already been copied
        // into fields.
        obtainStyledAttributes.recycle();
        this.ratingDrawable = new ProgressLayerDrawable(this.starDrawableId, this.backgroundDrawableId, context, this.keepOriginColor);
        int numStars = getNumStars();
        DrawableWrapper bgDrawableWrapper = this.ratingDrawable.getLayer(android.R.id.background);
        // Each layer wrapper gets the current star count in its tint field and is invalidated so
        // it redraws.
        bgDrawableWrapper.tint = numStars;
        bgDrawableWrapper.invalidateSelf();
        DrawableWrapper secondaryDrawableWrapper = this.ratingDrawable.getLayer(android.R.id.secondaryProgress);
        secondaryDrawableWrapper.tint = numStars;
        secondaryDrawableWrapper.invalidateSelf();
        DrawableWrapper progressDrawableWrapper = this.ratingDrawable.getLayer(android.R.id.progress);
        progressDrawableWrapper.tint = numStars;
        progressDrawableWrapper.invalidateSelf();
        // This call also applies the three tints through the override below, so the tint fields
        // must be set before it runs.
        setProgressDrawable(this.ratingDrawable);
        // A right-to-left bar stores the inverted rating; for example, with 5 stars a rating of 2
        // becomes 3.
        if (z) {
            setRating(getNumStars() - getRating());
        }
    }

    /**
     * Mutates the progress drawable so that later tint changes do not touch state shared with
     * other drawables. It then looks up the layer by id. When the layer is missing, it returns the
     * whole drawable only if returnLayerDrawable is true; otherwise it returns null. A drawable
     * that is not a LayerDrawable has no layers.
     */
    public final Drawable getLayerDrawable(int layerId, boolean returnLayerDrawable) {
        Drawable progressDrawable = getProgressDrawable();
        if (progressDrawable == null) {
            return null;
        }
        progressDrawable.mutate();
        Drawable findDrawableByLayerId = progressDrawable instanceof LayerDrawable ? ((LayerDrawable) progressDrawable).findDrawableByLayerId(layerId) : null;
        if (findDrawableByLayerId == null && returnLayerDrawable) {
            return progressDrawable;
        }
        return findDrawableByLayerId;
    }

    @Override
    public final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredHeight = getMeasuredHeight();
        Drawable drawable = this.ratingDrawable.getLayer(android.R.id.progress).drawable;
        // Width = round(intrinsic width / intrinsic height × measured height × stars ×
        // scaleFactor) + (stars − 1) × spacing. For example, a 24×24 star, height 48, 5 stars,
        // scale 1 and spacing 8 give 240 + 32 = 272. This is then resolved against the width spec;
        // the height is kept.
        setMeasuredDimension(View.resolveSizeAndState(Math.round((float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight()
                * measuredHeight * getNumStars() * this.scaleFactor) + (int) ((getNumStars() - 1) * this.starSpacing), widthMeasureSpec, 0), measuredHeight);
    }

    @Override
    public final void setNumStars(int numStars) {
        super.setNumStars(numStars);
        ProgressLayerDrawable ratingDrawable = this.ratingDrawable;
        // The null check covers calls made before the constructor assigns ratingDrawable, such as
        // any from the superclass constructor.
        if (ratingDrawable != null) {
            DrawableWrapper bgDrawableWrapper = ratingDrawable.getLayer(android.R.id.background);
            bgDrawableWrapper.tint = numStars;
            bgDrawableWrapper.invalidateSelf();
            DrawableWrapper secondaryDrawableWrapper = ratingDrawable.getLayer(android.R.id.secondaryProgress);
            secondaryDrawableWrapper.tint = numStars;
            secondaryDrawableWrapper.invalidateSelf();
            DrawableWrapper progressDrawableWrapper = ratingDrawable.getLayer(android.R.id.progress);
            progressDrawableWrapper.tint = numStars;
            progressDrawableWrapper.invalidateSelf();
        }
    }

    @Override
    public final void setProgressDrawable(Drawable d) {
        super.setProgressDrawable(d);
        if (getProgressDrawable() != null) {
            if (this.starTint != null) {
                // Only the progress lookup falls back to the whole drawable, so a drawable without
                // layers still gets the star tint.
                Drawable layerDrawable = getLayerDrawable(android.R.id.progress, true);
                if (layerDrawable != null) {
                    applyTint(layerDrawable, this.starTint);
                }
            }
            if (this.backgroundTint != null) {
                Drawable layerDrawable2 = getLayerDrawable(android.R.id.background, false);
                if (layerDrawable2 != null) {
                    applyTint(layerDrawable2, this.backgroundTint);
                }
            }
            if (this.secondaryTint != null) {
                Drawable layerDrawable3 = getLayerDrawable(android.R.id.secondaryProgress, false);
                if (layerDrawable3 != null) {
                    applyTint(layerDrawable3, this.secondaryTint);
                }
            }
        }
    }

    @Override
    public final synchronized void setSecondaryProgress(int secondaryProgress) {
        super.setSecondaryProgress(secondaryProgress);
        getRating();
    }

    public final void applyTint(Drawable drawable, ColorStateList colorStateList) {
        if (colorStateList != null) {
            if (drawable instanceof TintableDrawable) {
                drawable.setTintList(colorStateList);
            } else {
                drawable.setTintList(colorStateList);
            }
            // A stateful drawable is given the view's current state, so the new tint list shows
            // the right colour at once.
            if (drawable.isStateful()) {
                drawable.setState(getDrawableState());
            }
        }
    }
}
