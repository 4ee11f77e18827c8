package com.tapsdk.tapad;

import java.util.Collections;
import java.util.List;

/** The User-Agent of the SDK's own requests: the platform's http.agent. */
public final class UserAgentProvider {
    public static final List<String> values = Collections.singletonList("DirichletSdk");

    public static final class Holder {
        public static final UserAgentProvider INSTANCE = new UserAgentProvider();
    }

    public String getUserAgent(String url) {
        String agent = System.getProperty("http.agent");
        return agent == null || agent.isEmpty() ? values.get(0) : agent;
    }
}
