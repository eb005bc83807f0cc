/*
 * Holds the shared state of one streamed speech session: the queue of PCM chunks, a count, a
 * pending-stop flag, the AudioTrack and the job that plays it. These are public so the session's
 * other code can set them. stop tears the session down in an order that keeps the track alive
 * until its job has finished.
 */
package app.kiosk

import android.media.AudioTrack
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

// Streamed speech: CompanionEventHandler opens a session (track, flags, PlaybackLoop) and queues
// the PCM chunks; PlaybackLoop writes them to the track.
class AudioPlaybackManager {
    @JvmField @Volatile var playing = false
    @JvmField val chunks = ConcurrentLinkedQueue<ByteArray>()
    @JvmField val chunkCount = AtomicInteger()
    @JvmField val pendingStop = AtomicBoolean()
    @JvmField @Volatile var track: AudioTrack? = null
    @JvmField var playbackJob: Job? = null
    @JvmField val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // Ends playback at once: the queued chunks are dropped and the track is released once the
    // loop has left it (a loop still starting would otherwise call play() on a released track).
    fun stop() {
        playing = false
        val job = playbackJob
        playbackJob = null
        // Clearing the queue drops speech not yet played, so a later session does not start with
        // old chunks.
        chunks.clear()
        val current = track
        // track is nulled before release, so readers of the field no longer reach a track that is
        // about to be released.
        track = null
        val release = {
            current?.let {
                // Only an initialised track is stopped; one that never initialised is just
                // released.
                if (it.state == AudioTrack.STATE_INITIALIZED) it.stop()
                it.release()
            }
        }
        job?.cancel()
        // With a job, release is deferred to invokeOnCompletion, which runs at once if the job has
        // already completed. With no job, release runs now.
        job?.invokeOnCompletion { release() } ?: release()
    }
}
