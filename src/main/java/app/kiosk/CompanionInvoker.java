/*
 * Serves as a click action whose kind picks what runs against owner and captured. Kind 0 hides the
 * splash and, if the companion view model is still in SPLASH, moves it either to NOT_PROVISIONED
 * with an error message or to CONNECTING and starts the connection. Kind 1 passes the current
 * value of a captured state holder to a consumer. Any other kind closes the unlock screen. The
 * types of owner and captured must match the kind, since each branch casts them.
 */
package app.kiosk;

import android.util.Log;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class CompanionInvoker implements ClickAction {
    /**
     * Selects the branch in invoke; 0 and 1 are explicit and every other value falls to the
     * unlock-close branch.
     */
    public final int kind;
    public final Object owner;
    public final Object captured;

    public CompanionInvoker(int kind, Object owner, Object captured) {
        this.kind = kind;
        this.owner = owner;
        this.captured = captured;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                MutableState mutableState = (MutableState) this.captured;
                Intrinsics.checkNotNullParameter(mutableState, "$showSplash$delegate");
                // The splash is hidden whatever the view model state is; only the state change
                // below depends on SPLASH.
                mutableState.setValue(Boolean.FALSE);
                CompanionViewModel chatViewModel = (CompanionViewModel) this.owner;
                MutableStateFlow mutableStateHolder = chatViewModel.state;
                // Acting only from SPLASH means a repeated click, or one after the state has moved
                // on, does not reconnect or overwrite the state.
                if (mutableStateHolder.getValue() == AssistantState.SPLASH) {
                    ConfigManager config = chatViewModel.config;
                    // The device counts as linked only if it is provisioned and a server URL is
                    // set; lacking either one routes to setup.
                    if ((config.provisioningManager.isProvisioned() && config.getServerUrl() != null) == false) {
                        Log.e("CompanionViewModel", "Device not linked — setup required");
                        AssistantState assistantState = AssistantState.NOT_PROVISIONED;
                        // The state flow is updated before onStateChanged is called, so anything
                        // reading the flow during that callback sees the new state.
                        mutableStateHolder.setValue(assistantState);
                        chatViewModel.errorMessage.setValue("Complete parent setup to link this device.");
                        chatViewModel.onStateChanged(assistantState);
                    } else {
                        AssistantState connectingState = AssistantState.CONNECTING;
                        mutableStateHolder.setValue(connectingState);
                        chatViewModel.onStateChanged(connectingState);
                        // connect is called only after CONNECTING is published, so the state
                        // already shows the attempt when connecting begins.
                        chatViewModel.connect();
                    }
                }
                return Unit.INSTANCE;
            }
            case 1: {
                ChunkConsumer chunkConsumer = (ChunkConsumer) this.owner;
                Intrinsics.checkNotNullParameter(chunkConsumer, "$onSms");
                State state = (MutableState) this.captured;
                Intrinsics.checkNotNullParameter(state, "$smsMessage$delegate");
                chunkConsumer.invoke((String) state.getValue());
                return Unit.INSTANCE;
            }
            // Clears the input, hides the session and takes back the unlock request before
            // invoking onClose, which runs last.
            default: {
                ClickAction clickAction = (ClickAction) this.captured;
                Intrinsics.checkNotNullParameter(clickAction, "$onClose");
                UnlockViewModel unlockViewModel = (UnlockViewModel) this.owner;
                unlockViewModel.input = "";
                unlockViewModel.visible.setValue(Boolean.FALSE);
                unlockViewModel.consumeUnlockRequest();
                clickAction.invoke();
                return Unit.INSTANCE;
            }
        }
    }
}
