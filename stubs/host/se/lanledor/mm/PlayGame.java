/*
 * The start host: plays the device under Robolectric, the game's host here. It launches
 * Megastunt, puts the expansion file given with -Dexpansion=PATH (if any) where the store delivers
 * it, starts MegaMoto with the intent Megastunt started, does the GL thread's part and prints what
 * the engine stand-in was called with. Run by the README's start command.
 */
package se.lanledor.mm;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class PlayGame {
	//the GL thread's GL10: it draws nothing
	static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, (proxy, method, args) -> null);

	//launches Megastunt and gives back the intent it started MegaMoto with
	static Intent launch() {
		Megastunt launcher = Robolectric.buildActivity(Megastunt.class).setup().get();
		return shadowOf(launcher).getNextStartedActivity();
	}

	//where the store delivers the main expansion file for that start
	static File expansionFile(Intent start) {
		String pkg = start.getComponent().getPackageName();
		File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + pkg + "/main."
				+ start.getLongExtra("megastunt_vec", 0) + "." + pkg + ".obb");
		obb.getParentFile().mkdirs();
		return obb;
	}

	//the GL thread's part: the surface comes up at 800x480, then frames are drawn
	static void runGL(GLSurface view, int frames) {
		view.mRenderer.onSurfaceCreated(GL, null);
		view.mRenderer.onSurfaceChanged(GL, 800, 480);
		for (int i = 0; i < frames; i++) {
			view.mRenderer.onDrawFrame(GL);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void play() throws IOException {
		Intent start = launch();
		String expansion = System.getProperty("expansion");
		if (expansion != null) {
			Files.copy(Paths.get(expansion), expansionFile(start).toPath());
		}
		MegaMoto game = Robolectric.buildActivity(MegaMoto.class, start).setup().get();
		if (game.mView != null) {
			runGL(game.mView, 3);
		}
		System.out.println("engine calls: " + ShadowDelegate.calls);
		System.out.println("loading screen gone: " + (game.mLoadingScreen.getParent() == null));
	}
}
