/*
 * Margin layout parameters that add two integers, rank and weight; copying from another instance
 * of this class carries over its rank, while weight keeps its default zero.
 */
package app.kiosk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class ExtendedLayoutParams extends ViewGroup.MarginLayoutParams
{
  public int rank;
  public int weight;

  public ExtendedLayoutParams(int w, int h)
  {
    super(w, h);
  }

  public ExtendedLayoutParams(Context c, AttributeSet a)
  {
    super(c, a);
  }

  /**
   * Generic parameters carry no rank, so it starts at zero.
   */
  public ExtendedLayoutParams(ViewGroup.LayoutParams p)
  {
    super(p);
    rank = 0;
  }

  public ExtendedLayoutParams(ExtendedLayoutParams p)
  {
    super(p);
    rank = 0;
    rank = p.rank;
  }
}
