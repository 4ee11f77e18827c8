package com.norvabex.sspsdk;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * What one ad request asks for: the code id (the ad space at the ad server), the ad type and count,
 * and the options of the creative. Made through the builders of the static factories.
 */
public class QyAdSlot {
    private final Builder builder;
    private String sessionId;
    private int adNum;
    private String videoEventId;

    QyAdSlot(Builder builder) {
        this.builder = builder;
    }

    public static Builder newQyAdSlot() {
        return new Builder();
    }

    public static Builder newQySplashAdSlot() {
        return new Builder();
    }

    public static Builder newQyNativeAdSlot() {
        return new Builder().adType(2);
    }

    public static Builder newQyBannerAdSlot() {
        return new Builder();
    }

    public static Builder newQyAwardAdSlot() {
        return new Builder();
    }

    public String getCodeId() {
        return builder.codeId;
    }

    public int getTimeOut() {
        return builder.timeout;
    }

    public int getAdType() {
        return builder.adType;
    }

    public int getAdCount() {
        return builder.adCount;
    }

    public QyBannerStyle getQyBannerStyle() {
        return builder.bannerStyle;
    }

    public QyVideoPlayOption getQyVideoPlayOption() {
        return builder.videoPlayOption;
    }

    public String getVideoId() {
        return builder.videoId;
    }

    public String getAlbumId() {
        return builder.albumId;
    }

    public long getChannelId() {
        return builder.channelId;
    }

    public String getMediaExtra() {
        return builder.mediaExtra;
    }

    /** The slot's parameters that go with each of its ad requests; the ad server finds the slot by its "codeId". */
    public Map<String, String> getRequestExtras() {
        Map<String, String> extras = new HashMap<>();
        extras.put("codeId", builder.codeId);
        return extras;
    }

    public String getRequestExtra() {
        return builder.requestExtra;
    }

    public String getRequestFlag() {
        return builder.requestFlag;
    }

    public String getVideoParam() {
        return builder.videoParam;
    }

    public int getRewardAmount() {
        return builder.rewardAmount;
    }

    public int getVideoAdOrientation() {
        return builder.videoAdOrientation;
    }

    public int getVolumeType() {
        return builder.volumeType;
    }

    public int getTimerStyle() {
        return builder.timerStyle;
    }

    public int getSplashLogo() {
        return builder.splashLogo;
    }

    public boolean getHideMuteButton() {
        return builder.hideMuteButton;
    }

    public boolean isMute() {
        return builder.mute;
    }

    public boolean isSupportDeepLink() {
        return builder.supportDeepLink;
    }

    public boolean isSupportNegativeFeedback() {
        return builder.supportNegativeFeedback;
    }

    public boolean isSupportPreRequest() {
        return builder.supportPreRequest;
    }

    public boolean isSupportH265() {
        return builder.supportH265;
    }

    public boolean isAutoDownloadInLandingPage() {
        return builder.autoDownloadInLandingPage;
    }

    /** The key that each request id of this slot is made from. */
    public String getRequestKey() {
        return builder.codeId + "_" + getSessionId();
    }

    /** One id for all requests of this slot until {@link #resetRequest()}. */
    public synchronized String getSessionId() {
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString().replace("-", "");
        }
        return sessionId;
    }

    public synchronized void resetRequest() {
        sessionId = null;
    }

    public void resetLoad() {
        adNum = 0;
    }

    public void setAdNum(int adNum) {
        this.adNum = adNum;
    }

    public void setVideoEventId(String videoEventId) {
        this.videoEventId = videoEventId;
    }

    public static class Builder {
        String codeId;
        int timeout;
        int adType;
        int adCount = 1;
        QyBannerStyle bannerStyle = QyBannerStyle.QYBANNER_TITLEIN;
        QyVideoPlayOption videoPlayOption = QyVideoPlayOption.ALWAYS;
        String videoId;
        String albumId;
        long channelId = Long.MIN_VALUE;
        String mediaExtra;
        String requestExtra;
        String requestFlag;
        String videoParam;
        int rewardAmount;
        String rewardTips;
        int videoAdOrientation;
        int volumeType;
        int timerStyle;
        int splashLogo;
        boolean hideMuteButton;
        boolean mute = true;
        boolean supportDeepLink = true;
        boolean supportNegativeFeedback = true;
        boolean supportPreRequest;
        boolean supportH265;
        boolean autoDownloadInLandingPage;

        public Builder codeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder timeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder adType(int adType) {
            this.adType = adType;
            return this;
        }

        public Builder adCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder bannerStyle(QyBannerStyle bannerStyle) {
            this.bannerStyle = bannerStyle;
            return this;
        }

        public Builder videoId(String videoId) {
            this.videoId = videoId;
            return this;
        }

        public Builder isMute(boolean mute) {
            this.mute = mute;
            return this;
        }

        public Builder supportNegativeFeedback(boolean supportNegativeFeedback) {
            this.supportNegativeFeedback = supportNegativeFeedback;
            return this;
        }

        /** 1 portrait, 2 landscape. */
        public Builder rewardVideoAdOrientation(int orientation) {
            this.videoAdOrientation = orientation;
            return this;
        }

        public Builder rewardAmount(int rewardAmount) {
            this.rewardAmount = rewardAmount;
            return this;
        }

        /** The name of the reward, as the app shows it. */
        public Builder rewardTips(String rewardTips) {
            this.rewardTips = rewardTips;
            return this;
        }

        /** Whether the splash may be requested ahead and kept for a later show. */
        public Builder supportPreRequest(boolean supportPreRequest) {
            this.supportPreRequest = supportPreRequest;
            return this;
        }

        public QyAdSlot build() {
            return new QyAdSlot(this);
        }
    }
}
