// Stand-in for the AppLovin MAX adapter API: the error an adapter reports to MAX.
package com.applovin.mediation.adapter;

public class MaxAdapterError {
    public static final MaxAdapterError UNSPECIFIED = new MaxAdapterError(-1, "Unspecified error");
    public static final MaxAdapterError NO_FILL = new MaxAdapterError(204, "No fill");
    public static final MaxAdapterError AD_DISPLAY_FAILED = new MaxAdapterError(-2, "Ad display failed");
    public static final MaxAdapterError MISSING_ACTIVITY = new MaxAdapterError(-3, "Missing activity");

    private final int code;
    private final String message;
    private final int mediatedNetworkErrorCode;
    private final String mediatedNetworkErrorMessage;

    private MaxAdapterError(int code, String message) {
        this(code, message, 0, "");
    }

    private MaxAdapterError(int code, String message, int mediatedNetworkErrorCode, String mediatedNetworkErrorMessage) {
        this.code = code;
        this.message = message;
        this.mediatedNetworkErrorCode = mediatedNetworkErrorCode;
        this.mediatedNetworkErrorMessage = mediatedNetworkErrorMessage;
    }

    /** The error of the kind of baseError, carrying the mediated network's own code and message. */
    public MaxAdapterError(MaxAdapterError baseError, int mediatedNetworkErrorCode, String mediatedNetworkErrorMessage) {
        this(baseError.code, baseError.message, mediatedNetworkErrorCode, mediatedNetworkErrorMessage);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getMediatedNetworkErrorCode() {
        return mediatedNetworkErrorCode;
    }

    public String getMediatedNetworkErrorMessage() {
        return mediatedNetworkErrorMessage;
    }
}
