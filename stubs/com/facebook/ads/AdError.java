// Stand-in for the Audience Network ad error; only the no-fill error is ever reported.
package com.facebook.ads;

public class AdError {
    static final AdError NO_FILL = new AdError(1001, "No fill");

    final int code;
    private final String message;

    AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
