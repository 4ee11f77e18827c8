/*
 * Plain mutable holder of a key, value, label, a page number starting at 1 and an untyped entries
 * list.
 */
package com.norvabex.sspsdk.internal;

import java.util.ArrayList;

public final class CardItemHolder {
    public String key;
    public String value;
    public String label = "";
    public int page = 1;
    public ArrayList entries;
}
