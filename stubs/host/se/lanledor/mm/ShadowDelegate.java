/*
 * Stand-in for the native game library, which is not rebuilt here: a Robolectric shadow of
 * Delegate, registered in robolectric.properties. It records each native call that the Java side
 * makes, with its arguments, in order, and answers plainly (nativeInit true unless a test sets
 * initSucceeds false).
 */
package se.lanledor.mm;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@Implements(Delegate.class)
public class ShadowDelegate {
	//each call as its name and its arguments, e.g. nativeResize[800, 480]
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	public static boolean initSucceeds = true;

	@Resetter
	public static void reset() {
		initSucceeds = true;
	}

	private static void record(String name, Object... args) {
		calls.add(name + Arrays.deepToString(args));
	}

	@Implementation
	protected boolean nativeInit(String apkPath, String sdpath) {
		record("nativeInit", apkPath, sdpath);
		return initSucceeds;
	}

	@Implementation
	protected void nativeClose() {
		record("nativeClose");
	}

	@Implementation
	protected void reportAccelerometer(float x, float y, float z) {
		record("reportAccelerometer", x, y, z);
	}

	@Implementation
	protected void setTexFormat(String fmt) {
		record("setTexFormat", fmt);
	}

	@Implementation
	protected void setGLVersion(boolean v) {
		record("setGLVersion", v);
	}

	@Implementation
	protected void nativeResize(int w, int h) {
		record("nativeResize", w, h);
	}

	@Implementation
	protected void resetGL() {
		record("resetGL");
	}

	@Implementation
	protected void purchaseStateChanged(boolean bSucc, String receipt) {
		record("purchaseStateChanged", bSucc, receipt);
	}

	@Implementation
	protected void updateInventory() {
		record("updateInventory");
	}

	@Implementation
	protected void render() {
		record("render");
	}

	@Implementation
	protected void onPause() {
		record("onPause");
	}

	@Implementation
	protected void reportOnKeyUp(int keyCode) {
		record("reportOnKeyUp", keyCode);
	}

	@Implementation
	protected void reportOnKeyDown(int keyCode) {
		record("reportOnKeyDown", keyCode);
	}

	@Implementation
	protected void reportTouches(int action, int[] rX, int[] rY, int anzTouches) {
		record("reportTouches", action, rX, rY, anzTouches);
	}

	@Implementation
	protected void showQuitPopup() {
		record("showQuitPopup");
	}
}
