/*
 * Coroutine body that plays queued audio chunks through an AudioTrack. The first run starts the
 * track. Each pass then writes the next chunk. On an empty queue it either stops and releases the
 * track, if a stop is pending, or waits 10 ms and polls again. Resuming after that wait calls
 * invokeSuspend again, and label keeps play from running twice.
 */
package app.kiosk;

import android.media.AudioTrack;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.DelayKt;

public final class PlaybackLoop extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public int label;
    public final int sampleRate;
    public final AudioPlaybackManager manager;
    public final AudioTrack track;

    public PlaybackLoop(int sampleRate, AudioPlaybackManager manager, AudioTrack track, Continuation continuation) {
        super(2, continuation);
        this.sampleRate = sampleRate;
        this.manager = manager;
        this.track = track;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        PlaybackLoop playbackLoop = new PlaybackLoop(sampleRate, manager, track, continuation);
        playbackLoop.scope = value;
        return playbackLoop;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((PlaybackLoop) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows a failure the coroutine was resumed with, such as a cancellation during the
        // delay.
        ResultUtils.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        if (label == 0) {
            label = 1;
            track.play();
        }
        // Queued chunks are written in order; an empty queue waits for more until the stream has ended.
        while (ResultUtils.isActive(coroutineScope)) {
            byte[] chunk = manager.chunks.poll();
            if (chunk != null) {
                track.write(chunk, 0, chunk.length);
            } else if (manager.pendingStop.get()) {
                manager.playing = false;
                track.stop();
                track.release();
                break;
            } else if (DelayKt.delay(10L, this) == CoroutineSingletons.COROUTINE_SUSPENDED) {
                return CoroutineSingletons.COROUTINE_SUSPENDED;
            }
        }
        return Unit.INSTANCE;
    }
}
