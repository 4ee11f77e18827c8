/*
 * Builds the download confirmation panel for an app ad. The constructor inflates the layout and
 * fills in title lines, name, icon, cover, score, rating and download counts, then adds one
 * underlined link per detail entry. The detail button and the download button share one
 * DownloadConfirmClickListener bound to this object. The icon uses a FeedbackClickListener and
 * each link its own DetailPageClickListener. The inflated view is kept in dialogLayout for the
 * caller to show.
 */
package com.norvabex.sspsdk.internal;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.component.button.DownloadButtonView;
import com.norvabex.sspsdk.component.imageview.QYNiceImageView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 下载弹窗
 */
public final class DownloadConfirmDialog {

    public final View hostView;
    public final AdData adItem;
    public final ConstraintLayout dialogLayout;
    public final DownloadConfirmClickListener clickListener
            = new DownloadConfirmClickListener(this);
    public final DownloadButtonView downloadButton;

    public DownloadConfirmDialog(View hostView, AdData adItem) {
        this.hostView = hostView;
        this.adItem = adItem;

        // The title text starts as the creative's title plus " >"; detail entries without a url
        // are appended below it, one per line.
        StringBuilder extStr = new StringBuilder(adItem.getCreativeJson().optString("title") + " >");
        String apkName = adItem.getCreativeJson().optString("apkName");

        // Maps link title to url; because it is a HashMap, link order is not the JSON order and a
        // repeated title keeps only its last url.
        HashMap<String, String> details = new HashMap<>(8);
        JSONObject extObj = adItem.appDetails;
        if (extObj != null) {
            Iterator<String> keys = extObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // The "ext" key must hold an array of objects and every other key except "appName"
                // an object; entries with a url become links, the rest become extra title lines.
                if ("ext".equals(key)) {
                    JSONArray jsonArray = extObj.optJSONArray("ext");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        if (jsonObject.has("url")) {
                            details.put(jsonObject.optString("title"), jsonObject.optString("url"));
                        } else {
                            extStr.append("\n").append(jsonObject.optString("title"));
                        }
                    }
                } else if (!TextUtils.equals("appName", key)) {
                    JSONObject exts = extObj.optJSONObject(key);
                    if (exts.has("url")) {
                        details.put(exts.optString("title"), exts.optString("url"));
                    } else {
                        extStr.append("\n").append(exts.optString("title"));
                    }
                }
            }
        }

        // The score is not read from the ad: it is seeded by the hash of the app name, or of the
        // package name when the name is empty, so one app always gets the same value. nextInt(5)
        // yields 0..4, giving 4.5 to 4.9; a draw of 3 gives 4.8.
        float pScore = 4.5f + new Random(
                (TextUtils.isEmpty(adItem.appName) ? adItem.packageName : adItem.appName).hashCode())
                        .nextInt(5) / 10.0f;

        dialogLayout = (ConstraintLayout) LayoutInflater.from(hostView.getContext()).inflate(
                R.layout.qy_layout_download_confirm_dialog, null);

        TextView textExt = dialogLayout.findViewById(R.id.qy_download_confirm_title);
        textExt.setText(extStr);

        TextView textAppName = dialogLayout.findViewById(R.id.qy_download_confirm_app_name);
        textAppName.setText(adItem.appName);

        TextView textAppScoreStar = dialogLayout.findViewById(
                R.id.qy_download_confirm_app_score_star);
        textAppScoreStar.setText("" + pScore);

        TextView appScoreCount = dialogLayout.findViewById(R.id.qy_download_confirm_app_score);
        // The rating count uses fresh generators on the same seed: (nextInt(14)+5) is 5..18, and
        // (10 + nextInt(999)*10000)/100 is integer division; draws of 0 and 2 give 5 * (20010/100)
        // = 5 * 200 = 1000 before formatCount.
        appScoreCount.setText(
                ViewUtils.formatCount(
                        (new Random((TextUtils.isEmpty(adItem.appName) ? adItem.packageName : adItem.appName).hashCode())
                                .nextInt(14) + 5) * ((10 + new Random(
                                (TextUtils.isEmpty(adItem.appName) ? adItem.packageName : adItem.appName).hashCode())
                                .nextInt(999) * 10000) / 100)) + "人评分");

        TextView appDlCount = dialogLayout.findViewById(R.id.qy_download_confirm_app_download_count);
        // The download count is 10 + nextInt(999)*10000 from that seed; a draw of 2 gives 20010,
        // shown with a trailing "+".
        appDlCount.setText(ViewUtils.formatCount(10 + new Random(
                (TextUtils.isEmpty(adItem.appName) ? adItem.packageName : adItem.appName).hashCode()).nextInt(999)
                * 10000) + "+");

        // Only scores of about 4.8 and up add the label, and only when the layout contains that
        // view.
        if (pScore >= 4.8f) {
            TextView appTag = dialogLayout.findViewById(R.id.qy_download_confirm_app_label);
            if (appTag != null) {
                appTag.setText("高分精选应用");
            }
        }

        View btnView = dialogLayout.findViewById(R.id.qy_download_confirm_app_btn_detail_page);
        btnView.setOnClickListener(clickListener);

        QYNiceImageView iconView = dialogLayout.findViewById(R.id.qy_download_confirm_app_icon);
        iconView.setImageUrl(adItem.appIconUrl);
        iconView.setCornerRadius(5, 0, 0);
        iconView.setOnClickListener(new FeedbackClickListener());

        QYNiceImageView screenView = dialogLayout.findViewById(R.id.qy_download_confirm_cover_image);
        // The cover view is optional in the layout, unlike the icon, title and buttons, which are
        // used without a null check.
        if (screenView != null) {
            screenView.setImageUrl(adItem.getCoverUrl());
            screenView.setCornerRadius(10, 0, 0);
        }

        downloadButton
                = dialogLayout.findViewById(R.id.qy_download_confirm_app_btn_download);
        downloadButton.setCornerRadius(DisplayUtils.dpToPx(hostView.getContext(), 10.0F));
        // The controller is bound to the ad's download url and the creative's apkName, then set on
        // the button that also routes clicks to the shared listener.
        DownloadButtonController downloadViewHolder = new DownloadButtonController(downloadButton);
        downloadViewHolder.setDownloadInfo(adItem.downloadUrl, apkName);
        downloadButton.setController(downloadViewHolder);
        downloadButton.setOnClickListener(clickListener);

        LinearLayout detailArea
                = dialogLayout.findViewById(R.id.qy_download_confirm_app_detail_link);
        int index = 0;
        for (Map.Entry<String, String> entry : details.entrySet()) {
            String title = entry.getKey();
            String url = entry.getValue();

            TextView textView = new TextView(hostView.getContext());
            textView.setText(title);
            textView.setTextColor(0x4d000000);
            textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            textView.setTextSize(10);
            textView.setOnClickListener(
                    new DetailPageClickListener(url));
            textView.setTextColor(0xff000000);

            ViewGroup.MarginLayoutParams params = new LinearLayout
                    .LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // Only links after the first get a 10dp left margin, so the first sits flush and the
            // rest are spaced apart.
            if (index++ != 0) {
                params.leftMargin = DisplayUtils.dpToPx(hostView.getContext(), 10.0F);
            }

            detailArea.addView(textView, params);
        }
    }

}
