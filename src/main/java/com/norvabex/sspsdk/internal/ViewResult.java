package com.norvabex.sspsdk.internal;

public final class ViewResult {
    public final int width;
    public final float ratio;
    public String value;

    /**
     * This form fixes width at 5 and ratio at 100 and stores the given value.
     */
    public ViewResult(String value) {
        this.width = 5;
        this.ratio = 100.0F;
        this.value = value;
    }

    public ViewResult(int width, float ratio) {
        this.width = width;
        this.ratio = ratio;
    }
}
