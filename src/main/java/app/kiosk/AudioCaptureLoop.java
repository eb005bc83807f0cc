/*
 * Runs as a coroutine body that reads audio from an AudioRecord into a reused 640-byte buffer and
 * hands each non-empty read to the consumer as its own copy. It keeps reading while the coroutine
 * scope is active and the manager's running flag is set. It stops early on a negative read. create
 * builds a fresh instance with the same manager, recorder and consumer and stores the scope, and
 * invokeSuspend then runs the loop on that instance.
 */
package app.kiosk;

import android.media.AudioRecord;
import android.util.Log;

import java.util.Arrays;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

public final class AudioCaptureLoop extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Set by create before invokeSuspend runs, which casts it to CoroutineScope; a body run
     * without create would fail that cast on null.
     */
    public Object scope;
    public final AudioCaptureManager manager;
    public final AudioRecord recorder;
    public final ChunkConsumer consumer;

    public AudioCaptureLoop(AudioCaptureManager audioCaptureManager, AudioRecord audioRecord, ChunkConsumer chunkConsumer, Continuation continuation) {
        super(2, continuation);
        this.manager = audioCaptureManager;
        this.recorder = audioRecord;
        this.consumer = chunkConsumer;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        AudioCaptureLoop audioCaptureLoop = new AudioCaptureLoop(this.manager, this.recorder, this.consumer, continuation);
        audioCaptureLoop.scope = value;
        return audioCaptureLoop;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Each call goes through create, so every coroutine run gets its own instance and scope,
        // not this template one.
        return ((AudioCaptureLoop) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultUtils.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        // One buffer serves every read, so each chunk must be copied before it is passed on, or
        // the next read would overwrite bytes the consumer still holds.
        byte[] buffer = new byte[640];
        // Both conditions are checked before every read, so clearing manager.running or cancelling
        // the scope ends the loop after the current read returns.
        while (ResultUtils.isActive(coroutineScope) && manager.running) {
            int read = recorder.read(buffer, 0, 640);
            // A read of 0 sends nothing and simply loops to read again.
            if (read > 0) {
                // A full read copies all 640 bytes; a short read, say 320, copies only the first
                // 320 so no stale bytes from an earlier read leak into the chunk.
                byte[] chunk = read == 640 ? Arrays.copyOf(buffer, 640) : Arrays.copyOf(buffer, read);
                Intrinsics.checkNotNullExpressionValue(chunk, "copyOf(...)");
                consumer.invoke(chunk);
            } else if (read < 0) {
                Log.e("AudioCaptureManager", "AudioRecord read error: " + read);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
