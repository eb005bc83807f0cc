package app.kiosk

/**
 * The companion's state (also called CompanionState). StatusIndicator and AvatarAnimation pick
 * colours by ordinal: LISTENING 4, ANALYZING 5, SPEAKING 6, PROCESSING 7, READY 8, CAPTURING 9,
 * ERROR 10.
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
