/*
 * Holds an image's URL and pixel size and carries it across an Android Parcel. writeToParcel
 * writes the URL, then width, then height, and the Parcel constructor reads them back in that same
 * order. CREATOR is what the platform calls to rebuild single instances and arrays.
 */
package com.tapsdk.tapad.group.ads.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图像信息
 * 包含图像尺寸数据
 */
public class ImageInfo implements Parcelable {
    public String imageUrl;
    public int width;
    public int height;

    public ImageInfo() {

    }

    /**
     * The reads must match writeToParcel field for field; reordering either side would read the
     * width into the wrong field.
     */
    public ImageInfo(Parcel in) {
        this.imageUrl = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because only a string and two ints are written, with no file descriptors.
        return 0;
    }

    @Override
    public String toString() {
        return "ImageInfo{" +
                "imageUrl='" + imageUrl + '\'' +
                ", width=" + width +
                ", height=" + height +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(imageUrl);
        parcel.writeInt(this.width);
        parcel.writeInt(this.height);
    }

    public static final Parcelable.Creator<ImageInfo> CREATOR = new Parcelable.Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel in) {
            return new ImageInfo(in);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };
}
