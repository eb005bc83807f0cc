package app.kiosk;

public interface Session {
}
