package com.norvabex.sspsdk;

/**
 * The settings {@link QySdk#init} starts with; made through {@link #newAdConfig()}.
 */
public class QySdkConfig {
    final String appId;
    final String appName;
    final boolean debug;
    final QyCustomMade customMade;
    boolean forceRequestHttps;

    QySdkConfig(Builder builder) {
        appId = builder.appId;
        appName = builder.appName;
        debug = builder.debug;
        customMade = builder.customMade;
    }

    public static Builder newAdConfig() {
        return new Builder();
    }

    public void setForceRequestHttps(boolean forceRequestHttps) {
        this.forceRequestHttps = forceRequestHttps;
    }

    public static class Builder {
        String appId;
        String appName;
        boolean debug;
        QyCustomMade customMade;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder qyCustomMade(QyCustomMade customMade) {
            this.customMade = customMade;
            return this;
        }

        public QySdkConfig build() {
            return new QySdkConfig(this);
        }
    }
}
