/*
 * Mutable width and height pair; both int fields start at zero.
 */
package app.kiosk;

public final class Size2 {
    public int width;
    public int height;
}
