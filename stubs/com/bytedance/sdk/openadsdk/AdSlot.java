// Stand-in of the CSJ ad network SDK (an outside ad service): what a load asks for.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    public final String codeId;
    /** In dp. */
    public final float expressViewAcceptedWidth;
    public final float expressViewAcceptedHeight;
    public final int imageAcceptedWidth;
    public final int imageAcceptedHeight;
    public final boolean supportDeepLink;
    public final int adCount;
    public final TTAdLoadType adLoadType;
    public final int rewardAmount;
    public final String rewardName;
    public final String ext;
    public final String userID;

    AdSlot(Builder builder) {
        codeId = builder.codeId;
        expressViewAcceptedWidth = builder.expressViewAcceptedWidth;
        expressViewAcceptedHeight = builder.expressViewAcceptedHeight;
        imageAcceptedWidth = builder.imageAcceptedWidth;
        imageAcceptedHeight = builder.imageAcceptedHeight;
        supportDeepLink = builder.supportDeepLink;
        adCount = builder.adCount;
        adLoadType = builder.adLoadType;
        rewardAmount = builder.rewardAmount;
        rewardName = builder.rewardName;
        ext = builder.ext;
        userID = builder.userID;
    }

    public static class Builder {
        private String codeId;
        private float expressViewAcceptedWidth;
        private float expressViewAcceptedHeight;
        private int imageAcceptedWidth;
        private int imageAcceptedHeight;
        private boolean supportDeepLink;
        private int adCount = 1;
        private TTAdLoadType adLoadType = TTAdLoadType.LOAD;
        private int rewardAmount;
        private String rewardName;
        private String ext;
        private String userID;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            this.expressViewAcceptedWidth = width;
            this.expressViewAcceptedHeight = height;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            this.imageAcceptedWidth = width;
            this.imageAcceptedHeight = height;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            this.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType adLoadType) {
            this.adLoadType = adLoadType;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            this.rewardAmount = rewardAmount;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            this.rewardName = rewardName;
            return this;
        }

        public Builder setExt(String ext) {
            this.ext = ext;
            return this;
        }

        public Builder setUserID(String userID) {
            this.userID = userID;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
