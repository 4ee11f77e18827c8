package com.norvabex.sspsdk;

import java.util.List;
import java.util.Map;

/**
 * The app facts (name, developer, permissions, privacy links) that a download ad must show.
 */
public interface IQyAppComplianceInfo {
    List getFixInfoList();

    Map getAllInfoKV();

    Map getLinkInfoMap();

    String getAppName();
}
