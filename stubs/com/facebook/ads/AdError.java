// Stand-in for the Audience Network ad error; only the no-fill error is ever reported.
package com.facebook.ads;

public class AdError {
    static final AdError NO_FILL = new AdError("No fill");

    private final String message;

    AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
