/*
 * Maps the SDK's numeric event codes 1 to 76 onto two strings: getEventType gives a short category
 * label and getErrorCode gives the code string that goes with it. Both switches cover the same
 * range and throw NullPointerException for any other value, so callers must pass a known code. In
 * most groups the first code is an "s" event with an empty error string, and the codes after it
 * are "e" events with numbered strings.
 */
package com.norvabex.sspsdk.internal;

/**
 * 事件编码说明
 */
public abstract class EventCodes {
  /**
   * 获取事件类型
   *
   * @param type 事件编码
   * @return 事件类型值
   */
  public static String getEventType(int type) {
    // For example, 10 gives "s" and 11 to 13 give "e"; getErrorCode then returns "" for 10 and
    // "601" to "603" for 11 to 13.
    switch (type) {
      case 1:
      case 2:
        return "s";
      case 3:
        return "l";
      case 4:
        return "s";
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
        return "e";
      case 10:
        return "s";
      case 11:
      case 12:
      case 13:
        return "e";
      case 14:
        return "s";
      case 15:
      case 16:
      case 17:
        return "e";
      case 18:
        return "s";
      case 19:
      case 20:
      case 21:
        return "e";
      case 22:
        return "s";
      case 23:
      case 24:
      case 25:
      case 26:
        return "e";
      case 27:
        return "s";
      case 28:
      case 29:
      case 30:
      case 31:
        return "e";
      case 32:
      case 33:
      case 34:
      case 35:
        return "s";
      case 36:
      case 37:
      case 38:
      case 39:
        return "e";
      case 40:
        return "clk";
      case 41:
        return "imp";
      case 42:
        return "cls";
      case 43:
        return "imp";
      case 44:
        return "cls";
      case 45:
        return "adl";
      case 46:
        return "vpd";
      case 47:
      case 48:
      case 49:
      case 50:
        return "adw";
      case 51:
      case 52:
      case 53:
        return "auu";
      case 54:
      case 55:
      case 56:
        return "dl";
      case 57:
      case 58:
      case 59:
        return "bid";
      case 60:
      case 61:
      case 62:
      case 63:
      case 64:
      case 65:
      case 66:
      case 67:
      case 68:
      case 69:
        return "rwdg";
      case 70:
        return "st";
      case 71:
        return "1q";
      case 72:
        return "mid";
      case 73:
        return "3q";
      case 74:
        return "sp";
      case 75:
        return "sk";
      case 76:
        return "ard";
      default:
        // Codes outside 1 to 76 end here instead of getting a default label.
        throw new NullPointerException();
    }
  }

  /**
   * Takes the same code as getEventType and returns "" wherever the event carries no error string.
   */
  public static String getErrorCode(int type) {
    switch (type) {
      case 1:
      case 2:
      case 3:
      case 4:
        return "";
      case 5:
        return "501";
      case 6:
        return "502";
      case 7:
        return "504";
      case 8:
        return "505";
      case 9:
        return "506";
      case 10:
        return "";
      case 11:
        return "601";
      case 12:
        return "602";
      case 13:
        return "603";
      case 14:
        return "";
      case 15:
        return "1101";
      case 16:
        return "1102";
      case 17:
        return "1103";
      case 18:
        return "";
      case 19:
        return "1501";
      case 20:
        return "1502";
      case 21:
        return "1503";
      case 22:
        return "";
      case 23:
        // Codes 23 to 25 reuse "601" to "603" from codes 11 to 13, so the error string alone does
        // not identify its event.
        return "601";
      case 24:
        return "602";
      case 25:
        return "603";
      case 26:
        return "604";
      case 27:
        return "";
      case 28:
        return "701";
      case 29:
        return "702";
      case 30:
        return "704";
      case 31:
        return "705";
      case 32:
        // Codes 32 to 35 are "s" events numbered "0" to "3", while 36 to 39 are "e" events
        // numbered "1" to "4".
        return "0";
      case 33:
        return "1";
      case 34:
        return "2";
      case 35:
        return "3";
      case 36:
        return "1";
      case 37:
        return "2";
      case 38:
        return "3";
      case 39:
        return "4";
      case 40:
      case 41:
      case 42:
      case 43:
      case 44:
      case 45:
      case 46:
        return "";
      case 47:
        return "1403";
      case 48:
        return "1400";
      case 49:
        return "1401";
      case 50:
        return "1402";
      case 51:
        return "2001";
      case 52:
        return "2002";
      case 53:
        return "2004";
      case 54:
        return "2";
      case 55:
        return "1";
      case 56:
        return "5";
      case 57:
        // Numbering runs on across labels: 57 to 59 ("bid") give "1" to "3", and 60 to 69 ("rwdg")
        // continue with "4" to "13".
        return "1";
      case 58:
        return "2";
      case 59:
        return "3";
      case 60:
        return "4";
      case 61:
        return "5";
      case 62:
        return "6";
      case 63:
        return "7";
      case 64:
        return "8";
      case 65:
        return "9";
      case 66:
        return "10";
      case 67:
        return "11";
      case 68:
        return "12";
      case 69:
        return "13";
      case 70:
      case 71:
      case 72:
      case 73:
      case 74:
      case 75:
      case 76:
        // Codes 70 to 76 each have their own label but no error string.
        return "";
      default:
        throw new NullPointerException();
    }
  }
}
