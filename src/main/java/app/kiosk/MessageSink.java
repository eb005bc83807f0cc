/*
 * Marker interface extending the Okio Sink without adding any members.
 */
package app.kiosk;

import okio.Sink;

public interface MessageSink extends Sink {
}
