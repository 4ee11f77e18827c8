package com.norvabex.sspsdk;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * What one ad request asks for: the code id (the ad space at the ad server), the ad type and count,
 * and the options of the creative. Made through the builders of the static factories.
 */
public class QyAdSlot {
    private final Builder b;
    private String sessionId;
    private int adNum;
    private String videoEventId;

    QyAdSlot(Builder builder) {
        b = builder;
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
        return b.codeId;
    }

    public int getTimeOut() {
        return b.timeout;
    }

    public int getAdType() {
        return b.adType;
    }

    public int getAdCount() {
        return b.adCount;
    }

    public QyBannerStyle getQyBannerStyle() {
        return b.bannerStyle;
    }

    public QyVideoPlayOption getQyVideoPlayOption() {
        return b.videoPlayOption;
    }

    public String getVideoId() {
        return b.videoId;
    }

    public String getAlbumId() {
        return b.albumId;
    }

    public long getChannelId() {
        return b.channelId;
    }

    public String getMediaExtra() {
        return b.mediaExtra;
    }

    /** The slot's parameters that go with each of its ad requests; the ad server finds the slot by its "codeId". */
    public Map<String, String> getRequestExtras() {
        Map<String, String> extras = new HashMap<>();
        extras.put("codeId", b.codeId);
        return extras;
    }

    public String getRequestExtra() {
        return b.requestExtra;
    }

    public String getRequestFlag() {
        return b.requestFlag;
    }

    public String getVideoParam() {
        return b.videoParam;
    }

    public int getRewardAmount() {
        return b.rewardAmount;
    }

    public int getVideoAdOrientation() {
        return b.videoAdOrientation;
    }

    public int getVolumeType() {
        return b.volumeType;
    }

    public int getTimerStyle() {
        return b.timerStyle;
    }

    public int getSplashLogo() {
        return b.splashLogo;
    }

    public boolean getHideMuteButton() {
        return b.hideMuteButton;
    }

    public boolean isMute() {
        return b.mute;
    }

    public boolean isSupportDeepLink() {
        return b.supportDeepLink;
    }

    public boolean isSupportNegativeFeedback() {
        return b.supportNegativeFeedback;
    }

    public boolean isSupportPreRequest() {
        return b.supportPreRequest;
    }

    public boolean isSupportH265() {
        return b.supportH265;
    }

    public boolean isAutoDownloadInLandingPage() {
        return b.autoDownloadInLandingPage;
    }

    /** The key that each request id of this slot is made from. */
    public String getRequestKey() {
        return b.codeId + "_" + getSessionId();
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
