package androidx.fragment.app;

/** String joining helper. */
public final class e0_2 {
	/** Appends a and b to sb and returns the whole text. */
	public static String c(StringBuilder sb, String a, String b) {
		return sb.append(a).append(b).toString();
	}
}
