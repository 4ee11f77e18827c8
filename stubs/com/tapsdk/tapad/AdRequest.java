// Stand-in of the AD_TAP ad network SDK (an outside ad service): what a load asks for.
package com.tapsdk.tapad;

public class AdRequest {
    public final long spaceId;
    public final long minaId;
    public final String query;
    public final int expressViewAcceptedWidth;
    public final int expressViewAcceptedHeight;
    public final int rewardAmount;
    public final String rewardName;
    public final String userId;
    public final String extra1;

    AdRequest(Builder builder) {
        spaceId = builder.spaceId;
        minaId = builder.minaId;
        query = builder.query;
        expressViewAcceptedWidth = builder.expressViewAcceptedWidth;
        expressViewAcceptedHeight = builder.expressViewAcceptedHeight;
        rewardAmount = builder.rewardAmount;
        rewardName = builder.rewardName;
        userId = builder.userId;
        extra1 = builder.extra1;
    }

    public static class Builder {
        private long spaceId;
        private long minaId;
        private String query;
        private int expressViewAcceptedWidth = -1;
        private int expressViewAcceptedHeight = -2;
        private int rewardAmount;
        private String rewardName;
        private String userId;
        private String extra1;

        public Builder withSpaceId(long spaceId) {
            this.spaceId = spaceId;
            return this;
        }

        public Builder withMinaId(long minaId) {
            this.minaId = minaId;
            return this;
        }

        public Builder withQuery(String query) {
            this.query = query;
            return this;
        }

        public Builder withExpressViewAcceptedSize(int width, int height) {
            this.expressViewAcceptedWidth = width;
            this.expressViewAcceptedHeight = height;
            return this;
        }

        public Builder withRewardAmount(int rewardAmount) {
            this.rewardAmount = rewardAmount;
            return this;
        }

        public Builder withRewardName(String rewardName) {
            this.rewardName = rewardName;
            return this;
        }

        public Builder withUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder withExtra1(String extra1) {
            this.extra1 = extra1;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
