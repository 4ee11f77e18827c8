/*
 * Reward video overlay that shows a tappable image, a countdown title and a close button in a
 * ConstraintLayout. The bindAdInfo method builds the three views and gives each one an id, because
 * the static applyConstraints method positions them by id. The start method runs TimeoutWaiter on
 * the shared executor, and that path later calls onTimeout to show the overlay. After a
 * configuration change, relayout calls applyConstraints again, which picks the portrait or
 * landscape arrangement from the current orientation.
 */
package com.norvabex.sspsdk.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.component.imageview.QYNiceImageView;

public final class RewardInteractiveImageView extends RewardInteractiveAppView {

    public RewardInteractiveImageView(AdController ctr,
                           AdData ad,
                           long end,
                           AdParams slot,
                           AdViewEventHandler listener) {
        // All state is kept by RewardInteractiveAppView; this class only adds the image layout.
        super(ctr, ad, end, slot, listener);
    }

    @Override
    public final void start() {
        // Returns at once; the overlay is shown later through onTimeout, not here.
        TaskExecutors.executor.execute(new TimeoutWaiter(this));
    }

    /** The view's image is ready (TimeoutWaiter): show it. */
    public final void onTimeout() {
        show();
    }

    @Override
    public final void relayout() {
        // Re-applying constraints re-reads the orientation, so the layout matches the
        // new configuration.
        RewardInteractiveImageView.applyConstraints(container.getContext(), rootLayout);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public final void bindAdInfo(AdData ad) {
        // 交互按钮icon url
        String url = adInfo.subtitle;
        if (TextUtils.isEmpty(url)) {
            url = GlobalConfig.resourceUrl("https://img.example/gift_box.png");
        }
        Context context = container.getContext();

        // A new root layout is built on each bind, so views from an earlier bind are not carried
        // over.
        rootLayout = new ConstraintLayout(context);
        // The ids here and on each child are required: ConstraintSet finds views only by id.
        rootLayout.setId(R.id.qy_reward_interactive_container);
        rootLayout.setBackgroundResource(R.color.qy_dialog_bg);

        // The root, the image and the close button all send clicks to this same listener.
        rootLayout.setOnClickListener(this);

        // 互动模块图片
        QYNiceImageView imageView = new QYNiceImageView(context);
        imageView.setClickHandler(clickHandler);
        imageView.setImageUrl(url);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setId(R.id.qy_reward_interactive_background);

        imageView.setOnClickListener(this);

        rootLayout.addView(imageView);

        titleView = new TextView(context);
        titleView.setId(R.id.qy_reward_interactive_title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTextColor(Color.WHITE);
        // The "%nrt" key is replaced with whole seconds left; integer division truncates, so 15500
        // ms shows as "15秒".
        String str = TemplateUtils.replaceKey(adInfo.urlList, "%nrt", (countDownMillis / 1000L) + "秒");
        titleView.setText(str);
        // The title set above may later be replaced by text fetched from adInfo.packageName.
        FontDownloader.updateTextAsync(context, titleView, adInfo.packageName);

        rootLayout.addView(titleView);

        ImageView closeIV = new ImageView(context);
        closeIV.setImageResource(R.drawable.qy_ic_close);
        closeIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
        closeIV.setId(R.id.qy_reward_interactive_close);

        closeIV.setOnClickListener(this);

        rootLayout.addView(closeIV);

        // Constraints are applied only after all three children are added, because they link to
        // one another by id.
        applyConstraints(context, rootLayout);
    }

    /**
     * Static so that relayout can apply the same rules to an existing layout. All sizes are given
     * in dp and rounded to pixels by adding 0.5.
     */
    public static void applyConstraints(Context context, ConstraintLayout constraintLayout) {
        int o = context.getResources().getConfiguration().orientation;
        boolean landscape = o == Configuration.ORIENTATION_LANDSCAPE;
        ConstraintSet constraintSet = new ConstraintSet();
        // 280dp at density 3 gives 840.5, which truncates to 840px for the square image.
        int max = (int) (280 * context.getResources().getDisplayMetrics().density + 0.5f);
        constraintSet.constrainWidth(R.id.qy_reward_interactive_background, max);
        constraintSet.constrainHeight(R.id.qy_reward_interactive_background, max);
        constraintSet.connect(R.id.qy_reward_interactive_background, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        constraintSet.connect(R.id.qy_reward_interactive_background, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        constraintSet.connect(R.id.qy_reward_interactive_background, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        // In portrait the image hangs from the top with a 215dp margin. In landscape the image and
        // title form a packed vertical chain between the parent's top and bottom, so the pair sits
        // together in the middle.
        if (!landscape) {
            constraintSet.setMargin(R.id.qy_reward_interactive_background, ConstraintSet.TOP, (int) (215 * context.getResources().getDisplayMetrics().density + 0.5f));
        } else {
            constraintSet.connect(R.id.qy_reward_interactive_background, ConstraintSet.BOTTOM, R.id.qy_reward_interactive_title, ConstraintSet.TOP);
            constraintSet.setVerticalChainStyle(R.id.qy_reward_interactive_background, ConstraintSet.CHAIN_PACKED);
        }

        constraintSet.constrainWidth(R.id.qy_reward_interactive_title, ConstraintSet.WRAP_CONTENT);
        constraintSet.constrainHeight(R.id.qy_reward_interactive_title, ConstraintSet.WRAP_CONTENT);
        constraintSet.connect(R.id.qy_reward_interactive_title, ConstraintSet.LEFT, R.id.qy_reward_interactive_background, ConstraintSet.LEFT);
        constraintSet.connect(R.id.qy_reward_interactive_title, ConstraintSet.RIGHT, R.id.qy_reward_interactive_background, ConstraintSet.RIGHT);
        constraintSet.connect(R.id.qy_reward_interactive_title, ConstraintSet.TOP, R.id.qy_reward_interactive_background, ConstraintSet.BOTTOM);
        // 25dp at density 2.75 gives 68.75 + 0.5, which becomes 69px.
        constraintSet.setMargin(R.id.qy_reward_interactive_title, ConstraintSet.TOP, (int) (25 * context.getResources().getDisplayMetrics().density + 0.5f));
        if (landscape) {
            constraintSet.connect(R.id.qy_reward_interactive_title, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            constraintSet.setVerticalChainStyle(R.id.qy_reward_interactive_title, ConstraintSet.CHAIN_PACKED);
        }

        int c34 = (int) (34 * context.getResources().getDisplayMetrics().density + 0.5f);
        constraintSet.constrainWidth(R.id.qy_reward_interactive_close, c34);
        constraintSet.constrainHeight(R.id.qy_reward_interactive_close, c34);
        // Portrait screens and tablets centre the close button 42dp below the title. Landscape
        // phones put it beside the image's right edge instead, 42dp below its top and 16dp to the
        // right.
        if (!landscape || DisplayUtils.isTablet(context)) {
            constraintSet.connect(R.id.qy_reward_interactive_close, ConstraintSet.TOP, R.id.qy_reward_interactive_title, ConstraintSet.BOTTOM);
            constraintSet.connect(R.id.qy_reward_interactive_close, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            constraintSet.connect(R.id.qy_reward_interactive_close, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
            constraintSet.setMargin(R.id.qy_reward_interactive_close, ConstraintSet.TOP, (int) (42 * context.getResources().getDisplayMetrics().density + 0.5f));
        } else {
            constraintSet.connect(R.id.qy_reward_interactive_close, ConstraintSet.LEFT, R.id.qy_reward_interactive_background, ConstraintSet.RIGHT);
            constraintSet.connect(R.id.qy_reward_interactive_close, ConstraintSet.TOP, R.id.qy_reward_interactive_background, ConstraintSet.TOP);
            constraintSet.setMargin(R.id.qy_reward_interactive_close, ConstraintSet.TOP, (int) (42 * context.getResources().getDisplayMetrics().density + 0.5f));
            constraintSet.setMargin(R.id.qy_reward_interactive_close, ConstraintSet.LEFT, (int) (16 * context.getResources().getDisplayMetrics().density + 0.5f));
        }

        // Applying the set overwrites any earlier constraints on these ids, which is what lets
        // relayout switch the arrangement.
        constraintSet.applyTo(constraintLayout);
    }
}
