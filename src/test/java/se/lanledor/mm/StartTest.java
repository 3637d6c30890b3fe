/*
 * Checks how the game starts: the extras Megastunt hands MegaMoto, the two paths MegaMoto takes
 * depending on the expansion file, the order in which Renderer starts the engine from GL
 * callbacks, and billing. Engine calls are read from the shadowed Delegate's record, emptied
 * before each test.
 */
package se.lanledor.mm;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static se.lanledor.mm.PlayGame.GL;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.android.vending.billing.PlayStoreBilling;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void clearEngineRecord() {
		ShadowDelegate.calls.clear();
	}

	@Test
	public void megastuntStartsMegaMotoWithItsExtrasAndFinishes() {
		Megastunt launcher = Robolectric.buildActivity(Megastunt.class).setup().get();
		Intent start = shadowOf(launcher).getNextStartedActivity();

		assertEquals(MegaMoto.class.getName(), start.getComponent().getClassName());
		// These four extras are what MegaMoto reads: the size to check the file against, texture
		// format and GL flag for the engine, and the version code for the file name.
		assertEquals(51225309L, start.getLongExtra("se.lanledor.mm.ObbSize", 0));
		assertEquals("S3TC", start.getStringExtra("se.lanledor.mm.TexFormat"));
		assertFalse(start.getBooleanExtra("megastunt_v", true));
		assertEquals(18133150L, start.getLongExtra("megastunt_vec", 0));
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void expansionFilePresentSetsUpTheEngineSoundAndGlView() throws IOException {
		MegaMoto game = Expansion.startGame("hit.wav", "hit").get();

		// Only these two calls happen at start, in this order; the engine is not initialised until
		// the surface has a size.
		assertEquals(asList("setTexFormat[S3TC]", "setGLVersion[false]"), ShadowDelegate.calls);
		// A sound loading proves SoundManager was given the expansion file's path.
		assertNotEquals(-1, SoundManager.loadSoundEffect("hit.wav"));
		assertTrue(game.mView.isShown());
		assertSame(game, MegaMoto.getInstance());
	}

	@Test
	public void missingOrOtherSizedExpansionFileStartsTheDownloaderAgainAndAgain() throws IOException {
		Application app = RuntimeEnvironment.getApplication();
		Intent start = PlayGame.launch();
		MegaMoto game = Robolectric.buildActivity(MegaMoto.class, start).setup().get();
		assertNull(game.mView);
		assertEquals(SampleDownloaderService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		// A file of the wrong size, 10 bytes here, counts as missing, and neither start touches
		// the engine.
		Files.write(PlayGame.expansionFile(start).toPath(), new byte[10]);
		game = Robolectric.buildActivity(MegaMoto.class, start).setup().get();
		assertNull(game.mView);
		assertEquals(SampleDownloaderService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(Collections.emptyList(), ShadowDelegate.calls);

		// Each alarm receipt starts the downloader once more.
		new SampleAlarmReceiver().onReceive(app, new Intent());
		assertEquals(SampleDownloaderService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void firstSurfaceSizeChangeStartsTheGameOnceInitSucceedsAndFramesRenderAfterIt() throws IOException {
		MegaMoto game = Expansion.startGame().get();
		Renderer renderer = game.mView.mRenderer;
		ShadowDelegate.calls.clear();

		// Creating the surface and drawing before any size is known does nothing in the engine.
		renderer.onSurfaceCreated(GL, null);
		renderer.onDrawFrame(GL);
		assertEquals(Collections.emptyList(), ShadowDelegate.calls);

		// With a failed init the loading screen stays and neither inventory nor frames are
		// touched.
		ShadowDelegate.initSucceeds = false;
		renderer.onSurfaceChanged(GL, 800, 480);
		renderer.onDrawFrame(GL);
		assertNotNull(game.mLoadingScreen.getParent());
		assertFalse(ShadowDelegate.calls.contains("updateInventory[]") || ShadowDelegate.calls.contains("render[]"));
		ShadowDelegate.initSucceeds = true;
		ShadowDelegate.calls.clear();

		// A later size change retries init: apk path, then the external storage path, then
		// inventory, then the size; the loading screen is removed.
		renderer.onSurfaceChanged(GL, 800, 480);
		assertEquals(asList("nativeInit[" + game.getApplicationInfo().sourceDir + ", "
				+ Environment.getExternalStorageDirectory().getAbsolutePath() + "]",
				"updateInventory[]", "nativeResize[800, 480]"), ShadowDelegate.calls);
		assertNull(game.mLoadingScreen.getParent());

		ShadowDelegate.calls.clear();
		renderer.onDrawFrame(GL);
		// Once started, a new surface only resets GL and a new size only resizes: init is not run
		// again.
		renderer.onSurfaceCreated(GL, null);
		renderer.onSurfaceChanged(GL, 480, 800);
		assertEquals(asList("render[]", "resetGL[]", "nativeResize[480, 800]"), ShadowDelegate.calls);
	}

	@Test
	public void setupBillingHandsThePurchasesTheStoreRecordedToTheEngine() {
		// No expansion file is needed here, so only the billing calls are recorded.
		MegaMoto game = Robolectric.buildActivity(MegaMoto.class, PlayGame.launch()).setup().get();
		PlayStoreBilling.recordPurchase(game, "receipt-1");

		game.setupBilling();

		// Each owned receipt is reported as true before one updateInventory.
		assertEquals(asList("purchaseStateChanged[true, receipt-1]", "updateInventory[]"), ShadowDelegate.calls);
	}
}
