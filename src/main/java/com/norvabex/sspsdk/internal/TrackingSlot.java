/*
 * Mutable holder of one tracking url, token, event results and status.
 */
package com.norvabex.sspsdk.internal;

public final class TrackingSlot {
    public String url;
    public String token;
    public ResultInfo startEvent;
    public ResultInfo endEvent;
    public int status = -1;
}
