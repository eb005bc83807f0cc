/*
 * Queues a small deferred action that a Runnable carries out against a target, with kind saying
 * which action and what type the target must be. Some kinds run a Runnable that the target keeps
 * in a private field, reached through reflection. Others invoke a function, run and clear a
 * pending task, advance an interpolator, or remove a ripple. One kind shows the soft keyboard, and
 * one drives pause and stop events from resumed and started counts. The font kind fetches fonts,
 * builds EmojiCompat metadata and reports success or failure to the loader's callback. Each
 * instance does only the one action its kind names.
 */
package app.kiosk;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Trace;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.compose.material.ripple.RippleHostView;
import androidx.core.graphics.TypefaceCompatUtil;
import androidx.core.provider.FontsContractCompat;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.MetadataRepo;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/* Runs one of several deferred actions on its target, selected by kind. */
public final class DispatchRunnable implements Runnable {
    /**
     * Must agree with the target's type, since each case casts target; a mismatch throws
     * ClassCastException when run.
     */
    public final int kind;
    public final Object target;

    public DispatchRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                runPrivateRunnable(this.target, "sendHoverExitEvent");
                return;
            case 1:
                runPrivateRunnable(this.target, "semanticsChangeChecker");
                return;
            // Runs the deferred update that AndroidViewHolder posted.
            case 2:
                ((Function0<?>) this.target).invoke();
                return;
            case 3: {
                PendingTaskHolder controller = (PendingTaskHolder) this.target;
                Intrinsics.checkNotNullParameter(controller, "this$0");
                Runnable runnable = controller.pendingTask;
                // A null pendingTask means nothing is queued and the run does nothing; the field
                // is cleared only after the task returns, so a task that throws stays queued.
                if (runnable != null) {
                    runnable.run();
                    controller.pendingTask = null;
                    return;
                }
                return;
            }
            case 4:
                Interpolator.advance((Interpolator) this.target);
                return;
            case 5: {
                FontLoaderState fontLoaderState = (FontLoaderState) this.target;
                synchronized (fontLoaderState.lock) {
                    // Checking the callback under the lock skips the font fetch entirely when no
                    // callback is waiting.
                    if (fontLoaderState.callback == null) {
                        return;
                    }
                }
                try {
                    FontsContractCompat.FontInfo fontFetchResult = fontLoaderState.fetchFonts();
                    int resultCode = fontFetchResult.getResultCode();
                    if (resultCode == FontsContractCompat.Columns.RESULT_CODE_FONT_UNAVAILABLE) {
                        synchronized (fontLoaderState.lock) {
                        }
                    }
                    // Any result code other than OK throws here and reaches the outer catch, which
                    // reports it through onFailed.
                    if (resultCode != FontsContractCompat.Columns.RESULT_CODE_OK) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }
                    MetadataRepo emojiMetadataHolder;
                    try {
                        // The outer section is ended exactly once on every path: by the outer
                        // catch on failure, or after the inner section closes on success.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        Typeface typeface = fontLoaderState.config.buildTypeface(fontLoaderState.context, fontFetchResult);
                        ByteBuffer buffer = TypefaceCompatUtil.mmap(fontLoaderState.context, null, fontFetchResult.getUri());
                        // Either a failed mmap or a failed typeface build counts as a load failure
                        // and is reported through onFailed.
                        if (buffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        // The inner catch ends only the inner section before rethrowing, so the
                        // outer catch ends the outer one and the trace stack stays balanced.
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            emojiMetadataHolder = MetadataRepo.create(typeface, buffer);
                        } catch (Throwable error) {
                            Trace.endSection();
                            throw error;
                        }
                        Trace.endSection();
                    } catch (Throwable error) {
                        Trace.endSection();
                        throw error;
                    }
                    Trace.endSection();
                    synchronized (fontLoaderState.lock) {
                        // The callback is read again under the lock because it may have been
                        // cleared while the fetch ran without the lock.
                        EmojiCompat.MetadataRepoLoaderCallback emojiLoadCallback = fontLoaderState.callback;
                        if (emojiLoadCallback != null) {
                            emojiLoadCallback.onLoaded(emojiMetadataHolder);
                        }
                    }
                    // reset runs after the outcome is delivered on both the success and failure
                    // paths.
                    fontLoaderState.reset();
                } catch (Throwable error) {
                    synchronized (fontLoaderState.lock) {
                        EmojiCompat.MetadataRepoLoaderCallback emojiLoadCallback = fontLoaderState.callback;
                        if (emojiLoadCallback != null) {
                            emojiLoadCallback.onFailed(error);
                        }
                    }
                    fontLoaderState.reset();
                }
                return;
            }
            case 6: {
                LifecycleTracker lifecycleTracker = (LifecycleTracker) this.target;
                Intrinsics.checkNotNullParameter(lifecycleTracker, "this$0");
                int resumedCount = lifecycleTracker.resumedCount;
                LifecycleRegistry lifecycleRegistry = lifecycleTracker.registry;
                // ON_PAUSE is dispatched only when nothing is resumed, and ON_STOP only when
                // nothing is started and a pause was already sent, so stop never comes before
                // pause.
                if (resumedCount == 0) {
                    lifecycleTracker.paused = true;
                    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
                if (lifecycleTracker.startedCount == 0 && lifecycleTracker.paused) {
                    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    lifecycleTracker.stopped = true;
                    return;
                }
                return;
            }
            case 7:
                ((RippleHostView) this.target).removeRipple();
                return;
            case 8: {
                View view = (View) this.target;
                ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
                return;
            }
            default:
                runPrivateRunnable(this.target, "frameCallback");
                return;
        }
    }

    /**
     * AndroidComposeView (0), its accessibility delegate (1) and TextInputServiceAndroid (default)
     * keep these deferred actions in private Runnable fields and have no public call that runs
     * them; this runs the target's own one, if it holds one.
     */
    private static void runPrivateRunnable(Object target, String fieldName) {
        try {
            // getDeclaredField searches only the target's exact class, so a subclass instance
            // would fail here with NoSuchFieldException.
            Field field = target.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            Runnable runnable = (Runnable) field.get(target);
            // A null field means nothing is pending, and the call is a no-op.
            if (runnable != null) {
                runnable.run();
            }
        } catch (ReflectiveOperationException e) {
            // Reflective failures are rethrown unchecked because Runnable.run cannot declare
            // checked exceptions.
            throw new IllegalStateException(e);
        }
    }
}
