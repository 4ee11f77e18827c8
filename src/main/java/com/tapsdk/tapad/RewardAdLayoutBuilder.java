/*
 * Builds a reward-ad screen inside the given RelativeLayout. Three layers are added in z-order: a
 * translucent full-screen overlay, a card pinned to the bottom, and a top area that fills the
 * space above that card. The top area centres a 400dp-wide frame holding a white rounded card,
 * with a black media container on the left and a column on the right for the icon, title,
 * subtitle, button row and action button. An optional animation layer and a pair of badges in the
 * top-right corner sit on top of that card. Created views are stored in the holder, which is how
 * other code fills them with ad data. The bottom card's generated id is set before the top area's
 * ABOVE rule refers to it.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tapsdk.tapad.model.entities.AdInfo;

public final class RewardAdLayoutBuilder implements AdViewBuilder {

    @Override
    public final int getViewType() {
        return 5;
    }

    @Override
    public final void buildContent(
        Context context,
        RelativeLayout root,
        AdViewHolder holder,
        AdInfo adInfo
    ) {
        // 1) 全屏半透明遮罩
        View overlay = new View(context);
        // An alpha of 0xB3 (179/255, about 70%) gives a dark translucent black; the overlay is
        // added first, so it sits under everything added later.
        overlay.setBackgroundColor(0xB3000000);
        root.addView(overlay, LayoutParamsFactory.fullScreen());

        // 2) 底部卡片
        boolean useOptions = AdPolicy.shouldUseOptions(adInfo);
        // AdPolicy decides between constructing the card with default options and using the
        // factory method.
        AdCardView card = useOptions
            ? new AdCardView(context, new AdCardView.AdCardOptions(), adInfo)
            : AdCardView.create(context, adInfo);
        holder.cardView = card;
        final int bottomId = View.generateViewId();
        // The id is needed by the RelativeLayout.ABOVE rule on the top container further down.
        card.root.setId(bottomId);

        RelativeLayout.LayoutParams cardLp = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        cardLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        root.addView(card.root, cardLp);

        // 3) 顶部内容容器
        FrameLayout topRoot = new FrameLayout(context);
        topRoot.setId(View.generateViewId());

        FrameLayout content = new FrameLayout(context);

        // 卡片（水平）
        LinearLayout reward = new LinearLayout(context);
        reward.setOrientation(LinearLayout.HORIZONTAL);
        reward.setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable rewardBg = new GradientDrawable();
        rewardBg.setShape(GradientDrawable.RECTANGLE);
        rewardBg.setColor(Color.WHITE);
        rewardBg.setCornerRadius(DimenUtils.dpToPx(8f));
        // The 1dp border is white at alpha 0x0D (13/255) over a white fill.
        rewardBg.setStroke(DimenUtils.dpToPx(1f), 0x0DFFFFFF);
        reward.setBackground(rewardBg);
        reward.setPadding(DimenUtils.dpToPx(8f), DimenUtils.dpToPx(8f), DimenUtils.dpToPx(8f), DimenUtils.dpToPx(8f));

        // 媒体容器（黑色圆角底）
        holder.adContainer = new FrameLayout(context);
        GradientDrawable videoBg = new GradientDrawable();
        videoBg.setShape(GradientDrawable.RECTANGLE);
        videoBg.setColor(Color.BLACK);
        videoBg.setCornerRadius(DimenUtils.dpToPx(5f));
        holder.adContainer.setBackground(videoBg);
        
        // 圆角裁剪
        new OutlineHelper(DimenUtils.dpToPx(5f), true).applyRoundOutline(holder.adContainer);
        
        AdViewFactory.setupAdContainer(context, holder.adContainer, holder);

        LinearLayout.LayoutParams adLp = new LinearLayout.LayoutParams(
            DimenUtils.dpToPx(180f),
            DimenUtils.dpToPx(319f));
        reward.addView(holder.adContainer, adLp);

        // 右侧信息列
        LinearLayout info = new LinearLayout(context);
        info.setOrientation(LinearLayout.VERTICAL);
        info.setGravity(Gravity.CENTER);

        // 图标
        holder.iconView = AdViewFactory.createIcon(
            context,
            48
        );
        LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(
            DimenUtils.dpToPx(48f),
            DimenUtils.dpToPx(48f));
        iconLp.bottomMargin = DimenUtils.dpToPx(10f);
        iconLp.gravity = Gravity.CENTER_HORIZONTAL;
        info.addView(holder.iconView, iconLp);

        // holder 中的 icon 引用同一图标
        holder.icon = holder.iconView;

        holder.titleView = new TextView(context);
        holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        holder.titleView.setTextColor(0xFF333333);
        holder.titleView.setTypeface(null, Typeface.BOLD);
        holder.titleView.setMaxLines(1);
        holder.titleView.setEllipsize(TextUtils.TruncateAt.END);
        holder.titleView.setGravity(Gravity.CENTER);

        holder.subtitleView = new TextView(context);
        holder.subtitleView.setTextColor(0xFF999999);
        holder.subtitleView.setMaxLines(1);
        holder.subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        holder.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        holder.subtitleView.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        titleLp.bottomMargin = DimenUtils.dpToPx(6f);
        info.addView(holder.titleView, titleLp);
        LinearLayout.LayoutParams subLp = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        subLp.bottomMargin = DimenUtils.dpToPx(6f);
        info.addView(holder.subtitleView, subLp);

        // 按钮行
        holder.buttonRow = new LinearLayout(context);
        holder.buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        holder.buttonRow.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams brLp = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        brLp.bottomMargin = DimenUtils.dpToPx(16f);
        brLp.gravity = Gravity.CENTER_HORIZONTAL;
        info.addView(holder.buttonRow, brLp);

        // 操作按钮
        LinearLayout actionContainer = AdViewFactory.createActionContainer(
            context,
            holder
        );
        LinearLayout.LayoutParams actionLp = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        );
        // Whatever the factory placed in the container is removed and replaced by
        // holder.actionButton, which this method does not assign. It must already be non-null
        // here, because ViewGroup.addView rejects null.
        actionContainer.removeAllViews();
        actionContainer.addView(holder.actionButton, actionLp);

        LinearLayout.LayoutParams actLp = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            DimenUtils.dpToPx(40f));
        actLp.gravity = Gravity.CENTER_HORIZONTAL;
        info.addView(actionContainer, actLp);
        // The tag makes the container findable with findViewWithTag.
        actionContainer.setTag("actionButtonContainer");

        // 信息列占据剩余宽度
        LinearLayout.LayoutParams infoLp = new LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            1f);
        infoLp.leftMargin = DimenUtils.dpToPx(8f);
        reward.addView(info, infoLp);
        holder.infoColumn = info;

        // 添加卡片到内容容器
        content.addView(
            reward,
            new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
        );
        
        // 4) 创建动画层（如果需要）
        if (adInfo.getLottieOverlayJson() != null) {
            holder.overlayLayout = new FrameLayout(context);
            content.addView(holder.overlayLayout,
                new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        }

        // 5) 右上角角标
        LinearLayout badgeRow = new LinearLayout(context);
        badgeRow.setOrientation(LinearLayout.HORIZONTAL);
        badgeRow.setGravity(Gravity.CENTER_VERTICAL);
        
        holder.leftBadge = AdViewFactory.createBadge(context);
        holder.leftBadgeImage = new ImageView(context);
        AdViewFactory.attachBadgeImage(holder.leftBadge, holder.leftBadgeImage);
        holder.rightBadge = AdViewFactory.createBadge(context);
        ImageView badgeImage = new ImageView(context);
        // The right badge's image is attached but not kept in the holder, unlike the left one.
        AdViewFactory.attachBadgeImage(holder.rightBadge, badgeImage);
        
        LinearLayout.LayoutParams leftBadgeParams = new LinearLayout.LayoutParams(
            DimenUtils.dpToPx(24f), // 宽度24dp
            DimenUtils.dpToPx(24f), // 高度24dp
            0
        );
        badgeRow.addView(holder.leftBadge, leftBadgeParams);
        
        LinearLayout.LayoutParams rightBadgeParams = new LinearLayout.LayoutParams(
            DimenUtils.dpToPx(24f), // 宽度24dp
            DimenUtils.dpToPx(24f), // 高度24dp
            0
        );
        rightBadgeParams.leftMargin = DimenUtils.dpToPx(8f); // 中间间距8dp
        badgeRow.addView(holder.rightBadge, rightBadgeParams);

        // 角标行叠加在卡片右上角
        FrameLayout.LayoutParams badgeRowParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.END | Gravity.TOP
        );
        badgeRowParams.topMargin = DimenUtils.dpToPx(8f);
        badgeRowParams.rightMargin = DimenUtils.dpToPx(8f);
        // Added after the optional animation layer, so the badges draw above it.
        content.addView(badgeRow, badgeRowParams);
        
        holder.contentRoot = content;

        // 将内容居中添加到 topRoot
        topRoot.addView(content, new FrameLayout.LayoutParams(
            DimenUtils.dpToPx(400f),
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.CENTER));

        // 放到底卡片上方
        RelativeLayout.LayoutParams topLp = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT);
        // Together with ALIGN_PARENT_TOP, this makes topRoot span from the top of the root to the
        // top of the bottom card.
        topLp.addRule(RelativeLayout.ABOVE, bottomId);
        topLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        root.addView(topRoot, topLp);
    }
}
