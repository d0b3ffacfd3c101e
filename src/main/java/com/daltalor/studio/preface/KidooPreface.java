/*
 * When the doodle-photo pick returns OK with a picture URI, onActivityResult starts KidooPrirafen.
 * The intent's action is the literal "Doodle On Photo" and its data is that URI. A cancel, another
 * request code or missing data does nothing beyond the base class's handling.
 */
package com.daltalor.studio.preface;

import android.content.Intent;

import com.daltalor.studio.prirafen.KidooPrirafen;

import app.ads.AdManager;
import app.dialog.PrefaceBaseActivity;
import app.lanvitec.AppIconAdapter;
import app.lanvitec.PromoDialog;
import remoteconfig.RemoteConfigClient;

/**
 * The start screen. A picture picked for "doodle on photo" opens the painter on it.
 */
public class KidooPreface extends PrefaceBaseActivity {
	// the promoted apps, in the order of their icons
	public static int[] promoAppIds = PromoDialog.appIds;
	public RemoteConfigClient remoteConfig;
	public AppIconAdapter appIconAdapter;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// super runs first, so the base activity still sees every result.
		if (requestCode == AdManager.DOODLE_PHOTO_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
			// the grant keeps the picked picture readable in the painter
			startActivity(new Intent("Doodle On Photo", data.getData(), this, KidooPrirafen.class)
					.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
		}
	}
}
