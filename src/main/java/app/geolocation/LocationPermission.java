/*
 * The declaration order is the value Dart receives: denied 0, deniedForever 1, whileInUse 2,
 * always 3.
 */
package app.geolocation;

/**
 * Location permission as the Dart side knows it; it crosses the channel as its index.
 */
public enum LocationPermission {
    denied,
    deniedForever,
    whileInUse,
    always;

    public int toResult() {
        return ordinal();
    }
}
