/*
 * Handles a send click in a chat input. When the action is enabled and the text is not blank, it
 * trims the text and, only while the view model is READY, records it as the user's message, moves
 * the state to PROCESSING and sends it. The input is then cleared and the keyboard hidden, even if
 * the text was ignored.
 */
package app.kiosk;

import android.util.Log;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.platform.SoftwareKeyboardController;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class SendChatTextAction implements ClickAction {
    public final boolean enabled;
    public final SoftwareKeyboardController keyboardController;
    public final MutableState chatText;
    public final CompanionViewModel viewModel;

    public SendChatTextAction(boolean enabled, CompanionViewModel viewModel, SoftwareKeyboardController keyboardController, MutableState chatText) {
        this.enabled = enabled;
        this.viewModel = viewModel;
        this.keyboardController = keyboardController;
        this.chatText = chatText;
    }

    @Override
    public final Object invoke() {
        Intrinsics.checkNotNullParameter(chatText, "$chatText$delegate");
        // A disabled action or blank text does nothing, so the input keeps its contents and the
        // keyboard stays up.
        if (!StringUtils.isBlank((String) chatText.getValue()) && this.enabled) {
            String value = (String) chatText.getValue();
            CompanionViewModel viewModel = this.viewModel;
            Intrinsics.checkNotNullParameter(value, "text");
            // Surrounding whitespace is dropped, so "  hi  " is sent as "hi".
            String text = StringUtils.trim(value).toString();
            if (text.length() != 0) {
                MutableStateFlow state = viewModel.state;
                AssistantState current = (AssistantState) state.getValue();
                // Any state other than READY only logs a warning. Because a send moves the state
                // to PROCESSING, another click while it stays there is dropped this way.
                if (current != AssistantState.READY) {
                    Log.w("CompanionViewModel", "onSendText ignored, current state: " + current);
                } else {
                    ChatMode mode = ChatMode.CHAT;
                    viewModel.chatMode.setValue(mode);
                    viewModel.addMessage(text);
                    viewModel.speakerName.setValue("You");
                    viewModel.lastUtterance.setValue(text);
                    AssistantState processing = AssistantState.PROCESSING;
                    state.setValue(processing);
                    viewModel.onStateChanged(processing);
                    viewModel.responseEndJob.cancel(null);
                    TextRequest request = new TextRequest(text);
                    viewModel.connection.send(request);
                }
            }
            chatText.setValue("");
            // The controller may be null, in which case only the text is cleared.
            if (keyboardController != null) {
                keyboardController.hide();
            }
        }
        return Unit.INSTANCE;
    }
}
