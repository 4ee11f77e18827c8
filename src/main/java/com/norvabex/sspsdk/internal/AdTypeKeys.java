package com.norvabex.sspsdk.internal;

/**
 * The two spellings of a tracking type: keyOf gives the code sent in tracking URLs and used as
 * key of a slot's empty trackings ("0" for an impression), keyFor gives the event name of the
 * ad's third-party tracking lists ("impression", "click", ...).
 */
public abstract class AdTypeKeys {
    public static final int IMPRESSION = 1;
    public static final int CLICK = 2;
    public static final int VIDEO_START = 3;
    public static final int VIDEO_COMPLETE = 4;
    public static final int CLOSE = 5;

    public static String keyOf(int type) {
        return String.valueOf(type - 1);
    }

    public static String keyFor(int type) {
        switch (type) {
            case IMPRESSION:
                return "impression";
            case CLICK:
                return "click";
            case VIDEO_START:
                return "start";
            case VIDEO_COMPLETE:
                return "complete";
            case CLOSE:
                return "close";
            default:
                return String.valueOf(type);
        }
    }

    /**
     * The tracking type of an ad event code (AdEventTracker), 0 when the event has no trackings.
     * Event 21 reports every interaction; one in a close (a skip), a dislike or a functional
     * button's area (the exit dialog's) is no click: no click action runs for it.
     */
    public static int trackingTypeOf(int event, Object clickArea) {
        switch (event) {
            case 12:
                return IMPRESSION;
            case 21:
                return clickArea == ClickType.CLOSE || clickArea == ClickType.NEGATIVE
                        || clickArea == ClickType.FUNCTIONAL_BTN ? 0 : CLICK;
            case 13:
                return VIDEO_START;
            case 18:
                return VIDEO_COMPLETE;
            default:
                return 0;
        }
    }
}
