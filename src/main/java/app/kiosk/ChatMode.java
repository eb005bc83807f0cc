/*
 * Two-value enum choosing between talk and chat modes.
 */
package app.kiosk;

public enum ChatMode {
    TALK,
    CHAT;

    ChatMode() {
    }
}
