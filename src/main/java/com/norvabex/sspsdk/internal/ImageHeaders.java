/*
 * Checks the start of a byte buffer for an animated WebP or a GIF header. Only the first length
 * bytes count, and the WebP scan reads at most 512 of them.
 */
package com.norvabex.sspsdk.internal;

public abstract class ImageHeaders {
    /**
     * Requires at least 21 bytes: the 12-byte RIFF/WEBP header plus one chunk header and one
     * payload byte.
     */
    public static boolean isAnimatedWebp(byte[] data, int length) {
        if (length < 21) {
            return false;
        }
        // "RIFF" .... "WEBP"
        if (data[0] == 82 && data[1] == 73 && data[2] == 70 && data[3] == 70 && data[8] == 87 && data[9] == 69
                && data[10] == 66 && data[11] == 80) {
            // Chunks are walked only inside the first 512 bytes, or fewer if length is smaller.
            int min = Math.min(length, 512);
            int i = 12;
            while (true) {
                int payloadStart = i + 8;
                // Stops when the 8-byte chunk header no longer fits inside the scanned range.
                if (payloadStart > min) {
                    return false;
                }
                int b = data[i] & 0xff;
                int b2 = data[i + 1] & 0xff;
                int b3 = data[i + 2] & 0xff;
                int b4 = data[i + 3] & 0xff;
                // "ANIM" chunk
                if (b == 65 && b2 == 78 && b3 == 73 && b4 == 77) {
                    return true;
                }
                // "VP8X" chunk: the animation flag is bit 1 of the first payload byte
                if (b == 86 && b2 == 80 && b3 == 56 && b4 == 88) {
                    // The chunk size is little-endian, as RIFF requires.
                    int chunkSize = data[i + 4] & 0xff | (data[i + 5] & 0xff) << 8 | (data[i + 6] & 0xff) << 16
                            | (data[i + 7] & 0xff) << 24;
                    // The flag byte is read only when the whole payload lies inside the scanned
                    // range. Otherwise the code falls through and skips the chunk like any other.
                    if (chunkSize >= 1 && chunkSize + payloadStart <= min) {
                        return (data[payloadStart] & 2) != 0;
                    }
                }
                int chunkSize = data[i + 4] & 0xff | (data[i + 5] & 0xff) << 8 | (data[i + 6] & 0xff) << 16
                        | (data[i + 7] & 0xff) << 24;
                // A size with the top bit set comes out negative and ends the scan.
                if (chunkSize < 0) {
                    return false;
                }
                // chunk header plus payload, padded to an even size
                int step = chunkSize + 8 + (chunkSize & 1);
                // Guards against int overflow for sizes near the maximum, which would otherwise
                // never move the scan forward.
                if (step <= 0) {
                    return false;
                }
                i += step;
            }
        }
        return false;
    }

    public static boolean isGif89a(byte[] data, int length) {
        if (length < 6) {
            return false;
        }
        // "GIF87a" or "GIF89a"
        if (data[0] == 71 && data[1] == 73 && data[2] == 70 && data[3] == 56) {
            byte b = data[4];
            if ((b == 55 || b == 57) && data[5] == 97) {
                return true;
            }
        }
        return false;
    }
}
