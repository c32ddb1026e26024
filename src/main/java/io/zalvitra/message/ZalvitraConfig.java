/*
 * Collects the options an app passes to Zalvitra.configure. Each Builder setter writes a static
 * field, the API key on Builder and the other options on the shared Settings, and returns the
 * builder for chaining. build returns an object with no fields of its own, so the values live only
 * in those static fields. A later builder therefore overwrites what an earlier one set.
 */
package io.zalvitra.message;

/**
 * What an app hands to {@link Zalvitra#configure}: built with {@link Builder}, one setter per
 * value. configure reads the values that the builder stores.
 */
public class ZalvitraConfig {

    /**
     * One instance for the whole process, whose boxed fields stay null until their setter runs,
     * which keeps an unset option apart from false or zero.
     */
    public static Settings settings = new Settings();

    public static class Settings {
        public Boolean handlePushDeepLinks;
        public Boolean pushMoveActivityEnabled;
        public String pushMoveActivityClassName;
        public String smallNotificationIcon;
        public Integer inAppMessageMarginTop;
        public Integer inAppMessageMarginBottom;
    }

    public static class Builder {
        /**
         * Static, so every Builder instance reads and writes the same key.
         */
        public static String apiKey;

        public Builder apiKey(String apiKey) {
            Builder.apiKey = apiKey;
            return this;
        }

        public Builder handlePushDeepLinks(Boolean handlePushDeepLinks) {
            settings.handlePushDeepLinks = handlePushDeepLinks;
            return this;
        }

        public Builder pushMoveActivityEnabled(Boolean pushMoveActivityEnabled) {
            settings.pushMoveActivityEnabled = pushMoveActivityEnabled;
            return this;
        }

        public Builder pushMoveActivityClassName(String pushMoveActivityClassName) {
            settings.pushMoveActivityClassName = pushMoveActivityClassName;
            return this;
        }

        public Builder smallNotificationIcon(String smallNotificationIcon) {
            settings.smallNotificationIcon = smallNotificationIcon;
            return this;
        }

        public Builder inAppMessageMarginTop(Integer inAppMessageMarginTop) {
            settings.inAppMessageMarginTop = inAppMessageMarginTop;
            return this;
        }

        public Builder inAppMessageMarginBottom(Integer inAppMessageMarginBottom) {
            settings.inAppMessageMarginBottom = inAppMessageMarginBottom;
            return this;
        }

        public ZalvitraConfig build() {
            return new ZalvitraConfig();
        }
    }
}
