package app.kiosk;

import android.view.View;

import androidx.compose.runtime.Recomposer;
import androidx.compose.ui.platform.WindowRecomposerFactory;

public final class ViewRecomposerFactory implements WindowRecomposerFactory {
    @Override
    public final androidx.compose.runtime.Recomposer createRecomposer(final View windowRootView) {
        // Hands creation to the companion's lifecycle-aware factory for this root view.
        return WindowRecomposerFactory.Companion.getLifecycleAware().createRecomposer(windowRootView);
    }
}
