/*
 * Receives the outcome of loading emoji metadata. On failure it only records the error on the
 * manager. On success it fills the shared EmojiLoadState with the metadata and a new
 * EmojiProcessor, then marks the manager SUCCEEDED. Because the mark comes last, the processor is
 * already in place when the state reads SUCCEEDED.
 */
package app.kiosk;

import android.os.Build;

import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.MetadataRepo;

public final class EmojiMetadataLoadCallback extends EmojiCompat.MetadataRepoLoaderCallback {
    public final EmojiLoadState holder;

    public EmojiMetadataLoadCallback(EmojiLoadState emojiLoadState) {
        this.holder = emojiLoadState;
    }

    @Override
    public final void onFailed(Throwable th) {
        // On failure, metadata and processor stay null; only the manager hears of it.
        this.holder.manager.onLoadFailed(th);
    }

    @Override
    public final void onLoaded(MetadataRepo emojiMetadataHolder) {
        // Metadata must be stored before the processor is built, because the processor reads it
        // back from the state.
        EmojiLoadState state = this.holder;
        state.metadata = emojiMetadataHolder;
        // API 34 and above exclude no code points; older releases use the legacy exclusion set.
        state.processor = new EmojiProcessor(state.metadata, state.manager.spanFactory, state.manager.glyphChecker, Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ? SetUtils.emptyIntArraySet() : ExclusionSets.legacyExclusions());
        state.manager.onLoadSucceeded();
    }
}
