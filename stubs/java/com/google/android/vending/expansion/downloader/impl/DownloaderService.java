/*
 * Stand-in for Google Play's expansion-file DownloaderService, which no registry here serves.
 * Its licence check always refuses, like a licence server that never grants: when started it
 * downloads nothing, logs that the app is unlicensed and stops itself.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public abstract class DownloaderService extends Service {

	public abstract String getPublicKey();

	public abstract byte[] getSALT();

	public abstract String getAlarmReceiverClassName();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!isLicensed(getPublicKey(), getSALT())) {
			Log.w("DownloaderService", "not licensed: no expansion files are downloaded");
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	//the licence server this stands in for never grants
	private static boolean isLicensed(String publicKey, byte[] salt) {
		return false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
