/*
 * Pairs a billing response code with a readable message. The message is the description
 * IabHelper.getResponseDesc gives for the code, with the caller's text placed in front when that
 * text is not blank; only code 0 counts as success.
 */
package com.pellaro.android.trivialdrivesample.util;

public class IabResult {
    String message;
    int responseCode;

    public IabResult(int i, String str) {
        this.responseCode = i;
        if (str == null || str.trim().length() == 0) {
            this.message = IabHelper.getResponseDesc(i);
        } else {
            this.message = str + " (response: " + IabHelper.getResponseDesc(i) + ")";
        }
    }

    public String getMessage() {
        return this.message;
    }

    public boolean isSuccess() {
        return this.responseCode == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + getMessage();
    }
}
