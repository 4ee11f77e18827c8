/*
 * Builder that gathers string request parameters into a map and returns itself from each call, so
 * addParam calls can be chained.
 */
package com.norvabex.sspsdk.internal;

import java.util.ArrayList;
import java.util.HashMap;

public final class ParamBuilder {
    public ArrayList list;
    public HashMap params;

    public ParamBuilder() {
        this.list = null;
        this.params = null;
    }

    public final ParamBuilder addParam(String key, String value) {
        // The map is created lazily, so params stays null until the first parameter is added.
        if (this.params == null) {
            this.params = new HashMap();
        }
        this.params.put(key, value);
        return this;
    }
}
