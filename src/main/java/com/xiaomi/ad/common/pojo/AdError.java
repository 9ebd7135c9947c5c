package com.xiaomi.ad.common.pojo;

/**
 * What went wrong with a request or a view; a module status maps to one of these by its code.
 */
public enum AdError {
    ERROR_UNKNOWN(-1),
    ERROR_SDK_NOT_READY(1),
    // The module's status for a slot that has no ad to give.
    ERROR_NO_AD(2),
    // The ad's view could not be built.
    ERROR_CREATE_VIEW(3);

    private final int mCode;

    AdError(int code) {
        mCode = code;
    }

    /**
     * Sits beside the enum's own valueOf(String). Status 2 gives ERROR_NO_AD; any code not listed,
     * 0 included, gives ERROR_UNKNOWN.
     */
    public static AdError valueOf(int status) {
        for (AdError error : values()) {
            if (error.mCode == status) {
                return error;
            }
        }
        return ERROR_UNKNOWN;
    }
}
