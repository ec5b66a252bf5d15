package com.bytedance.tea.crash;

/**
 * Kinds of crash event. Only JAVA, ANR and CUSTOM_JAVA have an assembler.
 */
public enum CrashType {
    JAVA,
    NATIVE,
    ANR,
    CUSTOM_JAVA;

    public String getName() {
        return name().toLowerCase(java.util.Locale.US);
    }
}
