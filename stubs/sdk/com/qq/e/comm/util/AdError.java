// Stand-in for the Tencent GDT ad SDK (not served by any registry): an ad error.
package com.qq.e.comm.util;

public class AdError {
    /** The stand-in's code for "no ad for this app id and placement id". */
    public static final int NO_FILL = 5004;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
