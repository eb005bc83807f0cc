/*
 * Lists every state the companion screen can show. CompanionViewModel holds one in its state flow
 * and maps each to a status text.
 */
package app.kiosk

/**
 * The companion's state. StatusIndicator and AvatarAnimation pick colours by it.
 */
enum class AssistantState {
    IDLE,
    SPLASH,
    CONNECTING,
    AUTHENTICATING,
    LISTENING,
    ANALYZING,
    SPEAKING,
    PROCESSING,
    READY,
    CAPTURING,
    ERROR,
    THINKING,
    OFFLINE,
    NOT_PROVISIONED,
    ALERT,
    SAD,
    CONFUSED,
    AWAITING_CONFIRMATION,
}
