package app.kiosk;

import android.window.OnBackInvokedDispatcher;

import com.rafiki.companion.ui.CompanionActivity;

public final class BackDispatchObserver implements LifecycleObserver {
    public final BackDispatcherHolder dispatcher;
    public final ActivityResultOwner activity;

    public BackDispatchObserver(BackDispatcherHolder onBackPressedDispatcher, CompanionActivity companionActivity) {
        this.dispatcher = onBackPressedDispatcher;
        this.activity = companionActivity;
    }

    /**
     * Only ON_CREATE does anything; every other event is ignored.
     */
    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwner, LifecycleEvent lifecycleEvent) {
        BackDispatcherHolder backDispatcherHolder = this.dispatcher;
        Intrinsics.checkNotNullParameter(backDispatcherHolder, "$dispatcher");
        ActivityResultOwner activityResultOwner = this.activity;
        Intrinsics.checkNotNullParameter(activityResultOwner, "this$0");
        if (lifecycleEvent == LifecycleEvent.ON_CREATE) {
            OnBackInvokedDispatcher onBackInvokedDispatcher = BackInvokerApi.INSTANCE.dispatcherFor(activityResultOwner);
            Intrinsics.checkNotNullParameter(onBackInvokedDispatcher, "invoker");
            // The platform dispatcher is assigned before the callback is registered, and this
            // repeats for each ON_CREATE delivered.
            backDispatcherHolder.platformDispatcher = onBackInvokedDispatcher;
            backDispatcherHolder.register(backDispatcherHolder.callback);
        }
    }
}
