/*
 * AuthInterceptor maps LOGGED_IN to a started lifecycle and LOGGED_OUT to a stopped one.
 */
package app.auth;

/** Whether the user is logged in, which decides whether the audience socket may be open. */
public enum AuthStatus {
    LOGGED_IN,
    LOGGED_OUT
}
