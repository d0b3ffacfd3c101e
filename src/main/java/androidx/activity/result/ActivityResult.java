/*
 * Carries an activity's integer result code and an optional Intent, and copies both through a
 * Parcel. writeToParcel writes the code, then a 0 or 1 presence flag, then the Intent only when it
 * is present. The Parcel constructor reads the same three steps in the same order, so the two must
 * change together.
 */
package androidx.activity.result;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class ActivityResult implements Parcelable {

    public static final Parcelable.Creator<ActivityResult> CREATOR = new a_2(0);

    public final Intent data;
    public final int resultCode;

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ActivityResult{resultCode=");
        int i = this.resultCode;
        String str = "RESULT_OK";
        // -1 prints as RESULT_OK and 0 as RESULT_CANCELED; any other code prints as its number,
        // e.g. 3 gives "resultCode=3".
        if (i != -1) {
            if (i == 0) {
                str = "RESULT_CANCELED";
            } else {
                str = String.valueOf(i);
            }
        }
        sb.append(str);
        sb.append(", data=");
        sb.append(this.data);
        sb.append('}');
        return sb.toString();
    }

    public ActivityResult(Parcel parcel) {
        boolean z = true;
        this.resultCode = parcel.readInt();
        // Any nonzero flag counts as present, which matches the 1 that writeToParcel writes.
        if (parcel.readInt() == 0) {
            z = false;
        }
        if (z) {
            this.data = Intent.CREATOR.createFromParcel(parcel);
        } else {
            this.data = null;
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.resultCode);
        parcel.writeInt(this.data == null ? 0 : 1);
        Intent intent = this.data;
        if (intent != null) {
            intent.writeToParcel(parcel, i);
        }
    }
}
