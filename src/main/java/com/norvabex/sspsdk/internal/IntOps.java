/*
 * Int helpers that reject zero by executing throw null, which raises a NullPointerException.
 * subtractChecked checks both operands, while decrementChecked and equalsChecked check only the
 * first, before subtracting, decrementing or comparing.
 */
package com.norvabex.sspsdk.internal;

public abstract class IntOps {
    public static int subtractChecked(int a, int b) {
        if (a == 0 || b == 0) {
            throw null;
        }
        return a - b;
    }

    public static int decrementChecked(int a) {
        if (a == 0) {
            throw null;
        }
        return a - 1;
    }

    public static boolean equalsChecked(int a, int b) {
        if (a == 0) {
            throw null;
        }
        return a == b;
    }
}
