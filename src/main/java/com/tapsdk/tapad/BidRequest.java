package com.tapsdk.tapad;

import java.util.UUID;

/**
 * One load of one space: the id and start time every ad of that auction carries.
 */
public final class BidRequest {
    public final String requestId;
    public final long requestTime;

    public BidRequest() {
        this(UUID.randomUUID().toString(), System.currentTimeMillis());
    }

    public BidRequest(String requestId, long requestTime) {
        this.requestId = requestId;
        this.requestTime = requestTime;
    }
}
