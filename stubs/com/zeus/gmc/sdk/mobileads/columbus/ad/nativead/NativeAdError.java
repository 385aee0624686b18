// Stand-in for the Columbus SDK's native ad error.
package com.zeus.gmc.sdk.mobileads.columbus.ad.nativead;

public class NativeAdError {
    public static final NativeAdError NO_FILL = new NativeAdError(1001, "No fill", true);
    public static final NativeAdError MEDIATION_ERROR = new NativeAdError(3001, "Mediation error", false);

    private final int errorCode;
    private final String errorMessage;
    private final boolean fromServerError;

    private NativeAdError(int errorCode, String errorMessage, boolean fromServerError) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.fromServerError = fromServerError;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isFromServerError() {
        return fromServerError;
    }
}
