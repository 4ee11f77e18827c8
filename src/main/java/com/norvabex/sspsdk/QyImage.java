package com.norvabex.sspsdk;

/**
 * An image of a native ad (icon or cover), by its URL.
 */
public class QyImage {
    private final String httpUrl;

    public QyImage(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public String getHttpUrl() {
        return httpUrl;
    }
}
