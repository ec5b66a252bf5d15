// Stand-in for the ByteDance CSJ ad SDK (not served by any registry; class names as the app's code
// spells them): the ad slot builder and the slot it builds.
package com.bytedance.sdk.openadsdk.a_2;

public class b {
    private final Slot slot = new Slot();

    /** Code (placement) id. */
    public b a(String codeId) {
        slot.codeId = codeId;
        return this;
    }

    public b b(boolean supportDeepLink) {
        return this;
    }

    /** Image size in px. */
    public b a(int width, int height) {
        return this;
    }

    /** Number of ads asked for. */
    public b a(int count) {
        slot.count = count;
        return this;
    }

    /** Express view size. */
    public b a(float width, float height) {
        slot.expressWidth = width;
        slot.expressHeight = height;
        return this;
    }

    public Slot a() {
        return slot;
    }

    public static class Slot {
        public String codeId;
        public int count = 1;
        public float expressWidth;
        public float expressHeight;
    }
}
