// Stand-in for the Branch SDK's error (its deep-link service can't be had here).
package io.branch.referral;

/** A session's error: its code and message. */
public class e_2 {
    private final int code;
    private final String message;

    public e_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int a() {
        return code;
    }

    public String b() {
        return message;
    }
}
