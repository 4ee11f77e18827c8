package com.norvabex.sspsdk.internal;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.util.Hashtable;
import java.util.Map;

/**
 * Provides a utility to load video thumbnails.
 *
 * @see MediaMetadataRetriever
 */
public abstract class VideoThumbnailLoader {

    /**
     * Load a video frame from the given video path or file. Return null in case the
     * input is invalid, retrieval has failed or the video source corrupted.
     *
     * @param videoPathOrFile video path or file path.
     * @return the image frame from the video source.
     */
    public static Bitmap loadVideoFrame(String videoPathOrFile) {
        // A null path fails inside the try and is caught, so it also returns null.
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        Bitmap imageData = null;
        try {
            // Network schemes use the overload that takes headers, here an empty map.
            if (videoPathOrFile.startsWith("http://") || videoPathOrFile.startsWith("https://")
                    || videoPathOrFile.startsWith("widevine://")) {
                Map<String, String> headers = new Hashtable<>();
                metadataRetriever.setDataSource(videoPathOrFile, headers);
            } else {
                metadataRetriever.setDataSource(videoPathOrFile);
            }
            // Frame at time 0, snapped to the nearest sync frame.
            imageData = metadataRetriever.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            // The retriever is released on every path, including failures.
            try {
                metadataRetriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (imageData == null) {
            return null;
        }
        // scale the video frame in case it is too large to load
        int width = imageData.getWidth(), height = imageData.getHeight();
        // The long side is capped at 512 px, keeping the aspect ratio: 1920x1080 gives ratio
        // 0.2667 and 512x288.
        int maxImageSize = 512;
        int realImgSize = Math.max(width, height);
        if (realImgSize > maxImageSize) {
            float ratio = maxImageSize / (float) realImgSize;
            imageData = Bitmap.createScaledBitmap(imageData,
                    Math.round(width * ratio), Math.round(height * ratio), true);
        }
        return imageData;
    }
}
