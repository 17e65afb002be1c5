/*
 * Each constant's value is the action string an incoming message must carry, for example
 * sm-inapp-delete for SMINAPPDELETE.
 */
package app.inapp;

/** The in-app message actions that the audience server sends and the app hands on. */
public enum InAppType {
    SMINAPPLIST("sm-inapp-list"),
    SMINAPP("sm-inapp"),
    SMINAPPDELETE("sm-inapp-delete");

    private final String value;

    InAppType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
