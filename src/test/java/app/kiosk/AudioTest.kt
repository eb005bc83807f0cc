package app.kiosk

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowAudioTrack

@RunWith(RobolectricTestRunner::class)
class AudioTest {
    private fun join(job: Job) = runBlocking { withTimeout(5_000) { job.join() } }

    @After
    fun reset() {
        ShadowAudioRecord.clearSource()
        ShadowAudioTrack.resetTest()
    }

    @Test
    fun captureHandsOnTheSourceBytesInChunksUntilStopped() {
        val pcm = ByteArray(740) { (it * 7).toByte() }
        var pos = 0
        ShadowAudioRecord.setSourceProvider {
            object : ShadowAudioRecord.AudioRecordSource {
                override fun readInByteArray(data: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
                    val n = minOf(size, pcm.size - pos)
                    if (n == 0) Thread.sleep(1)
                    pcm.copyInto(data, offset, pos, pos + n)
                    pos += n
                    return n
                }
            }
        }
        val chunks = CopyOnWriteArrayList<ByteArray>()
        val manager = AudioCaptureManager()
        manager.start(object : ChunkConsumer {
            override fun invoke(p: Any?): Any? = chunks.add(p as ByteArray)
        })
        val job = manager.job!!
        runBlocking { withTimeout(5_000) { while (chunks.size < 2) Thread.sleep(1) } }
        manager.stop()
        join(job)
        assertEquals(listOf(640, 100), chunks.map { it.size })
        assertEquals(pcm.toList(), (chunks[0] + chunks[1]).toList())
    }

    private fun session(manager: AudioPlaybackManager): AudioTrack {
        val track = AudioTrack.Builder()
            .setAudioAttributes(AudioAttributes.Builder().setUsage(1).setContentType(1).build())
            .setAudioFormat(AudioFormat.Builder().setSampleRate(24000).setChannelMask(4).setEncoding(2).build())
            .setBufferSizeInBytes(48000).setTransferMode(1).build()
        manager.track = track
        manager.playing = true
        @Suppress("UNCHECKED_CAST")
        manager.playbackJob = manager.scope.launch(
            block = PlaybackLoop(24000, manager, track, null) as suspend CoroutineScope.() -> Unit)
        return track
    }

    @Test
    fun playbackWritesQueuedChunksInOrderThenReleasesTheTrack() {
        val written = CopyOnWriteArrayList<List<Byte>>()
        ShadowAudioTrack.addAudioDataListener { _, data, _ -> written.add(data.toList()) }
        val manager = AudioPlaybackManager()
        val track = session(manager)
        val chunks = listOf(byteArrayOf(1, 2), byteArrayOf(3, 4, 5, 6), byteArrayOf(7, 8))
        chunks.forEach { manager.chunks.offer(it) }
        manager.pendingStop.set(true)
        join(manager.playbackJob!!)
        assertEquals(chunks.map { it.toList() }, written)
        assertFalse(manager.playing)
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.state)
    }

    @Test
    fun stopEndsPlaybackAtOnceAndReleasesTheTrack() {
        val manager = AudioPlaybackManager()
        val track = session(manager)
        val job = manager.playbackJob!!
        manager.chunks.offer(byteArrayOf(1, 2))
        manager.stop()
        join(job)
        assertEquals(true, job.isCancelled)
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.state)
        assertEquals(0, manager.chunks.size)
    }
}
