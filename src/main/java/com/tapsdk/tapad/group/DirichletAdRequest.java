/*
 * Immutable description of one ad request: slot id, user and reward details, accepted template
 * sizes and a slide interval. It is built through the nested Builder and implements Parcelable, so
 * it can be passed in an Intent or Bundle and rebuilt through CREATOR on the other side.
 * writeToParcel and the Parcel constructor must handle the twelve fields in exactly the same order
 * and with the same types, because a Parcel carries no field names.
 */
package com.tapsdk.tapad.group;

import android.os.Parcel;
import android.os.Parcelable;

public class DirichletAdRequest implements android.os.Parcelable {
    public final long spaceId;       // 广告位 ID
    public final String extra1;
    public final String query;
    public final String userId;      // 用户 ID
    public final String rewardName; // 激励名称
    public final int rewardAmount;  // 激励数量

    public final int expressViewAcceptedWidth; // 模板渲染视图可接纳宽度
    public final int expressViewAcceptedHeight;// 模板渲染视图可接纳高度

    public final int expressImageAcceptedWidth; // 模板渲染图片可接纳宽度
    public final int expressImageAcceptedHeight;// 模板渲染图片可接纳高度

    public final long minaId;
    public final int slideInternal; // 轮播时长

    /**
     * Used only by Builder.build(); copies the Builder's values, including its defaults for
     * anything not set.
     */
    private DirichletAdRequest(Builder builder) {
        this.spaceId = builder.spaceId;
        this.extra1 = builder.extra1;
        this.userId = builder.userId;
        this.rewardName = builder.rewardName;
        this.rewardAmount = builder.rewardAmount;
        this.query = builder.query;
        this.expressViewAcceptedWidth = builder.expressViewAcceptedWidth;
        this.expressViewAcceptedHeight = builder.expressViewAcceptedHeight;
        this.expressImageAcceptedWidth = builder.expressImageAcceptedWidth;
        this.expressImageAcceptedHeight = builder.expressImageAcceptedHeight;
        this.minaId = builder.minaId;
        this.slideInternal = builder.slideInternal;
    }

    /*
    * 实现 Parcelable 使对象可以从 Intent 中传输
    * */
    public DirichletAdRequest(Parcel in) {
        // Reads in writeToParcel's order, which differs from declaration order (userId comes
        // before query); inserting or reordering a read here without the same change there shifts
        // every later value.
        spaceId = in.readLong();
        extra1 = in.readString();
        userId = in.readString();
        rewardName = in.readString();
        rewardAmount = in.readInt();
        query = in.readString();
        expressViewAcceptedWidth = in.readInt();
        expressViewAcceptedHeight = in.readInt();
        expressImageAcceptedWidth = in.readInt();
        expressImageAcceptedHeight = in.readInt();
        minaId = in.readLong();
        slideInternal = in.readInt();
    }

    /**
     * Parcelable requires this public static field; the framework calls createFromParcel to
     * rebuild a request and newArray to create typed arrays.
     */
    public static final Creator<DirichletAdRequest> CREATOR = new Creator<DirichletAdRequest>() {
        @Override
        public DirichletAdRequest createFromParcel(Parcel in) {
            return new DirichletAdRequest(in);
        }

        @Override
        public DirichletAdRequest[] newArray(int size) {
            return new DirichletAdRequest[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    /*
    * 实现 Parcelable 使对象可以从 Intent 中传输
    * */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so unset strings such as extra1 or query round-trip as null.
        dest.writeLong(spaceId);
        dest.writeString(extra1);
        dest.writeString(userId);
        dest.writeString(rewardName);
        dest.writeInt(rewardAmount);
        dest.writeString(query);
        dest.writeInt(expressViewAcceptedWidth);
        dest.writeInt(expressViewAcceptedHeight);
        dest.writeInt(expressImageAcceptedWidth);
        dest.writeInt(expressImageAcceptedHeight);
        dest.writeLong(minaId);
        dest.writeInt(slideInternal);
    }

    public static class Builder {
        /**
         * Unset values default to 0 for ids and reward amount, null for strings, -1 for each
         * accepted width and height, and 30 for slideInternal.
         */
        private long spaceId;
        private String extra1;
        public String query;
        private String userId;
        private String rewardName;
        private int rewardAmount;
        private int expressViewAcceptedWidth = -1;
        private int expressViewAcceptedHeight = -1;
        private int expressImageAcceptedWidth = -1;
        private int expressImageAcceptedHeight = -1;
        private long minaId;
        private int slideInternal = 30;

        public DirichletAdRequest build() {
            return new DirichletAdRequest(this);
        }

        /**
         * Sets width and height together; leaving them unset keeps both at -1.
         */
        public Builder withExpressImageAcceptedSize(int expressImageAcceptedWidth, int expressImageAcceptedHeight) {
            this.expressImageAcceptedWidth = expressImageAcceptedWidth;
            this.expressImageAcceptedHeight = expressImageAcceptedHeight;
            return this;
        }

        public Builder withExpressViewAcceptedSize(int expressViewAcceptedWidth, int expressViewAcceptedHeight) {
            this.expressViewAcceptedWidth = expressViewAcceptedWidth;
            this.expressViewAcceptedHeight = expressViewAcceptedHeight;
            return this;
        }

        public Builder withExtra1(String extra1) {
            this.extra1 = extra1;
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

        public Builder withRewardAmount(int rewardAmount) {
            this.rewardAmount = rewardAmount;
            return this;
        }

        public Builder withRewardName(String rewardName) {
            this.rewardName = rewardName;
            return this;
        }

        /**
         * Replaces the default of 30.
         */
        public Builder withSlideInternal(int slideInternal) {
            this.slideInternal = slideInternal;
            return this;
        }

        public Builder withSpaceId(long spaceId) {
            this.spaceId = spaceId;
            return this;
        }

        public Builder withUserId(String userId) {
            this.userId = userId;
            return this;
        }
    }
}
