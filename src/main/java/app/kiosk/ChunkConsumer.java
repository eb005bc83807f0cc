package app.kiosk;

import kotlin.jvm.functions.Function1;

/** A one-argument callback: audio chunks, text and the like. */
public interface ChunkConsumer extends Function1<Object, Object> {
}
