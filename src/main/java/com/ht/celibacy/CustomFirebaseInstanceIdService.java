/*
 * When Firebase reports a refreshed instance ID, reads the current token from FirebaseInstanceId,
 * logs it, and passes it with this service as context to ServerUtilities.register.
 */
package com.ht.celibacy;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.ht.celibacy.gcm.ServerUtilities;

public class CustomFirebaseInstanceIdService extends FirebaseInstanceIdService {
	private static final String TAG = "DeviceFirebaseIDService";

	@Override
	public void onTokenRefresh() {
		String refresh_Token = FirebaseInstanceId.getInstance().getToken();
		Log.e(TAG, "Device registered1: regId =" + refresh_Token);
		ServerUtilities.register(this, refresh_Token);

	}
}
