/*
 * Wraps a MethodChannel.Result and exposes only success, so code holding it can answer a
 * permission call but never send an error or notImplemented.
 */
package app.data;

import io.flutter.plugin.common.MethodChannel;

/**
 * The channel result that a permission check or request answers.
 */
public class PermissionResult {
    private final MethodChannel.Result result;

    public PermissionResult(MethodChannel.Result result) {
        this.result = result;
    }

    public void success(Object value) {
        result.success(value);
    }
}
