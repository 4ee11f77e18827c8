/*
 * Runnable that formats one ad event as a single log line and hands it to LogWriter.writer. The
 * line holds the current time, the request id from the ad's request info, the creative id and the
 * event name looked up from the numeric type. It then adds every key:value pair of the ad's extra
 * map and the optional extra message, and ends with a newline. Nothing is written when the ad has
 * no request info.
 */
package com.norvabex.sspsdk.internal;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AdEventLogTask implements Runnable {
  public final AdData adInfo;
  public final int eventType;
  public final String extraMessage;

  public AdEventLogTask(int event, AdData adInfo, String extraMessage) {
    this.adInfo = adInfo;
    this.eventType = event;
    this.extraMessage = extraMessage;
  }

  @Override
  public final void run() {
    MixerRequestInfo requestInfo = adInfo.getRequestInfo();
    if (requestInfo == null) {
      return;
    }
    StringBuilder builder =
        new StringBuilder("[iad event] [")
            .append(ViewUtils.getCurrentTime())
            .append("]; requestId:")
            .append(requestInfo.requestId)
            .append("; creativeId:")
            .append(adInfo.creativeId)
            .append("; event:")
            .append(AdEventNames.getEventName(eventType))
            .append("; ");

    // Iterating a ConcurrentHashMap never throws ConcurrentModificationException, so entries
    // another thread adds while the line is built may or may not appear.
    ConcurrentHashMap map = adInfo.extraMap;
    if (map != null && !map.isEmpty()) {

      for (Object entrySetCopy : map.entrySet()) {
        builder.append(((Map.Entry) entrySetCopy).getKey()).append(":").append(((Map.Entry) entrySetCopy).getValue()).append("; ");
      }
    }

    // Example: with requestId r1, creativeId c1 and map {k=v}, the line reads "[iad event]
    // [<time>]; requestId:r1; creativeId:c1; event:<name>; k:v; " followed by the message.
    if (!TextUtils.isEmpty(extraMessage)) {
      builder.append(extraMessage);
    }

    StringBuilder builder1 = builder.append("\n");
    LogWriter.writer.write(builder1.toString());
  }
}
