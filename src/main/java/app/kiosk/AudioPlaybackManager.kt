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

    // Ends playback at once: the queued chunks are dropped and the track is released.
    fun stop() {
        playing = false
        playbackJob?.cancel()
        playbackJob = null
        chunks.clear()
        track?.let {
            if (it.state == AudioTrack.STATE_INITIALIZED) it.stop()
            it.release()
        }
        track = null
    }
}
