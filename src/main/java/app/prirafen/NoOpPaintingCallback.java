package app.prirafen;

import com.google.android.gms.ads.AdListener;

/** The painter's banner listener: nothing to do on any ad event. */
public final class NoOpPaintingCallback extends AdListener {
}
