/*
 * Holds one chat message: an id, its text, whether the child sent it, and a millisecond timestamp
 * read from the system clock when the object is built. Equality and hashing use all four fields.
 * Two messages built with the same id, text and sender in different milliseconds are therefore
 * unequal.
 */
package app.kiosk;

import kotlin.jvm.internal.Intrinsics;

public final class ChatMessage {
    public final String messageId;
    public final String text;
    public final boolean fromChild;
    public final long timestampMs;

    /**
     * Only text is null-checked, so id may be null; equals and toString handle it via areEqual and
     * string concatenation.
     */
    public ChatMessage(String id, String text, boolean fromChild) {
        long currentTimeMillis = System.currentTimeMillis();
        Intrinsics.checkNotNullParameter(text, "text");
        this.messageId = id;
        this.text = text;
        this.fromChild = fromChild;
        this.timestampMs = currentTimeMillis;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ChatMessage)) {
            return false;
        }
        ChatMessage chatMessage = (ChatMessage) other;
        return Intrinsics.areEqual(this.messageId, chatMessage.messageId) && Intrinsics.areEqual(this.text, chatMessage.text) && this.fromChild == chatMessage.fromChild && this.timestampMs == chatMessage.timestampMs;
    }

    @Override
    public final int hashCode() {
        // Folds id, text and fromChild through HashHelper with factor 31, then adds the
        // timestamp's hash, matching the four fields that equals compares.
        return Long.hashCode(this.timestampMs) + HashHelper.mixBoolean(HashHelper.hashString(HashHelper.hashString(0, 31, this.messageId), 31, this.text), 31, this.fromChild);
    }

    @Override
    public final String toString() {
        return "ChatMessage(id=" + this.messageId + ", text=" + this.text + ", isFromChild=" + this.fromChild + ", timestampMs=" + this.timestampMs + ")";
    }
}
