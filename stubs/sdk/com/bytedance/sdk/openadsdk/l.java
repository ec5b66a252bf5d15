// Stand-in for the ByteDance CSJ ad SDK (not served by any registry; class names as the app's code
// spells them): the SDK configuration and its builder.
package com.bytedance.sdk.openadsdk;

public class l {
    final String appId;

    private l(b builder) {
        this.appId = builder.appId;
    }

    public static class b {
        private String appId;

        /** App id. */
        public b a(String appId) {
            this.appId = appId;
            return this;
        }

        /** App name. */
        public b b(String appName) {
            return this;
        }

        public b a(boolean flag) {
            return this;
        }

        public b b(boolean flag) {
            return this;
        }

        public b a(int titleBarTheme) {
            return this;
        }

        public b a(int[] networkTypes) {
            return this;
        }

        public l a() {
            return new l(this);
        }
    }
}
