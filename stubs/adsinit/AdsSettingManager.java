package adsinit;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.ho;

/**
 * Stand-in for the ads SDK's setting manager, a remote service in the SDK (hence the
 * RemoteException). With no service it takes what start-up hands it and does nothing more.
 */
public final class AdsSettingManager {
    public void y3(AdsInitCallbackStub callback) throws RemoteException {
    }

    public void H1(ho hook) throws RemoteException {
    }
}
