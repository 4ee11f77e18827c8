/*
 * Builds an app-download ad card as a ConstraintLayout. The constructor creates and styles every
 * child view from the ad data but attaches none of them; setSize later picks an arrangement from a
 * width code and a height code and adds the views, each placed relative to its siblings by view
 * id. The layout paths size or create the download button through setDownloadButtonSize, and may
 * then call showSensorAction to put a shake or twist view and a caption on top of that button.
 * onProgress later rewrites the button and title text for content template type 5, and onRelease
 * and onHide start and stop the sensor view. The download controller and the sensor caption share
 * one buttonLabels instance.
 */
package com.norvabex.sspsdk.internal;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.Typeface;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Constraints;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;

import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.component.button.DownloadButtonView;
import com.norvabex.sspsdk.component.imageview.QYNiceImageView;
import com.norvabex.sspsdk.component.interaction.QySharkView;
import com.norvabex.sspsdk.component.interaction.QyTwistView;

import java.util.Random;

/** 通用卡片样式 */
public final class QyCardView extends DownloadCardView {

    /**
     * True only for card types 3 and 4. scoreStars and downloadCountsText are created only in that
     * case, so every layout path checks this flag before touching them.
     */
    public final boolean           hasScore;
    /**
     * Copied from the ad data. Type 3, outside content template type 5, also makes
     * setDownloadButtonSize hand the button to a DownloadButtonController.
     */
    public final int               cardType;
    public final TextView          nameText;
    public final QYNiceImageView   iconView;
    public final TextView          titleText;
    /**
     * Null unless the ad has a non-empty complianceStatement. Layout paths test it to decide what
     * the download button's bottom edge is anchored to.
     */
    public TextView                complianceText;
    /**
     * Null unless hasScore is true.
     */
    public CustomRatingBar         scoreStars;
    /**
     * Null unless hasScore is true. It is filled with the seeded count worked out in the
     * constructor.
     */
    public TextView                downloadCountsText;
    /**
     * Null unless the ad data reports developer info. Where present it is anchored at or near the
     * bottom of most layouts.
     */
    public TextView                developerInfo;
    /**
     * Holds the shake or twist view. showSensorAction creates it at most once and leaves it null
     * when animation is off. onRelease and onHide cast it to ActionCallback.
     */
    public View                    sensorView;
    /**
     * Caption placed to the right of sensorView inside the download button. showSensorAction makes
     * a new one on each call.
     */
    public TextView                sensorActionText;
    public final AdData           cardInfo;
    public final AdConfig          adConfig;
    /**
     * Mutable. It starts as the ad's button text, setDownloadButtonSize may blank it, and
     * onProgress overwrites it. setDownloadButtonSize and addBackgroundCard read it when they
     * build their views, so they pick up the latest value.
     */
    public String                  buttonText;
    /**
     * Mutable copy of the title text. onProgress replaces it along with the text of titleText.
     */
    public String                  title;
    public final String            apkName;
    public final String            packageName;
    /**
     * Prefix passed to the sensor caption and to buttonLabels; showSensorAction resets it whenever
     * it builds a sensor view.
     */
    public String                  sensorDesc;

    /**
     * Set only through bind.
     */
    public ViewRef listener;
    /** The sensor text over the download button, which follows the button's state. */
    public final ViewDelegate buttonLabels = new ViewDelegate();

    /**
     * Only builds and styles the child views; nothing is added to the layout here. The name is
     * measured for truncation, so cardInfo.appName must be non-null.
     */
    public QyCardView(AppCompatActivity activity, AdData cardInfo, AdConfig adConfig) {
        super(activity, adConfig);
        // Starts empty, so the caption built in showSensorAction never gets null even when no
        // sensor kind sets it.
        this.sensorDesc = "";
        this.cardInfo = cardInfo;
        this.title = cardInfo.getInfo().optString("title");

        String name = cardInfo.appName;
        // Seeds the generator with the hashCode of the app name, or of adId when the name is null
        // or empty. String.hashCode is fixed by its definition, so the same app always gets the
        // same download count.
        Random randomName = new Random((!TextUtils.isEmpty(cardInfo.appName) ? cardInfo.appName : cardInfo.adId).hashCode());
        // nextInt(999) yields 0 to 998, so the raw count runs from 10 to 9,980,010. For example, a
        // draw of 123 gives 123 * 10000 + 10 = 1,230,010, which ViewUtils.formatCount then turns
        // into display text.
        String titleAmount = ViewUtils.formatCount(randomName.nextInt(999) * 10000 + 10);
        // A second generator with the same seed, so the score draw is fixed for each app and does
        // not shift with the count draw.
        Random randomStar = new Random((!TextUtils.isEmpty(cardInfo.appName) ? cardInfo.appName : cardInfo.adId).hashCode());
        // nextInt(5) gives 0 to 4, and dividing by 10 then adding 4.5 gives a score from 4.5 to
        // 4.9. For example, a draw of 3 gives 0.3 + 4.5 = 4.8.
        float score = ((float) randomStar.nextInt(5)) / 10 + 4.5f;
        this.apkName = cardInfo.getInfo().optString("apkName");
        this.packageName = cardInfo.packageName;
        this.cardType = cardInfo.cardType;
        // Decides once whether the rating and count views are built. Layout paths branch on this
        // flag instead of null-checking those views.
        hasScore = cardType == 4 || cardType == 3;
        this.buttonText = cardInfo.getButtonText();
        this.adConfig = adConfig;
        String complianceStatement = cardInfo.getInfo().optString("complianceStatement");
        // Built here once, so each layout path only positions and recolours it.
        if (cardInfo.hasDeveloperInfo()) {
            developerInfo = AppInfoViews.createAppInfoView(activity, cardInfo.developerInfoData);
            developerInfo.setId(R.id.qy_card_app_developer_info);
        }

        // Works on a copy so that the visibility check below sees the truncated name.
        String str = name;
        nameText = new TextView(this.activity);
        nameText.setId(R.id.qy_card_name_text);
        // Keeps at most the first 8 UTF-16 chars. For example, a 10-char name "ABCDEFGHIJ" shows
        // as "ABCDEFGH".
        if (str.length() > 8) {
            str = str.substring(0, 8);
        }
        nameText.setText(str);
        nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.qy_text_color_black_90alpha));
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        nameText.getPaint().setFakeBoldText(true);
        nameText.setSingleLine();
        // GONE, not INVISIBLE, drops an empty name out of the chains, so the views around it close
        // the gap.
        nameText.setVisibility(StringUtils.isEmpty(str) ? View.GONE : View.VISIBLE);

        iconView = new QYNiceImageView(this.activity);
        iconView.setId(R.id.qy_card_icon_img);
        iconView.setImageUrl(cardInfo.iconUrl);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iconView.setCornerRadius(12, 0, 0);

        titleText = new TextView(getContext());
        titleText.setId(R.id.qy_card_title_text);
        titleText.setTextColor(ContextCompat.getColor(getContext(), R.color.qy_text_color_black_50alpha));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        titleText.setText(title);
        // Up to two lines with a trailing ellipsis. The height 18 and 19 path of the width-4
        // layout later forces a single line.
        titleText.setSingleLine(false);
        titleText.setMaxLines(2);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        // An empty title is removed from layout like an empty name, so chains that pass through it
        // collapse around it.
        titleText.setVisibility(StringUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

        // The compliance view exists only for a non-empty statement; layout paths null-check it
        // instead of checking visibility.
        if (!TextUtils.isEmpty(complianceStatement)) {
            complianceText = new TextView(this.activity);
            complianceText.setId(R.id.qy_card_compliance_statement);
            complianceText.setTextColor(ContextCompat.getColor(getContext(), R.color.qy_text_color_black_50alpha));
            complianceText.setTypeface(null, Typeface.BOLD);
            complianceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f);
            complianceText.setText(complianceStatement);
            complianceText.setGravity(Gravity.CENTER);
        }

        // Rating and download-count views exist only for card types 3 and 4.
        if (hasScore) {
            scoreStars = new CustomRatingBar(this.activity);
            scoreStars.setId(R.id.qy_card_score_stars_bar);
            // The bar shows 5 stars only when the derived score equals exactly 5; otherwise it
            // shows 4.5.
            scoreStars.setRating(score == 5 ? 5 : 4.5f);
            scoreStars.setNumStars(5);
            scoreStars.setIsIndicator(true);
            scoreStars.setVisibility(View.VISIBLE);
            scoreStars.setClickable(false);
            int starColor = getResources().getColor(R.color.qy_trueview_star_color);
            int starBgColor = getResources().getColor(R.color.qy_trueview_star_bg_color);
            // Both entries have an empty state set, which matches any state. ColorStateList
            // returns the first matching entry, so the progress tint resolves to starColor.
            int[][] states = new int[][]{new int[]{}, new int[]{}};
            int[] colors = new int[]{starColor, starBgColor};
            ColorStateList colorStateList = new ColorStateList(states, colors);
            scoreStars.setProgressTintList(colorStateList);

            downloadCountsText = new TextView(this.activity);
            downloadCountsText.setId(R.id.qy_card_download_counts_text);
            downloadCountsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
            downloadCountsText.setSingleLine();
            downloadCountsText.setGravity(Gravity.CENTER);
            // Shows the formatted seeded count. It is hidden only if formatCount returns an empty
            // string.
            downloadCountsText.setText(titleAmount + "");
            downloadCountsText.setVisibility(StringUtils.isEmpty(String.valueOf(titleAmount)) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Acts only for content template type 5; any other template ignores progress calls. The switch
     * picks the button text and title text for the step code, then stores both in the fields and
     * pushes them into the views.
     */
    @Override
    public void onProgress(int position, long delta) {
        if (adConfig.contentTemplateType == 5) {
            String text, titleText;
            // Handles the results 0 to 4. Any other result returns early, leaving the fields and
            // views unchanged.
            switch (IntOps.decrementChecked(position)) {
                case 0:
                    text = adConfig.downloadButtonText.replace("", cardInfo.goldAmount + "");
                    // delta is divided by 1000 and rounded up. For example, 2500 becomes ceil(2.5)
                    // = 3, 1000 stays 1, and 0 gives 0.
                    titleText = adConfig.title.replace("", (int) Math.ceil((double) delta / 1000) + "");
                    break;
                case 1:
                    text = adConfig.downloadButtonText.replace("", cardInfo.goldAmount + "");
                    titleText = adConfig.rewardTitle.replace("", (int) Math.ceil((double) delta / 1000) + "");
                    break;
                case 2:
                    // This step expects the gold amount view that only the width-4, height-code 18
                    // or 19 layout adds, so it depends on that layout having been built.
                    TextView amountText = findViewById(R.id.qy_card_gold_amount_text);
                    SpannableStringBuilder builder = new SpannableStringBuilder("");
                    // A gold amount of zero or less shows as "0".
                    String string = String.valueOf(cardInfo.goldAmount > 0 ? cardInfo.goldAmount : "0");
                    int start = builder.length();
                    builder.append(string);
                    int end = builder.length();
                    // Only the digits get the 46dp size, which is absolute and density-scaled; the
                    // rest of the text keeps the view's own size.
                    builder.setSpan(new AbsoluteSizeSpan(46, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append("");
                    amountText.setText(builder);
                    // Steps 2 to 4 switch the title back to the ad's own title from its info data.
                    titleText = cardInfo.getInfo().optString("title");
                    text = "";
                    break;
                case 3:
                    text = "";
                    titleText = cardInfo.getInfo().optString("title");
                    break;
                case 4:
                    text = "";
                    titleText = cardInfo.getInfo().optString("title");
                    break;
                default:
                    return;
            }

            // The values go into the fields as well as the views, so a button or overlay built
            // later by setDownloadButtonSize or addBackgroundCard starts with the latest text.
            buttonText = text;
            // The button exists only after setDownloadButtonSize has run, and the title view is
            // reached through this.titleText because a local variable of the same name shadows it.
            if (downloadButton != null) {
                downloadButton.setText(text);
            }
            title = titleText;
            if (this.titleText != null) {
                this.titleText.setText(titleText);
            }
        }
    }

    /**
     * Lays out a centred white card: a rounded panel holds the icon, name and title stacked down
     * from its top, and an image strip at its bottom carries the button text as an overlay label.
     * No download button is added. With inflate true, the panel is lifted to leave room below it.
     */
    public void addBackgroundCard(boolean inflate) {
        View backgroundView = new View(getContext());
        backgroundView.setId(R.id.qy_card_background_view);
        backgroundView.setBackgroundResource(R.drawable.qy_bg_corner8_solid_white95);
        // The panel spans the full width and is 220dp high.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(activity, 220));
        // Anchoring both the top and the bottom to qy_card_view with a fixed height centres the
        // panel vertically in that view. The 24dp bottom margin used when inflate is true moves
        // that centre up by 12dp.
        layoutParams.bottomToBottom = layoutParams.topToTop = R.id.qy_card_view;
        if (inflate) {
            layoutParams.bottomMargin = DisplayUtils.dpToPx(activity, 24);
        }
        addView(backgroundView, layoutParams);
        // Clears this view's own background so only the rounded white panel is visible.
        setBackgroundColor(Color.TRANSPARENT);
        // A 50dp icon sits 28dp below the panel's top and is centred across it. It heads a chain
        // that runs down to the name.
        layoutParams = new LayoutParams(DisplayUtils.dpToPx(activity, 50), DisplayUtils.dpToPx(activity, 50));
        layoutParams.topToTop = layoutParams.leftToLeft = layoutParams.rightToRight = R.id.qy_card_background_view;
        layoutParams.bottomToTop = R.id.qy_card_name_text;
        layoutParams.topMargin = DisplayUtils.dpToPx(activity, 28);
        addView(iconView, layoutParams);

        layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftToLeft = layoutParams.rightToRight = R.id.qy_card_background_view;
        layoutParams.matchConstraintMaxWidth = DisplayUtils.dpToPx(activity, 220);
        layoutParams.topToBottom = R.id.qy_card_icon_img;
        layoutParams.bottomToTop = R.id.qy_card_title_text;
        // Enlarges the name to 17sp from the constructor's 16sp, for this layout only.
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
        addView(nameText, layoutParams);

        layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftToLeft = layoutParams.rightToRight = R.id.qy_card_background_view;
        layoutParams.topToBottom = R.id.qy_card_name_text;
        layoutParams.matchConstraintMaxWidth = DisplayUtils.dpToPx(activity, 220);
        layoutParams.topMargin = DisplayUtils.dpToPx(activity, 10);
        // Applies the constructor's title colour and size again, in case a layout run before this
        // one changed them.
        titleText.setTextColor(ContextCompat.getColor(getContext(), R.color.qy_text_color_black_50alpha));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        addView(titleText, layoutParams);

        ImageView lottieView = new ImageView(activity);
        lottieView.setId(R.id.qy_card_lg_lottie);
        lottieView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // ImageDecoder and AnimatedImageDrawable need API 28; older versions take the static-image
        // branch.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                ImageDecoder.Source source = ImageDecoder.createSource(activity.getResources(), R.drawable.qy_lg_slide);
                Drawable drawable = ImageDecoder.decodeDrawable(source);
                lottieView.setImageDrawable(drawable);

                // 启动动画
                if(drawable instanceof AnimatedImageDrawable) {
                    ((AnimatedImageDrawable) drawable).start();
                }
            } catch (Exception e) {
                // If decoding fails, the same resource is loaded as a plain image so the strip is
                // never left empty.
                Logger.error("QyCardViewBase", "Failed to load animated WebP", e);
                // 降级处理：使用静态图片
                lottieView.setImageResource(R.drawable.qy_lg_slide);
            }
        } else {
            // API < 28，使用静态图片
            lottieView.setImageResource(R.drawable.qy_lg_slide);
        }
        // A width of 0 with left and right constraints stretches the strip across the panel. It is
        // 84dp high and pinned to the panel's bottom.
        layoutParams = new LayoutParams(0, DisplayUtils.dpToPx(activity, 84));
        layoutParams.leftToLeft = layoutParams.bottomToBottom = layoutParams.rightToRight = R.id.qy_card_background_view;
        addView(lottieView, layoutParams);
        // A local label that shows buttonText as it stands at this call. Nothing keeps a reference
        // to it, so onProgress does not update it.
        TextView label = new TextView(activity);
        label.setText(buttonText + "");
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        label.setGravity(Gravity.CENTER);
        layoutParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftToLeft = layoutParams.bottomToBottom = layoutParams.rightToRight = R.id.qy_card_lg_lottie;
        // Sits 18dp above the bottom of the image strip and spans its width, with the text
        // centred.
        layoutParams.bottomMargin = DisplayUtils.dpToPx(activity, 18);
        addView(label, layoutParams);
    }

    /**
     * Starts the sensor view when one exists. The cast throws ClassCastException if the stored
     * view does not implement ActionCallback.
     */
    @Override
    public void onRelease() {
        if (sensorView != null) {
            ((ActionCallback) sensorView).onStart();
        }
    }

    /**
     * Stops the sensor view, mirroring onRelease.
     */
    @Override
    public void onHide() {
        if (sensorView != null) {
            ((ActionCallback) sensorView).onStop();
        }
    }

    /** 创建摇一摇、扭一扭中间的文本显示 */
    public void showSensorAction(int size) {
        // Does nothing unless the config enables animation. When it runs, downloadButton must
        // already exist, because it is used without a null check; both callers create it first
        // through setDownloadButtonSize.
        if (adConfig.isAnimationEnabled()) {
            downloadButton.setShowSensor(true);
            // The null check makes sure only one sensor view is ever created; later calls reuse
            // it.
            if (sensorView == null && adConfig.isAnimationEnabled()) {
                // Slide ad types get the shake view, driven by the config's duration, maximum
                // alpha and cycle count.
                if (adConfig.isSlideAdType()) {
                    this.sensorDesc = "";
                    QySharkView sharkView = new QySharkView(activity);
                    sharkView.setImageResource(R.drawable.qy_lg_shark);
                    sharkView.setId(R.id.qy_card_sensor_logo);
                    sharkView.setWobbleParams(adConfig.durationMs, adConfig.maxAlpha, adConfig.cycleCount);
                    sharkView.setCallback(new ShakeInteraction(this, this, sharkView));
                    sensorView = sharkView;
                } else if (adConfig.actionType == 2 || adConfig.actionType == 5) {
                    this.sensorDesc = "";
                    QyTwistView twistView = new QyTwistView(activity);
                    twistView.setMode(adConfig.triggerWindowSize);
                    twistView.setSensitivity(adConfig.animationAngle);
                    twistView.setId(R.id.qy_card_sensor_logo);
                    twistView.setCallback(new TwistClickListener(this, twistView));
                    sensorView = twistView;
                }
            }
            // A square of size dp; the width-4 layouts pass 20 and layoutSimpleCard passes 30.
            LayoutParams params = new LayoutParams(DisplayUtils.dpToPx(activity, size), DisplayUtils.dpToPx(activity, size));
            // The sensor view is pinned to the button's top, bottom and left and linked to the
            // caption on its right. Chain style 2 is ConstraintLayout's packed style, so the icon
            // and caption sit together, centred in the button.
            params.topToTop = params.leftToLeft = params.bottomToBottom = R.id.qy_card_download_btn;
            params.rightToLeft = R.id.qy_card_sensor_action_desc;
            // Keeps a 4dp gap between the icon and the caption.
            params.rightMargin = DisplayUtils.dpToPx(activity, 4);
            params.horizontalChainStyle = 2;
            addView(sensorView, params);

            this.sensorActionText = new TextView(activity);
            sensorActionText.setText(String.format("", sensorDesc, downloadButton.getText()));
            sensorActionText.setId(R.id.qy_card_sensor_action_desc);
            sensorActionText.setSingleLine();
            // -1 is the ARGB int 0xFFFFFFFF, opaque white.
            sensorActionText.setTextColor(-1);
            sensorActionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topToTop = params.rightToRight = params.bottomToBottom = R.id.qy_card_download_btn;
            // Closes the chain from the caption's side by linking its left edge to the sensor
            // view's right edge.
            params.leftToRight = R.id.qy_card_sensor_logo;
            addView(sensorActionText, params);
            // buttonLabels is final, so this is the same instance that setDownloadButtonSize
            // already gave to the controller's DelegateHolder; the controller sees these
            // assignments even though they are made after it was created.
            buttonLabels.labelView = sensorActionText;
            buttonLabels.textSource = downloadButton;
            buttonLabels.companionView = sensorView;
            buttonLabels.labelPrefix = sensorDesc;
        }
    }

    /** 设置下载按钮尺寸，按钮不存在时先创建 */
    public void setDownloadButtonSize(float width, float height, float textSize) {
        // An existing button is only resized and keeps its text and controller, so repeated layout
        // calls do not replace it.
        if (downloadButton != null) {
            downloadButton.setWidth(DisplayUtils.dpToPx(getContext(), width));
            downloadButton.setHeight(DisplayUtils.dpToPx(getContext(), height));
            // The corner radius is half the height, which gives pill-shaped ends. For example, a
            // 50dp-high button gets a 25dp radius.
            downloadButton.setCornerRadius(DisplayUtils.dpToPx(getContext(), height / 2));
            downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        } else {
            downloadButton = new DownloadButtonView(getContext());
            downloadButton.setId(R.id.qy_card_download_btn);
            downloadButton.setWidth(DisplayUtils.dpToPx(getContext(), width));
            downloadButton.setHeight(DisplayUtils.dpToPx(getContext(), height));
            downloadButton.setCornerRadius(DisplayUtils.dpToPx(getContext(), height / 2));
            downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            // Any card type other than 3, and every card under template type 5, just shows
            // buttonText. Type 3 outside template 5 hands the button to a
            // DownloadButtonController.
            if (cardType != 3 || adConfig.contentTemplateType == 5) {
                downloadButton.setText(buttonText);
            } else {
                // With developer info present, the button text and the buttonText field are both
                // blanked, so later readers of the field see the blank too.
                if (developerInfo != null) {
                    buttonText = "";
                    downloadButton.setText("");
                }
                DownloadButtonController downloadAppController = new DownloadButtonController(downloadButton);
                // Gives the controller the shared buttonLabels, which showSensorAction fills in
                // later.
                downloadAppController.delegateHolder = new DelegateHolder(buttonLabels);
                // The controller gets the package name and the apk name read from the ad info.
                downloadAppController.setDownloadInfo(packageName, apkName);
                downloadButton.setController(downloadAppController);
            }
        }
    }

    @Override
    public void bind(ViewRef listener) {
        this.listener = listener;
    }

    @Override
    public void setSize(int widthType, int heightType) {
        if (widthType == 8) {
            // Heights 19 and 20 do not re-add anything. They clone the constraints of the children
            // already attached and rearrange them, so the views they name must already be in the
            // layout.
            if (heightType == 19 || heightType == 20) {
                ConstraintSet set = new ConstraintSet();
                set.clone(this);
                // Hides the gold amount text and stacks the icon, title and button in one vertical
                // chain.
                set.setVisibility(R.id.qy_card_gold_amount_text, View.GONE);
                set.clear(R.id.qy_card_icon_img);
                set.constrainWidth(R.id.qy_card_icon_img, DisplayUtils.dpToPx(activity, 78));
                set.constrainHeight(R.id.qy_card_icon_img, DisplayUtils.dpToPx(activity, 78));
                set.connect(R.id.qy_card_icon_img, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
                set.connect(R.id.qy_card_icon_img, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
                set.connect(R.id.qy_card_icon_img, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                set.connect(R.id.qy_card_icon_img, ConstraintSet.BOTTOM, R.id.qy_card_title_text, ConstraintSet.TOP);
                // A packed vertical chain keeps the 78dp icon, the title and the button together
                // and centred in the height.
                set.setVerticalChainStyle(R.id.qy_card_icon_img, ConstraintSet.CHAIN_PACKED);
                set.clear(R.id.qy_card_title_text);
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23f);
                set.constrainWidth(R.id.qy_card_title_text, ConstraintSet.WRAP_CONTENT);
                set.constrainHeight(R.id.qy_card_title_text, ConstraintSet.WRAP_CONTENT);
                set.connect(R.id.qy_card_title_text, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
                set.connect(R.id.qy_card_title_text, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
                set.connect(R.id.qy_card_title_text, ConstraintSet.TOP, R.id.qy_card_icon_img, ConstraintSet.BOTTOM,
                        DisplayUtils.dpToPx(activity, 14));
                // The 61dp bottom margin opens the gap between the title and the button where the
                // gold label is placed.
                set.connect(R.id.qy_card_title_text, ConstraintSet.BOTTOM, R.id.qy_card_download_btn, ConstraintSet.TOP,
                        DisplayUtils.dpToPx(activity, 61));
                set.setVerticalChainStyle(R.id.qy_card_title_text, ConstraintSet.CHAIN_PACKED);
                set.clear(R.id.qy_card_gold_label);
                set.constrainWidth(R.id.qy_card_gold_label, DisplayUtils.dpToPx(activity, 63));
                set.constrainHeight(R.id.qy_card_gold_label, DisplayUtils.dpToPx(activity, 23.8f));
                // Moves the gold label 30dp left of its anchor at the button's right edge, just
                // above the button top.
                set.setTranslationX(R.id.qy_card_gold_label, -DisplayUtils.dpToPx(activity, 30));
                set.connect(R.id.qy_card_gold_label, ConstraintSet.RIGHT, R.id.qy_card_download_btn, ConstraintSet.RIGHT);
                set.connect(R.id.qy_card_gold_label, ConstraintSet.BOTTOM, R.id.qy_card_download_btn, ConstraintSet.TOP,
                        DisplayUtils.dpToPx(activity, 6.2f));
                set.clear(R.id.qy_card_download_btn);
                set.constrainWidth(R.id.qy_card_download_btn, DisplayUtils.dpToPx(activity, 300));
                set.constrainHeight(R.id.qy_card_download_btn, DisplayUtils.dpToPx(activity, 44));
                set.connect(R.id.qy_card_download_btn, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
                set.connect(R.id.qy_card_download_btn, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
                set.connect(R.id.qy_card_download_btn, ConstraintSet.TOP, R.id.qy_card_title_text, ConstraintSet.BOTTOM,
                        DisplayUtils.dpToPx(activity, 14));
                set.connect(R.id.qy_card_download_btn, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
                set.setVerticalChainStyle(R.id.qy_card_title_text, ConstraintSet.CHAIN_PACKED);
                // Nothing changes on screen until applyTo writes the set back to the children.
                set.applyTo(this);
            } else if (heightType == 13 || heightType == 18) {
                // The child views live in fields, so they can be detached here and added again
                // below without being rebuilt.
                removeAllViews();

                LayoutParams params = new LayoutParams(DisplayUtils.dpToPx(activity, 100), DisplayUtils.dpToPx(activity, 100));
                params.topToTop = params.leftToLeft = params.rightToRight = LayoutParams.PARENT_ID;
                params.bottomToTop = R.id.qy_card_name_text;
                params.verticalChainStyle = LayoutParams.CHAIN_PACKED;
                addView(iconView, params);

                nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26f);
                nameText.getPaint().setFakeBoldText(true);
                nameText.setTextColor(Color.WHITE);
                params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftToLeft = params.rightToRight = LayoutParams.PARENT_ID;
                params.topToBottom = R.id.qy_card_icon_img;
                params.topMargin = DisplayUtils.dpToPx(activity, 10);
                params.bottomToTop = R.id.qy_card_title_text;
                addView(nameText, params);

                titleText.setGravity(Gravity.CENTER_HORIZONTAL);
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                titleText.setTextColor(Color.GRAY);
                params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = params.rightMargin = DisplayUtils.dpToPx(activity, 40);
                params.leftToLeft = params.rightToRight = LayoutParams.PARENT_ID;
                params.topToBottom = R.id.qy_card_name_text;
                params.topMargin = DisplayUtils.dpToPx(activity, 15);
                // The title's bottom links to the rating bar when there is one, otherwise straight
                // to the download button, so the chain skips views that were never built.
                params.bottomToTop = hasScore ? R.id.qy_card_score_stars_bar : R.id.qy_card_download_btn;
                params.bottomMargin = DisplayUtils.dpToPx(activity, 15);
                params.matchConstraintMaxWidth = DisplayUtils.dpToPx(activity, 350);
                addView(titleText, params);

                if (hasScore) {
                    scoreStars.setMinimumWidth(DisplayUtils.dpToPx(activity, 24));
                    scoreStars.starSpacing = DisplayUtils.dpToPx(activity, 10);
                    scoreStars.requestLayout();
                    params = new LayoutParams(0, DisplayUtils.dpToPx(activity, 24));
                    params.matchConstraintMaxWidth = DisplayUtils.dpToPx(activity, 160);
                    // The 58dp side margins and the 160dp cap keep the star bar narrower than the
                    // card.
                    params.setMargins(DisplayUtils.dpToPx(activity, 58), 0, DisplayUtils.dpToPx(activity, 58), 0);
                    params.leftToLeft = params.rightToRight = LayoutParams.PARENT_ID;
                    params.topToBottom = R.id.qy_card_title_text;
                    params.bottomToTop = R.id.qy_card_download_counts_text;
                    params.topMargin = DisplayUtils.dpToPx(activity, 5);
                    addView(scoreStars, params);

                    downloadCountsText.setTextColor(Color.GRAY);
                    params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(activity, 18));
                    params.leftToLeft = params.rightToRight = LayoutParams.PARENT_ID;
                    params.topToBottom = R.id.qy_card_score_stars_bar;
                    params.topMargin = DisplayUtils.dpToPx(activity, 10);
                    params.bottomToTop = R.id.qy_card_download_btn;
                    params.bottomMargin = DisplayUtils.dpToPx(activity, 10);
                    addView(downloadCountsText, params);
                }

                // Creates or resizes the button before it is added, because addView below needs a
                // non-null downloadButton.
                setDownloadButtonSize(260, 50, 17f);
                params = new LayoutParams(DisplayUtils.dpToPx(activity, 260), DisplayUtils.dpToPx(activity, 50));
                params.leftToLeft = params.rightToRight = LayoutParams.PARENT_ID;
                params.topToBottom = hasScore ? R.id.qy_card_download_counts_text : R.id.qy_card_title_text;
                params.bottomToBottom = LayoutParams.PARENT_ID;
                params.topMargin = DisplayUtils.dpToPx(activity, 10);
                addView(downloadButton, params);

                if (developerInfo != null) {
                    // The developer info is whitened, including any nested text, to suit this dark
                    // layout.
                    DisplayUtils.setTextColorRecursive(developerInfo, Color.WHITE);
                    params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = params.rightMargin = DisplayUtils.dpToPx(activity, 10);
                    params.leftToLeft = params.rightToRight = params.bottomToBottom = LayoutParams.PARENT_ID;
                    params.bottomMargin = DisplayUtils.dpToPx(activity, 20);
                    addView(developerInfo, params);
                }
            } else {
                // Any other height gives the simple centred card with the sensor enabled.
                removeAllViews();
                layoutSimpleCard(true);
            }
            startAnimation(adConfig.getEndButtonAnimation(-1));
            return;
        }
        if (widthType != 4) {
            return;
        }
        // The cases are the values IntOps.decrementChecked returns for heightType. Results 8 and
        // 9, and any other result not listed, fall to the default and add no views.
        switch (IntOps.decrementChecked(heightType)) {
            case 0:
            case 10:
            case 11:
            case 12: {
                // Results 0, 10, 11 and 12 build a banner: a 59dp icon at the top-left with the
                // name and title beside it, a full-width button below, and then the optional
                // compliance line and developer info.
                ConstraintLayout.LayoutParams iconParams = new Constraints.LayoutParams(DisplayUtils.dpToPx(activity, 59), DisplayUtils.dpToPx(activity, 59));
                iconParams.topToTop = iconParams.leftToLeft = R.id.qy_card_view;
                iconParams.bottomToTop = R.id.qy_card_download_btn;
                iconParams.topMargin = iconParams.bottomMargin = DisplayUtils.dpToPx(activity, 10);
                iconParams.leftMargin = DisplayUtils.dpToPx(activity, 16);
                addView(iconView, iconParams);

                ConstraintLayout.LayoutParams nameParams = new Constraints.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                nameParams.topToTop = nameParams.leftToRight = R.id.qy_card_icon_img;
                nameParams.rightToRight = R.id.qy_card_view;
                nameParams.bottomToTop = R.id.qy_card_title_text;
                nameParams.leftMargin = DisplayUtils.dpToPx(activity, 8);
                nameParams.rightMargin = DisplayUtils.dpToPx(activity, 16);
                // If the icon is GONE, the name keeps an 80dp left inset instead of collapsing to
                // the edge.
                nameParams.goneLeftMargin = DisplayUtils.dpToPx(activity, 80);
                nameParams.verticalChainStyle = LayoutParams.CHAIN_PACKED;
                nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
                addView(nameText, nameParams);

                nameParams = new Constraints.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                nameParams.leftToLeft = nameParams.rightToRight = R.id.qy_card_name_text;
                nameParams.topToBottom = R.id.qy_card_name_text;
                nameParams.bottomToBottom = R.id.qy_card_icon_img;
                nameParams.topMargin = DisplayUtils.dpToPx(activity, 6);
                addView(titleText, nameParams);

                // A 311 by 34dp button with 14sp text.
                setDownloadButtonSize(311, 34, 14f);
                nameParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                nameParams.topToBottom = R.id.qy_card_icon_img;
                nameParams.leftToLeft = nameParams.rightToRight = R.id.qy_card_view;
                // The button sits 22dp above whatever is below it, or only 4dp above the
                // compliance line, which has its own 10dp bottom margin.
                int margin = DisplayUtils.dpToPx(activity, 22);
                if (complianceText != null) {
                    nameParams.bottomToTop = R.id.qy_card_compliance_statement;
                    margin = DisplayUtils.dpToPx(activity, 4);
                } else if (developerInfo != null) {
                    nameParams.bottomToTop = R.id.qy_card_app_developer_info;
                } else {
                    nameParams.bottomToBottom = LayoutParams.PARENT_ID;
                }
                nameParams.setMargins(DisplayUtils.dpToPx(activity, 16),
                        0, DisplayUtils.dpToPx(activity, 16), margin);
                addView(downloadButton, nameParams);

                // Runs after the button is added, because the sensor view and caption are
                // constrained to the button's id.
                showSensorAction(20);

                if (complianceText != null) {
                    nameParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    nameParams.rightToRight = nameParams.leftToLeft = nameParams.topToBottom = R.id.qy_card_download_btn;
                    if (developerInfo != null) {
                        nameParams.bottomToTop = R.id.qy_card_app_developer_info;
                    } else {
                        nameParams.bottomToBottom = LayoutParams.PARENT_ID;
                    }
                    nameParams.bottomMargin = DisplayUtils.dpToPx(activity, 10);
                    addView(complianceText, nameParams);
                }

                if (developerInfo != null) {
                    nameParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    nameParams.leftToLeft = nameParams.rightToRight = nameParams.bottomToBottom = R.id.qy_card_view;
                    if (complianceText != null) {
                        nameParams.topToBottom = R.id.qy_card_compliance_statement;
                    } else {
                        nameParams.topToBottom = R.id.qy_card_download_btn;
                    }
                    developerInfo.setGravity(Gravity.CENTER);
                    developerInfo.setTextColor(getResources().getColor(R.color.qy_text_color_white_80alpha));
                    addView(developerInfo, nameParams);

                    // A height of 0 with top and bottom constraints makes this white panel run
                    // from the card's top to 12dp above the developer info, so the info sits
                    // outside the panel.
                    nameParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                    nameParams.topToTop = nameParams.leftToLeft = nameParams.rightToRight = R.id.qy_card_view;
                    nameParams.bottomToTop = R.id.qy_card_app_developer_info;
                    nameParams.bottomMargin = DisplayUtils.dpToPx(getContext(), 12);
                    View infoBgView = new View(getContext());
                    infoBgView.setId(R.id.qy_card_background_view);
                    DisplayUtils.clipToRoundedCorners(infoBgView, DisplayUtils.dpToPx(activity, 8));
                    infoBgView.setBackgroundColor(0xf5ffffff);
                    // Index 0 puts the panel first in the child order, so it is drawn behind
                    // everything already added.
                    addView(infoBgView, 0, nameParams);
                    setBackgroundColor(Color.TRANSPARENT);
                } else {
                    // Without developer info, there is no separate panel and the card itself is
                    // clipped to 8dp corners.
                    DisplayUtils.clipToRoundedCorners(this, DisplayUtils.dpToPx(activity, 8));
                }
                break;
            }
            case 1: {
                // Result 1 builds a large layout on a dark scheme, with the icon placed by fixed
                // margins and a 260dp button near the bottom. The guideline sits at 50% of the
                // height.
                Guideline guideline = new Guideline(activity);
                guideline.setId(R.id.qy_card_guideline);
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topToTop = params.bottomToBottom = R.id.qy_card_view;
                params.guidePercent = 0.5f;
                params.orientation = LayoutParams.HORIZONTAL;
                addView(guideline, params);

                params = new ConstraintLayout.LayoutParams(DisplayUtils.dpToPx(activity, 70), DisplayUtils.dpToPx(activity, 70));
                params.topToTop = params.leftToLeft = R.id.qy_card_view;
                params.topMargin = DisplayUtils.dpToPx(activity, 126);
                params.leftMargin = DisplayUtils.dpToPx(activity, 48);
                addView(iconView, params);

                nameText.setTextColor(Color.WHITE);
                nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21f);
                params = new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftToRight = params.topToTop = R.id.qy_card_icon_img;
                params.rightToRight = R.id.qy_card_view;
                params.leftMargin = DisplayUtils.dpToPx(activity, 17);
                params.rightMargin = DisplayUtils.dpToPx(activity, 48);
                // If the icon is GONE, the name keeps a 48dp left inset.
                params.goneLeftMargin = DisplayUtils.dpToPx(activity, 48);
                addView(nameText, params);

                // With a score, the rating bar and the count go beside the icon; without one, a
                // fixed 162 by 37dp title goes there instead.
                if (hasScore) {
                    scoreStars.setMinimumHeight(DisplayUtils.dpToPx(activity, 12));
                    scoreStars.setMinimumWidth(DisplayUtils.dpToPx(activity, 12));
                    scoreStars.starSpacing = DisplayUtils.dpToPx(activity, 8);
                    scoreStars.requestLayout();
                    params = new ConstraintLayout.LayoutParams(DisplayUtils.dpToPx(activity, 85), DisplayUtils.dpToPx(activity, 14));
                    params.leftToRight = R.id.qy_card_icon_img;
                    params.topToBottom = R.id.qy_card_name_text;
                    params.topMargin = DisplayUtils.dpToPx(activity, 20);
                    params.leftMargin = DisplayUtils.dpToPx(activity, 17);
                    addView(scoreStars, params);

                    downloadCountsText.setTextColor(Color.WHITE);
                    params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.leftToRight = params.bottomToBottom = R.id.qy_card_score_stars_bar;
                    params.leftMargin = DisplayUtils.dpToPx(activity, 12);
                    addView(downloadCountsText, params);
                } else {
                    titleText.setTextColor(ContextCompat.getColor(getContext(), R.color.qy_loading_des_color));
                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
                    params = new ConstraintLayout.LayoutParams(DisplayUtils.dpToPx(activity, 162), DisplayUtils.dpToPx(activity, 37));
                    params.leftToRight = R.id.qy_card_icon_img;
                    params.topToBottom = R.id.qy_card_name_text;
                    params.topMargin = DisplayUtils.dpToPx(activity, 4);
                    params.leftMargin = DisplayUtils.dpToPx(activity, 17);
                    addView(titleText, params);
                }

                setDownloadButtonSize(260, 50, 19f);
                params = new ConstraintLayout.LayoutParams(DisplayUtils.dpToPx(activity, 260), DisplayUtils.dpToPx(activity, 49));
                if (developerInfo != null) {
                    params.bottomToTop = R.id.qy_card_app_developer_info;
                } else {
                    params.bottomToBottom = R.id.qy_card_view;
                }
                params.rightToRight = params.leftToLeft = R.id.qy_card_view;
                // The button sits 80dp above the developer info when there is one, otherwise 110dp
                // above the card's bottom edge.
                int margin = developerInfo != null ? 80 : 110;
                params.bottomMargin = DisplayUtils.dpToPx(activity, margin);
                addView(downloadButton, params);

                if (developerInfo != null) {
                    developerInfo.setTextColor(getResources().getColor(R.color.qy_text_color_white_30alpha));
                    params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.leftToLeft = params.rightToRight = params.bottomToBottom = R.id.qy_card_view;
                    params.bottomMargin = DisplayUtils.dpToPx(activity, 20);
                    addView(developerInfo, params);
                }
                break;
            }
            case 2:
            case 3: {
                // Results 2 and 3 build a 335dp-wide white panel at the bottom-right, holding the
                // icon, name and title row, the button and an optional compliance line.
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(DisplayUtils.dpToPx(activity, 335), ViewGroup.LayoutParams.WRAP_CONTENT);
                params.bottomToBottom = params.rightToRight = R.id.qy_card_view;

                View backgroundView = new View(getContext());
                backgroundView.setId(R.id.qy_card_background_view);
                backgroundView.setPadding(0, 10, 0, 10);
                DisplayUtils.clipToRoundedCorners(backgroundView, DisplayUtils.dpToPx(activity, 8));
                backgroundView.setBackgroundColor(0xf5ffffff);
                addView(backgroundView, params);

                setBackgroundColor(Color.TRANSPARENT);
                ConstraintLayout.LayoutParams iconParams = new Constraints.LayoutParams(DisplayUtils.dpToPx(activity, 59), DisplayUtils.dpToPx(activity, 59));
                iconParams.topToTop = R.id.qy_card_background_view;
                // The icon is aligned with the button's left edge and chained above it, so both
                // stay inside the panel.
                iconParams.bottomToTop = iconParams.leftToLeft = R.id.qy_card_download_btn;
                iconParams.bottomMargin = DisplayUtils.dpToPx(activity, 10);
                iconParams.verticalChainStyle = LayoutParams.CHAIN_PACKED;
                addView(iconView, iconParams);

                ConstraintLayout.LayoutParams nameParams = new Constraints.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                nameParams.topToTop = nameParams.leftToRight = R.id.qy_card_icon_img;
                nameParams.rightToRight = R.id.qy_card_download_btn;
                nameParams.bottomToTop = R.id.qy_card_title_text;
                nameParams.leftMargin = DisplayUtils.dpToPx(activity, 8);
                nameParams.goneLeftMargin = DisplayUtils.dpToPx(activity, 80);
                // A spread chain spaces the name and the title evenly down the height of the icon.
                nameParams.verticalChainStyle = LayoutParams.CHAIN_SPREAD;
                nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
                addView(nameText, nameParams);

                nameParams = new Constraints.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                nameParams.leftToLeft = nameParams.rightToRight = R.id.qy_card_name_text;
                nameParams.topToBottom = R.id.qy_card_name_text;
                nameParams.bottomToBottom = R.id.qy_card_icon_img;
                nameParams.topMargin = DisplayUtils.dpToPx(activity, 6);
                addView(titleText, nameParams);

                setDownloadButtonSize(311, 34, 14f);
                nameParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                nameParams.topToBottom = R.id.qy_card_icon_img;
                nameParams.leftToLeft = nameParams.rightToRight = R.id.qy_card_background_view;
                // The button ends at the compliance line when there is one, otherwise at the
                // panel's bottom.
                if (complianceText != null) {
                    nameParams.bottomToTop = R.id.qy_card_compliance_statement;
                } else {
                    nameParams.bottomToBottom = R.id.qy_card_background_view;
                }
                nameParams.rightMargin = nameParams.leftMargin = DisplayUtils.dpToPx(activity, 16);
                addView(downloadButton, nameParams);

                showSensorAction(20);

                if (complianceText != null) {
                    nameParams = new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    nameParams.rightToRight = nameParams.leftToLeft = nameParams.topToBottom = R.id.qy_card_download_btn;
                    nameParams.bottomToBottom = R.id.qy_card_background_view;
                    addView(complianceText, nameParams);
                }

                if (developerInfo != null) {
                    nameParams = new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    nameParams.leftToLeft = nameParams.bottomToBottom = R.id.qy_card_view;
                    // The developer info sits between the card's left edge and the panel's left
                    // edge, up to 335dp wide, outside the panel.
                    nameParams.rightToLeft = R.id.qy_card_background_view;
                    nameParams.matchConstraintMaxWidth = DisplayUtils.dpToPx(activity, 335);
                    developerInfo.setGravity(Gravity.CENTER);
                    developerInfo.setTextColor(getResources().getColor(R.color.qy_text_color_white_80alpha));
                    addView(developerInfo, nameParams);
                }
                break;
            }
            // Results 4 to 7 give the simple centred card with no sensor view.
            case 4:
            case 5:
            case 6:
            case 7: {
                layoutSimpleCard(false);
                break;
            }
            // Results 13 and 14 give the background card lifted by its bottom margin; results 15
            // to 17 give it without the margin.
            case 13:
            case 14: {
                addBackgroundCard(true);
                break;
            }
            case 15:
            case 16:
            case 17: {
                addBackgroundCard(false);
                break;
            }
            case 18:
            case 19: {
                // All eight radii are zero, so the gradient background has square corners.
                float[] radius = new float[8];
                GradientDrawable drawable = new GradientDrawable();
                // Top-to-bottom gradient from a pale warm colour to white.
                drawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                drawable.setColors(new int[]{0xffffe9c7, 0xffffffff});
                drawable.setCornerRadii(radius);
                setBackground(drawable);

                // The gold amount view is created only here; onProgress looks it up by id and the
                // width-8, height 19 and 20 path hides it.
                TextView amountText = new TextView(activity);
                amountText.setId(R.id.qy_card_gold_amount_text);
                amountText.setGravity(Gravity.BOTTOM  | Gravity.CENTER_HORIZONTAL);
                amountText.setTextColor(ContextCompat.getColor(activity, R.color.qy_vip_text_color));
                amountText.setTypeface(null, Typeface.BOLD);
                amountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21f);
                FontDownloader.updateTextAsync(activity, amountText, adConfig.otherTitle);
                SpannableStringBuilder builder = new SpannableStringBuilder();
                // As in onProgress, an amount of zero or less shows "0", and only the digits get
                // the 46dp size.
                String string = String.valueOf(cardInfo.goldAmount > 0 ? cardInfo.goldAmount : "0");
                int start = builder.length();
                builder.append(string);
                int end = builder.length();
                builder.setSpan(new AbsoluteSizeSpan(46, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                string = "";
                builder.append(string);
                amountText.setText(builder);
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftToLeft = params.rightToRight = params.topToTop = LayoutParams.PARENT_ID;
                params.bottomToTop = R.id.qy_card_icon_img;
                params.topMargin = DisplayUtils.dpToPx(activity, 21);
                // Heads a packed vertical chain of amount, icon and button, 21dp below the top.
                params.verticalChainStyle = LayoutParams.CHAIN_PACKED;
                addView(amountText, params);

                ImageView amountLabel = new ImageView(activity);
                amountLabel.setId(R.id.qy_card_gold_label);
                amountLabel.setBackgroundResource(R.drawable.qy_ic_gold_label);
                ConstraintLayout.LayoutParams propertiesParams = new ConstraintLayout.LayoutParams(DisplayUtils.dpToPx(activity, 63), DisplayUtils.dpToPx(activity, 23.8f));
                propertiesParams.topMargin = DisplayUtils.dpToPx(activity, 16);
                // Shifts the label 30dp right, past the amount text's right edge, at the card's
                // top.
                amountLabel.setTranslationX(DisplayUtils.dpToPx(activity, 30));
                propertiesParams.rightToRight = R.id.qy_card_gold_amount_text;
                propertiesParams.topToTop = LayoutParams.PARENT_ID;
                addView(amountLabel, propertiesParams);

                params = new ConstraintLayout.LayoutParams(DisplayUtils.dpToPx(activity, 28), DisplayUtils.dpToPx(activity, 28));
                params.leftToLeft = LayoutParams.PARENT_ID;
                params.rightToLeft = R.id.qy_card_title_text;
                params.topToBottom = R.id.qy_card_gold_amount_text;
                params.bottomToTop = R.id.qy_card_download_btn;
                // A packed horizontal chain with the title keeps the 28dp round icon and the title
                // next to each other, centred as a pair.
                params.horizontalChainStyle = LayoutParams.CHAIN_PACKED;
                params.verticalChainStyle = LayoutParams.CHAIN_PACKED;
                params.topMargin = DisplayUtils.dpToPx(activity, 12);
                params.bottomMargin = DisplayUtils.dpToPx(activity, 13);
                iconView.setCircle();
                addView(iconView, params);

                titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                titleText.setLines(1);
                titleText.setEllipsize(TextUtils.TruncateAt.END);
                titleText.setTypeface(null, Typeface.BOLD);
                FontDownloader.updateTextAsync(activity, titleText, adConfig.otherTitle);
                titleText.setTextColor(ContextCompat.getColor(activity, R.color.qy_vip_text_color));
                params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftToRight = R.id.qy_card_icon_img;
                params.rightToRight = LayoutParams.PARENT_ID;
                params.topToTop = params.bottomToBottom = R.id.qy_card_icon_img;
                // The title is limited to 163dp and one line, so long titles end in an ellipsis
                // instead of pushing the icon off-centre.
                params.matchConstraintMaxWidth = DisplayUtils.dpToPx(activity, 163);
                params.leftMargin = DisplayUtils.dpToPx(activity, 6);
                params.horizontalChainStyle = LayoutParams.CHAIN_PACKED;
                addView(titleText, params);

                setDownloadButtonSize(DisplayUtils.dpToPx(activity, 301), DisplayUtils.dpToPx(activity, 40), 16f);
                downloadButton.setTintStates(new int[]{});
                params = new ConstraintLayout.LayoutParams(DisplayUtils.dpToPx(activity, 301), DisplayUtils.dpToPx(activity, 40));
                params.leftToLeft = params.rightToRight = LayoutParams.PARENT_ID;
                params.topToBottom = R.id.qy_card_icon_img;
                params.bottomToBottom = LayoutParams.PARENT_ID;
                // The 301 by 40dp button closes the vertical chain 20dp above the bottom.
                params.bottomMargin = DisplayUtils.dpToPx(activity, 20);
                params.verticalChainStyle = LayoutParams.CHAIN_PACKED;
                addView(downloadButton, params);
                break;
            }
            default:
                break;
        }
        // Runs after every width-4 result, including the default that adds nothing.
        startAnimation(adConfig.getEndButtonAnimation(0));
    }

    /**
     * Stacks the icon, name, title, optional rating and count, button, optional compliance line
     * and developer info down the centre of the card. It adds views without removing any; the
     * width-8 caller clears the layout first. When showSensor is true, a 30dp sensor view is added
     * on the button.
     */
    public void layoutSimpleCard(boolean showSensor) {
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(DisplayUtils.dpToPx(activity, 100), DisplayUtils.dpToPx(activity, 100));
        params.topToTop = params.leftToLeft = params.rightToRight = LayoutParams.PARENT_ID;
        params.bottomToTop = R.id.qy_card_name_text;
        // Spread chain style on the head icon spaces the stacked views evenly down the height.
        params.verticalChainStyle = LayoutParams.CHAIN_SPREAD;
        addView(iconView, params);

        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26f);
        nameText.getPaint().setFakeBoldText(true);
        nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.qy_text_color_black_90alpha));
        params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftToLeft = params.rightToRight = LayoutParams.PARENT_ID;
        params.topToBottom = R.id.qy_card_icon_img;
        params.bottomToTop = R.id.qy_card_title_text;
        addView(nameText, params);

        titleText.setGravity(Gravity.CENTER_HORIZONTAL);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = params.rightMargin = DisplayUtils.dpToPx(activity, 40);
        params.leftToLeft = params.rightToRight = LayoutParams.PARENT_ID;
        params.topToBottom = R.id.qy_card_name_text;
        // As in the width-8 stack, the title links to the rating bar only when one exists, so the
        // chain never names a view that was never built.
        params.bottomToTop = hasScore ? R.id.qy_card_score_stars_bar : R.id.qy_card_download_btn;
        addView(titleText, params);

        if (hasScore) {
            scoreStars.setMinimumWidth(DisplayUtils.dpToPx(activity, 24));
            scoreStars.starSpacing = DisplayUtils.dpToPx(activity, 10);
            scoreStars.requestLayout();
            params = new LayoutParams(0, DisplayUtils.dpToPx(activity, 24));
            params.matchConstraintMaxWidth = DisplayUtils.dpToPx(activity, 160);
            params.setMargins(DisplayUtils.dpToPx(activity, 58), 0, DisplayUtils.dpToPx(activity, 58), 0);
            params.leftToLeft = params.rightToRight = LayoutParams.PARENT_ID;
            params.topToBottom = R.id.qy_card_title_text;
            params.bottomToTop = R.id.qy_card_download_counts_text;
            addView(scoreStars, params);

            downloadCountsText.setTextColor(Color.GRAY);
            params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(activity, 18));
            params.leftToLeft = params.rightToRight = LayoutParams.PARENT_ID;
            params.topToBottom = R.id.qy_card_score_stars_bar;
            params.bottomToTop = R.id.qy_card_download_btn;
            addView(downloadCountsText, params);
        }

        setDownloadButtonSize(260, 50, 17f);
        params = new LayoutParams(DisplayUtils.dpToPx(activity, 260), DisplayUtils.dpToPx(activity, 50));
        params.leftToLeft = params.rightToRight = LayoutParams.PARENT_ID;
        params.topToBottom = hasScore ? R.id.qy_card_download_counts_text : R.id.qy_card_title_text;
        // The button's bottom goes to the first view below it that exists: the compliance line,
        // then the developer info, then the parent's bottom.
        if (complianceText != null) {
            params.bottomToTop = R.id.qy_card_compliance_statement;
        } else if (developerInfo != null) {
            params.bottomToTop = R.id.qy_card_app_developer_info;
        } else {
            params.bottomToBottom = LayoutParams.PARENT_ID;
        }
        addView(downloadButton, params);

        if (complianceText != null) {
            params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightToRight = params.leftToLeft = params.topToBottom = R.id.qy_card_download_btn;
            if (developerInfo != null) {
                params.bottomToTop = R.id.qy_card_app_developer_info;
            } else {
                params.bottomToBottom = LayoutParams.PARENT_ID;
            }
            addView(complianceText, params);
        }

        if (developerInfo != null) {
            // The developer info, nested text included, is set to 30% black to suit this light
            // layout.
            DisplayUtils.setTextColorRecursive(developerInfo, getResources().getColor(R.color.qy_text_color_black_30alpha));
            params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = params.rightMargin = DisplayUtils.dpToPx(activity, 7);
            params.leftToLeft = params.rightToRight = LayoutParams.PARENT_ID;
            if (complianceText != null) {
                params.topToBottom = R.id.qy_card_compliance_statement;
            } else {
                params.topToBottom = R.id.qy_card_download_btn;
            }
            params.bottomToBottom = LayoutParams.PARENT_ID;
            addView(developerInfo, params);
        }

        // The sensor view is added last, after the button it is constrained to.
        if (showSensor) {
            showSensorAction(30);
        }
    }
}
