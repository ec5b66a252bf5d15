// Stand-in for the ByteDance CSJ ad SDK (not served by any registry; class names as the app's code
// spells them): the SDK configuration and its builder.
package com.bytedance.sdk.openadsdk;

public class l {
    final String appId;
    final String appName;

    private l(b builder) {
        this.appId = builder.appId;
        this.appName = builder.appName;
    }

    public static class b {
        private String appId;
        private String appName;
        private boolean flag1;
        private boolean flag2;
        private int titleBarTheme;
        private int[] networkTypes;

        /** App id. */
        public b a(String appId) {
            this.appId = appId;
            return this;
        }

        /** App name. */
        public b b(String appName) {
            this.appName = appName;
            return this;
        }

        public b a(boolean flag) {
            this.flag1 = flag;
            return this;
        }

        public b b(boolean flag) {
            this.flag2 = flag;
            return this;
        }

        public b a(int titleBarTheme) {
            this.titleBarTheme = titleBarTheme;
            return this;
        }

        public b a(int[] networkTypes) {
            this.networkTypes = networkTypes;
            return this;
        }

        public l a() {
            return new l(this);
        }
    }
}
