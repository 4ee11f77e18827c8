package com.norvabex.sspsdk.internal;

import java.util.ArrayList;

/**
 * One app's deep-link ("拉端") settings: the app keys it serves, its package, its register scheme
 * and its business ids.
 */
public final class SchemeModule {
    public final ArrayList<String> pids = new ArrayList<>();
    public String packageName;
    public String scheme;
    public String regId;
    public String regSubId;
}
