/*
 * Owns one AudioRecord at a time. start opens and starts it, then launches AudioCaptureLoop on an
 * IO scope with the consumer. stop clears the running flag, cancels that job and releases the
 * recorder. running is volatile so that a thread other than the caller's sees stop's write.
 */
package app.kiosk

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

// Records 16 kHz mono 16-bit PCM from the microphone; AudioCaptureLoop hands on 640-byte chunks.
class AudioCaptureManager {
    @JvmField @Volatile var running = false
    @JvmField var job: Job? = null
    private var recorder: AudioRecord? = null
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @SuppressLint("MissingPermission")
    fun start(consumer: ChunkConsumer) {
        // getMinBufferSize gives the smallest workable buffer for this format. The buffer used
        // holds at least four 640-byte chunks, for example 2560 bytes when the minimum is smaller.
        // Each chunk is 320 samples, or 20 ms at 16 kHz.
        val minSize = AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        val record = AudioRecord(MediaRecorder.AudioSource.MIC, 16000, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT, maxOf(minSize, 640 * 4))
        record.startRecording()
        recorder = record
        // running becomes true only after recording has started and before the loop is launched.
        running = true
        @Suppress("UNCHECKED_CAST")
        job = scope.launch(block = AudioCaptureLoop(this, record, consumer, null) as suspend CoroutineScope.() -> Unit)
    }

    fun stop() {
        running = false
        job?.cancel()
        // The recorder is stopped before it is released. A second stop call finds recorder null
        // and does nothing here.
        recorder?.let {
            it.stop()
            it.release()
        }
        recorder = null
    }
}
