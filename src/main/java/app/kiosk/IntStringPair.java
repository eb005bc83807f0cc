/*
 * Parcelable pair of an int and a string. Equality needs both parts to match, while hashing uses
 * only the number, and writeToParcel stores the number as field 1 and the text as field 2 inside
 * one object header.
 */
package app.kiosk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class IntStringPair extends AbstractSafeParcelable {
    public static final Parcelable.Creator<IntStringPair> CREATOR = new ParcelableCreator(4);
    public final int number;
    public final String text;

    public IntStringPair(int number, String text) {
        this.number = number;
        this.text = text;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof IntStringPair)) {
            return false;
        }
        IntStringPair other = (IntStringPair) obj;
        return other.number == this.number && MathUtils.equal(other.text, this.text);
    }

    @Override
    public final int hashCode() {
        // This stays consistent with equals, since equal pairs share a number; pairs that differ
        // only in text share a bucket.
        return this.number;
    }

    @Override
    public final String toString() {
        int i = this.number;
        String str = this.text;
        // For number 7 and text "ab" the result is "7:ab".
        StringBuilder sb = new StringBuilder();
        sb.append(i);
        sb.append(":");
        sb.append(str);
        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The returned header value must go to finishObjectHeader after every field has been
        // written.
        int header = Closeables.beginObjectHeader(parcel, 20293);
        Closeables.writeIntHeader(parcel, 1, 4);
        parcel.writeInt(this.number);
        Closeables.writeString(parcel, 2, this.text);
        Closeables.finishObjectHeader(parcel, header);
    }
}
