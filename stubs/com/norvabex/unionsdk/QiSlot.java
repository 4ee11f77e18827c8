// Stand-in for the union ad SDK's slot (an outside SDK, not had here): what one load asks for (code id or token, count).
package com.norvabex.unionsdk;

public class QiSlot {
    final String codeId;
    final int count;
    final String token;

    QiSlot(Builder b) {
        codeId = b.codeId;
        count = b.count;
        token = b.token;
    }

    /** The stand-in's ads have no sound to mute. */
    public void setMute(boolean mute) {
    }

    public static class Builder {
        String codeId;
        int count = 1;
        String token;

        public Builder codeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder count(int count) {
            this.count = count;
            return this;
        }

        /** The stand-in's ads are the code's, whatever the type asked for. */
        public Builder adType(int adType) {
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        /** The stand-in's ads show the same in either orientation. */
        public Builder orientation(int orientation) {
            return this;
        }

        public QiSlot build() {
            return new QiSlot(this);
        }
    }
}
