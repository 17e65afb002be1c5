// Stand-in for the Flutter host (the Flutter engine is not served by any registry here).
package io.flutter.plugin.common;

/** A method name with its decoded arguments. */
public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /**
     * Flutter's argument(key) and hasArgument are absent here.
     */
    @SuppressWarnings("unchecked")
    public <T> T arguments() {
        return (T) arguments;
    }
}
