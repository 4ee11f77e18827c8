// Stand-in for the union ad SDK's template (full-screen/reward) ad: show puts a plain view over the activity.
package com.norvabex.unionsdk;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;

public class QiAd extends QiAdnAd {
    InteractionListener listener;

    QiAd(String codeId, JSONObject data) {
        super(codeId, data);
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    /** Shows a view with the creative's title (else the code id); a tap on it is the ad's click, and it reports show. */
    public void show(Activity activity) {
        if (!isValid()) {
            if (listener != null) {
                listener.onVideoError(-1, "ad destroyed");
            }
            return;
        }
        TextView view = new TextView(activity);
        JSONObject creative = data.optJSONObject("creative");
        view.setText(creative == null ? codeId : creative.optString("title", codeId));
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClick();
            }
        });
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view);
        if (listener != null) {
            listener.onAdShow();
        }
    }

    public interface InteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();

        void onVideoError(int code, String message);

        void onDownloadStatusChanged(int status, int progress);

        void onRewardVerify(boolean verified, int amount, String name, int code, String message);
    }
}
