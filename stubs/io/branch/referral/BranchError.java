// Stand-in for the Branch SDK's error (its deep-link service can't be had here).
package io.branch.referral;

/** A session's error: its code and message. */
public class BranchError {
    private final int code;
    private final String message;

    public BranchError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
