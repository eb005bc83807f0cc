/*
 * Declares a one-method interface for anything that can supply an Android Bundle.
 */
package app.kiosk;

import android.os.Bundle;

public interface BundleProvider {
  Bundle getBundle();
}
