// Stand-in for the WebEngage SDK (its engagement service can't be had here).
package com.webengage.sdk.android;

/** The settings WebEngage is started with. */
public class WebEngageConfig {
    private final String webEngageKey;
    private final boolean autoGCMRegistration;
    private final LocationTrackingStrategy locationTrackingStrategy;
    private final int pushSmallIcon;

    private WebEngageConfig(Builder builder) {
        webEngageKey = builder.webEngageKey;
        autoGCMRegistration = builder.autoGCMRegistration;
        locationTrackingStrategy = builder.locationTrackingStrategy;
        pushSmallIcon = builder.pushSmallIcon;
    }

    public String getWebEngageKey() {
        return webEngageKey;
    }

    public int getPushSmallIcon() {
        return pushSmallIcon;
    }

    @Override
    public String toString() {
        return "key=" + webEngageKey + " autoGCM=" + autoGCMRegistration
                + " location=" + locationTrackingStrategy + " icon=" + pushSmallIcon;
    }

    public static class Builder {
        private String webEngageKey;
        private boolean autoGCMRegistration = true;
        private LocationTrackingStrategy locationTrackingStrategy;
        private int pushSmallIcon;

        public Builder setWebEngageKey(String webEngageKey) {
            this.webEngageKey = webEngageKey;
            return this;
        }

        public Builder setAutoGCMRegistrationFlag(boolean flag) {
            this.autoGCMRegistration = flag;
            return this;
        }

        public Builder setLocationTrackingStrategy(LocationTrackingStrategy strategy) {
            this.locationTrackingStrategy = strategy;
            return this;
        }

        public Builder setPushSmallIcon(int icon) {
            this.pushSmallIcon = icon;
            return this;
        }

        public WebEngageConfig build() {
            return new WebEngageConfig(this);
        }
    }
}
