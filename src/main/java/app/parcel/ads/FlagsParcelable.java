/*
 * Parcelable of an enabled flag, a title and two ints, written under ids 1 to 4; the constructor
 * normalises both ints before storing them.
 */
package app.parcel.ads;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.kd1;

import creators.IndexedCreator;
import safeparcel.BaseSafeParcelable;

public final class FlagsParcelable extends BaseSafeParcelable {
    public static final Parcelable.Creator<FlagsParcelable> CREATOR = new IndexedCreator(13);
    public final boolean enabled;
    public final int mode;
    public final String title;
    public final int state;

    public FlagsParcelable(boolean enabled, String title, int mode, int state) {
        this.enabled = enabled;
        this.title = title;
        this.mode = kd1.S(mode) - 1;
        // Map the raw state onto one of the values 1..3, falling back to 1
        int matched = 1;
        int[] candidates = {1, 2, 3};
        for (int index = 0; index < 3; index++) {
            int candidate = candidates[index];
            int candidateValue = candidate - 1;
            if (candidate == 0) {
                throw null;
            }
            // Traced: state 0 matches candidate 1 and stays 0, and state 2 matches candidate 3 and
            // stays 2, while 7 or -1 match nothing, keep the fallback 1 and end as 0, so the
            // stored state is always 0, 1 or 2.
            if (candidateValue == state) {
                matched = candidate;
                break;
            }
        }
        this.state = matched - 1;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = kd1.y(parcel, 20293);
        kd1.i(parcel, 1, this.enabled);
        kd1.p(parcel, 2, this.title);
        kd1.m(parcel, 3, this.mode);
        kd1.m(parcel, 4, this.state);
        kd1.e0(parcel, start);
    }
}
