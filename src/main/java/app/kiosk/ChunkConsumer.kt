package app.kiosk

/** A consumer of one value (also called ChunkSink): a Function1. */
interface ChunkConsumer : (Any) -> Any
