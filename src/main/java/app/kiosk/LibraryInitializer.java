package app.kiosk;

public interface LibraryInitializer {
}
