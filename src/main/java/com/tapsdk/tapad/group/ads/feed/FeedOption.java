/*
 * Carries the size and video settings for a feed ad. The constructor is private, so instances come
 * only from Builder, which starts from the same defaults as the fields (width -1, height -2, a
 * default VideoOption). build copies its three values into a new object.
 */
package com.tapsdk.tapad.group.ads.feed;

/**
 * 根据尺寸进行创建
 */
public class FeedOption {
    private FeedOption() {

    }

    public int expressWidth = -1;

    public int expressHeight = -2;

    public VideoOption videoOption = new VideoOption.Builder().build();

    public static class Builder {
        private int expressWidth = -1;
        private int expressHeight = -2;
        private VideoOption videoOption = new VideoOption.Builder().build();

        public Builder expressHeight(int expressHeight) {
            this.expressHeight = expressHeight;
            return this;
        }

        public Builder expressWidth(int expressWidth) {
            this.expressWidth = expressWidth;
            return this;
        }

        /**
         * No null check is made here or in build, so passing null replaces the default VideoOption
         * with null.
         */
        public Builder videoOption(VideoOption videoOption) {
            this.videoOption = videoOption;
            return this;
        }

        public FeedOption build() {
            FeedOption feedOption = new FeedOption();
            feedOption.expressWidth = expressWidth;
            feedOption.expressHeight = expressHeight;
            feedOption.videoOption = videoOption;
            return feedOption;
        }
    }
}
