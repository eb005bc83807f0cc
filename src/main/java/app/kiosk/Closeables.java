/*
 * Static helpers for writing a safe parcel's field headers and strings, plus closing a resource
 * through Kotlin's closeFinally.
 */
package app.kiosk;

import android.os.Parcel;

import java.io.Closeable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import kotlin.io.CloseableKt;

/**
 * Safe-parcel writing, in the layout that SafeParcelReader reads: each header int holds a field
 * id in its low 16 bits and the size in its high 16 bits, or 0xFFFF there and the size in the
 * next int.
 */
public abstract class Closeables {
    /** Starts an object with the given id; returns the position for finishObjectHeader. */
    public static int beginObjectHeader(Parcel parcel, int id) {
        // The size slot is written as 0 for now. finishObjectHeader later fills in the number of
        // bytes written since the returned position.
        parcel.writeInt(0xFFFF0000 | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    public static void writeIntHeader(Parcel parcel, int id, int size) {
        // From 0xFFFF up, the size no longer fits in 16 bits, so the long form is used. For
        // example, size 8 with id 3 packs into the single int 0x00080003.
        if (size >= 0xFFFF) {
            parcel.writeInt(0xFFFF0000 | id);
            parcel.writeInt(size);
        } else {
            parcel.writeInt((size << 16) | id);
        }
    }

    public static void writeString(Parcel parcel, int id, String value) {
        // With false, a null value writes nothing rather than a null marker.
        SafeParcelWriter.writeString(parcel, id, value, false);
    }

    /** Closes the resource; a failure while closing is added to cause when there is one. */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }

    public static void finishObjectHeader(Parcel parcel, int start) {
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
