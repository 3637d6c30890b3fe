package se.lanledor.mm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.android.vending.billing.PlayStoreBilling;

import java.io.File;

/**
 * The game's activity, started by Megastunt with the expansion file's size and version code, the
 * texture format and the GL version. It runs the game when the expansion file is in place, and
 * otherwise starts SampleDownloaderService to fetch it.
 */
public class MegaMoto extends Activity {

	static {
		System.loadLibrary("megamoto");
	}

	//true on phone screen layouts (small, normal), false on tablets (large, xlarge)
	static boolean mbPhoneDisplay = true;
	private static MegaMoto _instance = null;

	private final Delegate delegate = new Delegate();
	private FrameLayout mLayout = null;
	ProgressBar mLoadingScreen = null;
	GLSurface mView = null;

	private final BroadcastReceiver mRingerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			SoundManager.getInstance().ringerModeChanged();
		}
	};

	public static MegaMoto getInstance() {
		return _instance;
	}

	public static void finishApp() {
		_instance.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_instance = this;
		int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		mbPhoneDisplay = screenSize < Configuration.SCREENLAYOUT_SIZE_LARGE;

		Intent i = getIntent();
		long versionCode = i.getLongExtra("megastunt_vec", 0);
		String pkg = getPackageName();
		File obb = new File(Environment.getExternalStorageDirectory(),
				"Android/obb/" + pkg + "/main." + versionCode + "." + pkg + ".obb");

		mLayout = new FrameLayout(this);
		mLoadingScreen = new ProgressBar(this);
		if (obb.exists() && obb.length() == i.getLongExtra("se.lanledor.mm.ObbSize", -1)) {
			delegate.setTexFormat(i.getStringExtra("se.lanledor.mm.TexFormat"));
			delegate.setGLVersion(i.getBooleanExtra("megastunt_v", false));
			GameSpecificData.getInstance().init(this);
			SoundManager.initSounds(this, obb.getPath(), (int) versionCode);
			mView = new GLSurface(this, delegate);
			mLayout.addView(mView);
		} else {
			startService(new Intent(this, SampleDownloaderService.class));
		}
		mLayout.addView(mLoadingScreen);
		setContentView(mLayout);
		registerReceiver(mRingerReceiver, new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION));
	}

	//called by the renderer on the GL thread once the native game is initialised
	public void removeLoadingScreen() {
		runOnUiThread(new Runnable() {
			public void run() {
				mLayout.removeView(mLoadingScreen);
			}
		});
		mView.mRenderer.loadComplete();
	}

	//hands the purchases the player owns to the engine
	public void setupBilling() {
		for (String receipt : PlayStoreBilling.getOwnedReceipts(this)) {
			delegate.purchaseStateChanged(true, receipt);
		}
		delegate.updateInventory();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mView != null) {
			mView.onPause();
			delegate.onPause();
		}
		SoundManager.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mView != null) {
			mView.onResume();
		}
		SoundManager.resume();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mRingerReceiver);
		SoundManager.cleanup();
		super.onDestroy();
	}

	//Back asks the engine for its quit popup instead of closing the activity
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			delegate.showQuitPopup();
			return true;
		}
		delegate.reportOnKeyDown(keyCode);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		delegate.reportOnKeyUp(keyCode);
		return super.onKeyUp(keyCode, event);
	}
}
