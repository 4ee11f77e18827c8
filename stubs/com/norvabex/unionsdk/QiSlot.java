// Stand-in for the union ad SDK's slot (an outside SDK, not had here): what one load asks for.
package com.norvabex.unionsdk;

public class QiSlot {
    final String codeId;
    final int count;
    final int adType;
    final String token;
    final int orientation;
    boolean mute;

    QiSlot(Builder b) {
        codeId = b.codeId;
        count = b.count;
        adType = b.adType;
        token = b.token;
        orientation = b.orientation;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public static class Builder {
        String codeId;
        int count = 1;
        int adType;
        String token;
        int orientation;

        public Builder codeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder count(int count) {
            this.count = count;
            return this;
        }

        public Builder adType(int adType) {
            this.adType = adType;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public Builder orientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public QiSlot build() {
            return new QiSlot(this);
        }
    }
}
