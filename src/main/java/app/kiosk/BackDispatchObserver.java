/*
 * Ties an activity's OnBackPressedDispatcher to the platform OnBackInvokedDispatcher once the
 * activity reaches ON_CREATE. The observer holds the dispatcher and activity from construction. On
 * that event it asks BackInvokerApi for the activity's invoker dispatcher and sets it on the
 * back-pressed dispatcher. Every other lifecycle event is ignored.
 */
package app.kiosk;

import android.window.OnBackInvokedDispatcher;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedDispatcher;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.rafiki.companion.ui.CompanionActivity;

import kotlin.jvm.internal.Intrinsics;

public final class BackDispatchObserver implements LifecycleEventObserver {
    public final OnBackPressedDispatcher dispatcher;
    public final ComponentActivity activity;

    /**
     * The CompanionActivity is kept as a ComponentActivity, which is all onStateChanged needs to
     * look up its invoker dispatcher.
     */
    public BackDispatchObserver(OnBackPressedDispatcher onBackPressedDispatcher, CompanionActivity companionActivity) {
        this.dispatcher = onBackPressedDispatcher;
        this.activity = companionActivity;
    }

    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event lifecycleEvent) {
        OnBackPressedDispatcher backDispatcherHolder = this.dispatcher;
        Intrinsics.checkNotNullParameter(backDispatcherHolder, "$dispatcher");
        ComponentActivity activityResultOwner = this.activity;
        Intrinsics.checkNotNullParameter(activityResultOwner, "this$0");
        if (lifecycleEvent == Lifecycle.Event.ON_CREATE) {
            OnBackInvokedDispatcher onBackInvokedDispatcher = BackInvokerApi.INSTANCE.dispatcherFor(activityResultOwner);
            Intrinsics.checkNotNullParameter(onBackInvokedDispatcher, "invoker");
            // After this, back callbacks added to the OnBackPressedDispatcher are driven through
            // the platform dispatcher of this activity.
            backDispatcherHolder.setOnBackInvokedDispatcher(onBackInvokedDispatcher);
        }
    }
}
