/*
 * Each broadcast it receives starts SampleDownloaderService again, giving the expansion download
 * another run.
 */
package se.lanledor.mm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The downloader's retry alarm: starts SampleDownloaderService again.
 */
public class SampleAlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, SampleDownloaderService.class));
	}
}
