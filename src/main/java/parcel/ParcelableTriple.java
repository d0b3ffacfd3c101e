/*
 * Carries three strings through a Parcel: writeToParcel writes partA, partB and partC as fields 1,
 * 2 and 3, and CREATOR rebuilds instances.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.kd1;

public final class ParcelableTriple extends safeparcel.BaseParcelable
{
	public final String partA;
	public final String partB;
	public final String partC;

	public static final Parcelable.Creator<ParcelableTriple> CREATOR = new androidx.activity.result.a_2(21);

	public ParcelableTriple(String partA, String partB, String partC)
	{
		this.partA = partA;
		this.partB = partB;
		this.partC = partC;
	}

	@Override public final void writeToParcel(Parcel parcel, int i)
	{
		// The value from the opening call is passed to the closing call, so the two calls bracket
		// the three field writes.
		int s = kd1.y(parcel, 20293);
		kd1.p(parcel, 1, partA);
		kd1.p(parcel, 2, partB);
		kd1.p(parcel, 3, partC);
		kd1.e0(parcel, s);
	}
}
