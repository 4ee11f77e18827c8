// Stand-in of the AD_TAP ad network SDK (an outside ad service): render size of an express feed ad.
package com.tapsdk.tapad.feed;

public class FeedOption {
    public final int expressWidth;
    public final int expressHeight;
    public final VideoOption videoOption;

    FeedOption(Builder builder) {
        expressWidth = builder.expressWidth;
        expressHeight = builder.expressHeight;
        videoOption = builder.videoOption;
    }

    public static class Builder {
        private int expressWidth = -1;
        private int expressHeight = -2;
        private VideoOption videoOption = new VideoOption.Builder().build();

        public Builder expressWidth(int expressWidth) {
            this.expressWidth = expressWidth;
            return this;
        }

        public Builder expressHeight(int expressHeight) {
            this.expressHeight = expressHeight;
            return this;
        }

        public Builder videoOption(VideoOption videoOption) {
            this.videoOption = videoOption;
            return this;
        }

        public FeedOption build() {
            return new FeedOption(this);
        }
    }
}
