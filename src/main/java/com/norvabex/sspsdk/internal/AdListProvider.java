package com.norvabex.sspsdk.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * Two forms of the same lookup by type and ad data. One returns a List and the other an ArrayList.
 */
public interface AdListProvider {
    default List getAdList(int type, AdData adData) {
        return getAdListAsArray(type, adData);
    }

    ArrayList getAdListAsArray(int type, AdData adData);
}
