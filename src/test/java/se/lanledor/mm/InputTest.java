/*
 * Checks that input reaches the engine, read back from the calls the shadowed Delegate records.
 * The tilt tests add an accelerometer before the game starts, pause and resume it, then send one
 * event, covering both the axis mapping and unregistering on pause. Touch, key and quit tests
 * drive GLSurface, MegaMoto and Renderer directly.
 */
package se.lanledor.mm;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static se.lanledor.mm.PlayGame.GL;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class InputTest {
	private final ShadowSensorManager sensors =
			shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class));

	/**
	 * The record is static and shared by every test, so it is emptied before each one.
	 */
	@Before
	public void clearEngineRecord() {
		ShadowDelegate.calls.clear();
	}

	/**
	 * The sensor must be added before startGame; the returned string is the event's call because
	 * it is the last one recorded.
	 */
	private String tilt(float x, float y, float z) throws IOException {
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
		ActivityController<MegaMoto> game = Expansion.startGame();
		game.pause();
		// No listener remains after pause, yet the event sent after resume still reaches the
		// engine, so resume registers again.
		assertTrue(sensors.getListeners().isEmpty());
		assertTrue(ShadowDelegate.calls.contains("onPause[]"));
		game.resume();
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { x, y, z }).build());
		return ShadowDelegate.calls.get(ShadowDelegate.calls.size() - 1);
	}

	@Test
	public void phoneReportsTheAxesAsReadAndPauseUnregisters() throws IOException {
		assertEquals("reportAccelerometer[1.0, 2.0, 9.8]", tilt(1f, 2f, 9.8f));
	}

	@Test
	@Config(qualifiers = "large")
	public void tabletSwapsXAndYAndNegatesTheNewY() throws IOException {
		assertEquals("reportAccelerometer[2.0, -1.0, 9.8]", tilt(1f, 2f, 9.8f));
	}

	@Test
	public void withoutAccelerometerNothingRegistersAndPauseAndResumeStillWork() throws IOException {
		Expansion.startGame().pause().resume();
		assertTrue(sensors.getListeners().isEmpty());
	}

	@Test
	public void touchesReportTheMaskedActionAndEachPointer() throws IOException {
		MegaMoto game = Expansion.startGame().get();
		MotionEvent.PointerProperties[] pointers = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		// MotionEvent needs distinct pointer ids, so the second pointer gets id 1 while the first
		// keeps 0.
		pointers[1].id = 1;
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		at[0].x = 10;
		at[0].y = 20;
		at[1].x = 30;
		at[1].y = 40;
		// ACTION_POINTER_DOWN is 5 and the index shift is 8, so the raw action is 5 | 256 = 261;
		// masking drops the pointer index and 5 is reported.
		int action = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

		assertTrue(game.mView.onTouchEvent(MotionEvent.obtain(0, 0, action, 2, pointers, at, 0, 0, 1, 1, 0, 0, 0, 0)));
		assertTrue(ShadowDelegate.calls.contains("reportTouches[5, [10, 30], [20, 40], 2]"));
	}

	@Test
	public void keysReachTheEngineAndBackAsksForTheQuitPopup() throws IOException {
		MegaMoto game = Expansion.startGame().get();
		// Drops the setTexFormat and setGLVersion calls that starting the game records.
		ShadowDelegate.calls.clear();
		for (int key : new int[] { KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_BACK }) {
			game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		}
		// KEYCODE_DPAD_LEFT is 21 and reaches both handlers; Back records only showQuitPopup on
		// its down and nothing on its up, and the activity keeps running.
		assertEquals(asList("reportOnKeyDown[21]", "reportOnKeyUp[21]", "showQuitPopup[]"), ShadowDelegate.calls);
		assertFalse(game.isFinishing());
	}

	@Test
	public void quitStopsRenderingClosesTheEngineAndFinishes() throws IOException {
		MegaMoto game = Expansion.startGame().get();
		PlayGame.runGL(game.mView, 1);
		ShadowDelegate.calls.clear();

		game.mView.mRenderer.handleQuit();
		game.mView.mRenderer.onDrawFrame(GL);

		// The frame after handleQuit calls nativeClose and no render.
		assertEquals(asList("nativeClose[]"), ShadowDelegate.calls);
		assertTrue(game.isFinishing());
	}
}
