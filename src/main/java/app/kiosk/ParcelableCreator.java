/*
 * Rebuilds an IntStringPair from a safe parcel by reading tagged fields up to the object's end,
 * then checking that exactly that much was read.
 */
package app.kiosk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Reads an IntStringPair back from a safe parcel (fields 1 number, 2 text), whatever its kind. */
public final class ParcelableCreator implements Parcelable.Creator<IntStringPair> {
    public final int kind;

    public ParcelableCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public IntStringPair createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // These defaults stay when a field is absent: 0 and null. If a field repeats, its later
        // value wins.
        int number = 0;
        String text = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int field = SafeParcelReader.getFieldId(header);
            if (field == 1) {
                number = SafeParcelReader.readInt(parcel, header);
            } else if (field == 2) {
                text = SafeParcelReader.createString(parcel, header);
            } else {
                // Unknown ids are skipped by their encoded length, so extra fields don't stop the
                // read.
                SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // Throws a parse exception if reading stopped anywhere but end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new IntStringPair(number, text);
    }

    @Override
    public IntStringPair[] newArray(int size) {
        return new IntStringPair[size];
    }
}
