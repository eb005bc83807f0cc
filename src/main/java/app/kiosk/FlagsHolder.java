package app.kiosk;

public abstract class FlagsHolder {
  public static final int NO_FLAGS = 0;

  static {
    // Created during class initialization and not kept.
    new ThreadLocal<>();
  }
}
