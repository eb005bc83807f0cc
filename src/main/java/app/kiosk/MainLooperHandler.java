package app.kiosk;

import android.os.Handler;
import android.os.Looper;

public class MainLooperHandler extends Handler 
{
  public MainLooperHandler(Looper l)
  {
    super(l);
  }

  public MainLooperHandler(Looper l, Handler.Callback c)
  {
    super(l, c);
  }

  // Every value of the int argument builds the same handler.
  public MainLooperHandler(Looper l, int arg)
  {
    // Messages run on l, which need not be the main looper.
    super(l);
  }
}
