package app.kiosk;

public final class BaseService extends ViewModelResolver {}
