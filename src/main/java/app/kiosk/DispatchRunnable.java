package app.kiosk;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Trace;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.compose.material.ripple.RippleHostView;
import androidx.compose.ui.platform.AndroidComposeView;
import androidx.compose.ui.platform.AndroidComposeViewAccessibilityDelegateCompat;
import androidx.compose.ui.text.input.TextInputServiceAndroid;
import androidx.compose.ui.viewinterop.AndroidViewHolder;

import java.nio.MappedByteBuffer;

/* Runs one of several deferred actions on its target, selected by kind. */
public final class DispatchRunnable implements Runnable {
    /**
     * Selects which branch run() takes; 0 to 8 have their own branch and every other value falls
     * to the default.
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
                AndroidComposeView.d((AndroidComposeView) this.target);
                return;
            case 1:
                AndroidComposeViewAccessibilityDelegateCompat.b((AndroidComposeViewAccessibilityDelegateCompat) this.target);
                return;
            case 2:
                AndroidViewHolder.a((ClickAction) this.target);
                return;
            // The task is cleared only after run() returns, so a throwing task stays pending, and
            // any task it stores into pendingTask is overwritten with null.
            case 3: {
                LoggingController controller = (LoggingController) this.target;
                Intrinsics.checkNotNullParameter(controller, "this$0");
                Runnable runnable = controller.pendingTask;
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
            // Nothing is fetched if no callback is registered; the fetch and font build happen
            // outside the lock.
            case 5: {
                FontLoaderState fontLoaderState = (FontLoaderState) this.target;
                synchronized (fontLoaderState.lock) {
                    if (fontLoaderState.callback == null) {
                        return;
                    }
                }
                try {
                    FontFetchResult fontFetchResult = fontLoaderState.fetchFonts();
                    int resultCode = fontFetchResult.resultCode;
                    if (resultCode == 2) {
                        synchronized (fontLoaderState.lock) {
                        }
                    }
                    // Any non-zero result code is turned into an exception, which the outer catch
                    // reports through onFailed.
                    if (resultCode != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }
                    EmojiMetadataHolder emojiMetadataHolder;
                    // Each Trace.beginSection is paired with exactly one endSection on both the
                    // normal and the throwing path, so sections stay balanced when metadata
                    // reading fails.
                    try {
                        int traceLevel = TraceConfig.level;
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        FontRequestConfig fontRequestConfig = fontLoaderState.config;
                        Context context = fontLoaderState.context;
                        fontRequestConfig.getClass();
                        Typeface typeface = TypefaceCache.instance.createTypeface(context, new FontFetchResult[]{fontFetchResult}, 0);
                        MappedByteBuffer buffer = EmojiLoadCallback.mapFontFile(fontLoaderState.context, fontFetchResult.id);
                        // A missing mapped buffer or typeface counts as a load failure.
                        if (buffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            emojiMetadataHolder = new EmojiMetadataHolder(typeface, ConcurrencyKt.readMetadata(buffer));
                        } catch (Throwable error) {
                            int innerTraceLevel = TraceConfig.level;
                            Trace.endSection();
                            throw error;
                        }
                        Trace.endSection();
                    } catch (Throwable error) {
                        int traceLevel = TraceConfig.level;
                        Trace.endSection();
                        throw error;
                    }
                    Trace.endSection();
                    // The callback is read again under the lock because it may have been cleared
                    // during the fetch; if it was, the result is dropped.
                    synchronized (fontLoaderState.lock) {
                        EmojiLoadCallback emojiLoadCallback = fontLoaderState.callback;
                        if (emojiLoadCallback != null) {
                            emojiLoadCallback.onLoaded(emojiMetadataHolder);
                        }
                    }
                    // reset() runs after both success and failure, so state is cleared whichever
                    // callback fired.
                    fontLoaderState.reset();
                } catch (Throwable error) {
                    synchronized (fontLoaderState.lock) {
                        EmojiLoadCallback emojiLoadCallback = fontLoaderState.callback;
                        if (emojiLoadCallback != null) {
                            emojiLoadCallback.onFailed(error);
                        }
                    }
                    fontLoaderState.reset();
                }
                return;
            }
            // ON_PAUSE is sent only when nothing is resumed. ON_STOP also needs the paused flag,
            // so stop never precedes pause here.
            case 6: {
                LifecycleTracker lifecycleTracker = (LifecycleTracker) this.target;
                Intrinsics.checkNotNullParameter(lifecycleTracker, "this$0");
                int resumedCount = lifecycleTracker.resumedCount;
                LifecycleRegistry lifecycleRegistry = lifecycleTracker.registry;
                if (resumedCount == 0) {
                    lifecycleTracker.paused = true;
                    lifecycleRegistry.handleLifecycleEvent(LifecycleEvent.ON_PAUSE);
                }
                if (lifecycleTracker.startedCount == 0 && lifecycleTracker.paused) {
                    lifecycleRegistry.handleLifecycleEvent(LifecycleEvent.ON_STOP);
                    lifecycleTracker.stopped = true;
                    return;
                }
                return;
            }
            case 7:
                RippleHostView.a((RippleHostView) this.target);
                return;
            // Asks the input method service to show the soft keyboard for this view, with no
            // flags.
            case 8: {
                View view = (View) this.target;
                ((InputMethodManager) view.getContext().getSystemService("input_method")).showSoftInput(view, 0);
                return;
            }
            default:
                TextInputServiceAndroid.a((TextInputServiceAndroid) this.target);
                return;
        }
    }
}
