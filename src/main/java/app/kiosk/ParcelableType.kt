package app.kiosk

import android.os.Parcelable

/** The Parcelable type that getParcelableCompat reads from a Bundle. */
interface ParcelableType : Parcelable
