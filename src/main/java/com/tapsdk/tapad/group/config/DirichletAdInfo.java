/*
 * A serializable record of an ad's display and compliance data. It holds the icon URL, title,
 * description, app version, developer, function, permission and privacy links, logo bytes and an
 * app-ad flag. It has only getters and a private constructor, so instances come only from Builder.
 * Builder's with methods chain, and build copies every field into a new object. Only the icon URL
 * is rewritten, through HttpClientHelper.normalizeUrl, when it is set; the other links are stored
 * exactly as given.
 */
package com.tapsdk.tapad.group.config;

import com.tapsdk.tapad.HttpClientHelper;

import java.io.Serializable;

public class DirichletAdInfo implements Serializable {

    private String adIconUrl;
    private String description;
    private String functionDescUrl;
    private String privacyUrl;
    private String title;
    private String appVersion;
    private String developerName;
    private String permissionUrl;
    private byte[] adLogoBitmap;
    private boolean isAppAd;

    private DirichletAdInfo() {
    }

    public String getAdIconUrl() {
        return adIconUrl;
    }

    /**
     * Returns the same array the builder was given, not a copy, so changes made through it show in
     * this object.
     */
    public byte[] getAdLogoBitmap() {
        return adLogoBitmap;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDescription() {
        return description;
    }

    public String getDeveloperName() {
        return developerName;
    }

    public String getFunctionDescUrl() {
        return functionDescUrl;
    }

    public String getPermissionUrl() {
        return permissionUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public String getTitle() {
        return title;
    }

    public boolean isAppAd() {
        return isAppAd;
    }

    public static final class Builder {
        private String adIconUrl;
        private String description;
        private String functionDescUrl;
        private String privacyUrl;
        private String title;
        private String appVersion;
        private String developerName;
        private String permissionUrl;
        private byte[] adLogoBitmap;
        private boolean isAppAd;

        /**
         * Each call returns a new Builder, so two callers never share builder state.
         */
        public static Builder aRewardInfo() {
            return new Builder();
        }

        public Builder withAdIconUrl(String adIconUrl) {
            // Normalisation happens here at set time, so the built object and any later build from
            // this builder hold the normalised form.
            this.adIconUrl = HttpClientHelper.normalizeUrl(adIconUrl);
            return this;
        }

        /**
         * Keeps the array reference, and build passes that same reference on.
         */
        public Builder withAdLogoBitmap(byte[] adLogoBitmap) {
            this.adLogoBitmap = adLogoBitmap;
            return this;
        }


        public Builder withAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder withDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder withDeveloperName(String developerName) {
            this.developerName = developerName;
            return this;
        }

        public Builder withFunctionDescUrl(String functionDescUrl) {
            this.functionDescUrl = functionDescUrl;
            return this;
        }

        public Builder withIsAppAd(boolean isAppAd) {
            this.isAppAd = isAppAd;
            return this;
        }

        public Builder withPermissionUrl(String permissionUrl) {
            this.permissionUrl = permissionUrl;
            return this;
        }

        public Builder withPrivacyUrl(String privacyUrl) {
            this.privacyUrl = privacyUrl;
            return this;
        }

        public Builder withTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Copies all ten builder fields. A field added to the class also needs a builder field, a
         * with method and a line here, or it stays at its Java default. Calling build twice gives
         * two objects that share the same logo array.
         */
        public DirichletAdInfo build() {
            DirichletAdInfo rewardInfo = new DirichletAdInfo();
            rewardInfo.appVersion = this.appVersion;
            rewardInfo.description = this.description;
            rewardInfo.functionDescUrl = this.functionDescUrl;
            rewardInfo.privacyUrl = this.privacyUrl;
            rewardInfo.isAppAd = this.isAppAd;
            rewardInfo.permissionUrl = this.permissionUrl;
            rewardInfo.developerName = this.developerName;
            rewardInfo.adIconUrl = this.adIconUrl;
            rewardInfo.title = this.title;
            rewardInfo.adLogoBitmap = this.adLogoBitmap;
            return rewardInfo;
        }
    }
}
