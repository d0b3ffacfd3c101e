/*
 * Parcelable holding a label, four flags and a Context. The constructor receives the Context as an
 * IBinder and unwraps it through ObjectHolder, and writeToParcel wraps it back in a new
 * ObjectHolder. Fields are written under ids 1 to 6, in the same order as the constructor
 * parameters.
 */
package app.parcel.ads;

import android.content.Context;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.kd1;

import creators.IndexedCreator;
import safeparcel.BaseSafeParcelable;
import wrapper.ObjectHolder;

public final class ContextParcelable extends BaseSafeParcelable {
    public static final Parcelable.Creator<ContextParcelable> CREATOR = new IndexedCreator(12);
    public final String label;
    public final boolean isEnabled;
    public final boolean isHidden;
    public final Context context;
    public final boolean isLocked;
    public final boolean isShown;

    public ContextParcelable(String label, boolean isEnabled, boolean isHidden, IBinder binder, boolean isLocked, boolean isShown) {
        this.label = label;
        this.isEnabled = isEnabled;
        this.isHidden = isHidden;
        // The cast throws ClassCastException when the unwrapped object is not a Context.
        this.context = (Context) ObjectHolder.unwrap(ObjectHolder.fromBinder(binder));
        this.isLocked = isLocked;
        this.isShown = isShown;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = kd1.y(parcel, 20293);
        kd1.p(parcel, 1, this.label);
        kd1.i(parcel, 2, this.isEnabled);
        kd1.i(parcel, 3, this.isHidden);
        kd1.l(parcel, 4, new ObjectHolder(this.context));
        kd1.i(parcel, 5, this.isLocked);
        kd1.i(parcel, 6, this.isShown);
        kd1.e0(parcel, start);
    }
}
