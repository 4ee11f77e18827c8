package com.norvabex.sspsdk.internal;

/**
 * The names of the request's ad types as the mixer takes them, and the code id a type is asked
 * under when the slot names none.
 */
public abstract class AdTypes {
    public static String typeName(int type) {
        switch (type) {
            case 2:
                return "native";
            case 3:
                return "splash";
            case 4:
            case 5:
                return "reward";
            case 7:
                return "roll";
            case 8:
                return "fullscreen";
            default:
                return "t" + type;
        }
    }

    public static String defaultCodeId(int type) {
        return String.valueOf(600 + type);
    }
}
