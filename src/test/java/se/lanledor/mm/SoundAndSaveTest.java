/*
 * Checks SoundManager's music and sound effects and GameSpecificData's saves against zips built by
 * Expansion. Every MediaPlayer created is tracked and each data source is named by the bytes it
 * points at, so a player holds the right zip entry when its source reads as the registered tune.
 * Sound-effect playbacks are read from the private SoundPool by reflection.
 */
package se.lanledor.mm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SoundAndSaveTest {
	/**
	 * Every MediaPlayer created during the test, in order; the last one is the one a load just
	 * made.
	 */
	private final List<MediaPlayer> players = new ArrayList<>();

	@Before
	public void playersKnowTheTuneAtItsOffset() {
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// a data source is named by the five bytes at the offset the player is handed
		DataSource.setFileDescriptorTransform((fd, offset) -> {
			ByteBuffer bytes = ByteBuffer.allocate(5);
			try {
				new FileInputStream(fd).getChannel().read(bytes, offset);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return new String(bytes.array());
		});
		// Registers tune! as a known 1000 ms clip, so a player whose five bytes read tune! can be
		// prepared.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("tune!"), new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@Test
	public void musicLoadsFromItsZipEntryAndPlaysPausesAndStops() throws IOException {
		Intent start = PlayGame.launch();
		// A file of only zero bytes but the size Megastunt names passes MegaMoto's size check, yet
		// holds no zip entry, so music cannot load.
		Files.write(PlayGame.expansionFile(start).toPath(), new byte[51225309]);
		Robolectric.buildActivity(MegaMoto.class, start).setup();
		assertFalse(SoundManager.loadMusic("music.ogg"));

		// With a real zip in place the same entry name now loads, while an absent entry still
		// fails.
		Expansion.startGame("music.ogg", "tune!");
		assertFalse(SoundManager.loadMusic("missing.ogg"));
		// The volume set before loading is applied to the player the load creates, 0.3 here.
		SoundManager.setMusicVolume(0.3f);
		assertTrue(SoundManager.loadMusic("music.ogg"));
		MediaPlayer player = players.get(players.size() - 1);
		assertEquals(0.3f, shadowOf(player).getLeftVolume(), 0);
		SoundManager.resume();
		// resume does not start music that was never played.
		assertFalse(SoundManager.isPlayingMusic());

		SoundManager.playMusic(true);
		// A volume change while playing reaches the live player at once.
		SoundManager.setMusicVolume(0.8f);
		assertTrue(SoundManager.isPlayingMusic() && player.isLooping());
		assertEquals(0.8f, shadowOf(player).getLeftVolume(), 0);
		SoundManager.pause();
		assertFalse(SoundManager.isPlayingMusic());
		SoundManager.resume();
		assertTrue(SoundManager.isPlayingMusic());
		SoundManager.stopMusic();
		assertFalse(SoundManager.isPlayingMusic());
	}

	@Test
	public void soundEffectsLoadFromTheZipAndPlayAtTheSetVolume() throws Exception {
		Expansion.startGame("hit.wav", "hit!!");
		assertEquals(-1, SoundManager.loadSoundEffect("missing.wav"));
		int id = SoundManager.loadSoundEffect("hit.wav");
		assertNotEquals(-1, id);

		SoundManager.setSoundVolume(0.25f);
		int stream = SoundManager.playSoundEffect(id, 2);
		SoundManager.setRate(stream, 1.5f);
		SoundManager.setSoundVolume(stream, 0.1f);
		SoundManager.stopSound(stream);
		SoundManager.unloadSound(id);
		assertNotEquals(0, stream);
		// One playback is recorded: volume 0.25 on both sides, priority 1, loop 2 from
		// playSoundEffect's second argument and rate 1, so the rate and volume set after playing
		// do not rewrite it.
		assertEquals(List.of(new ShadowSoundPool.Playback(id, 0.25f, 0.25f, 1, 2, 1f)), playbacks());

		// playbacks reads whichever pool is current, and the new pool has played nothing.
		SoundManager.unloadAllAndCreateNewPool();
		assertEquals(List.of(), playbacks());
	}

	@Test
	public void activityPausesResumesFollowsTheRingerAndReleasesSound() throws IOException {
		ActivityController<MegaMoto> game = Expansion.startGame("music.ogg", "tune!");
		SoundManager.loadMusic("music.ogg");
		SoundManager.playMusic(false);
		MediaPlayer player = players.get(players.size() - 1);
		game.pause();
		assertFalse(SoundManager.isPlayingMusic());
		game.resume();
		assertTrue(SoundManager.isPlayingMusic());

		Intent ringerChanged = new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION);
		// The player is silenced by hand so the 0.5 read after the broadcast can only come from
		// ringerModeChanged.
		player.setVolume(0f, 0f);
		RuntimeEnvironment.getApplication().sendBroadcast(ringerChanged);
		// The broadcast reaches the receiver only when the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0);

		// Destroy releases the music and unregisters the ringer receiver.
		game.pause().stop().destroy();
		assertFalse(SoundManager.isPlayingMusic());
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(ringerChanged));
	}

	@Test
	public void savedDataIsWrittenOnTheUiThreadAndReadBack() throws Exception {
		Expansion.startGame();
		byte[] progress = { 1, 2, 3 };
		// Saving from a thread other than the UI thread posts the write: nothing can be read until
		// the main looper runs.
		Thread engine = new Thread(() -> GameSpecificData.internalSave("progress", progress));
		engine.start();
		engine.join();
		assertNull(GameSpecificData.internalLoad("progress"));
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(progress, GameSpecificData.internalLoad("progress"));

		// An empty array saved reads back as null, the same as a name never saved.
		GameSpecificData.internalSave("empty", new byte[0]);
		assertNull(GameSpecificData.internalLoad("empty"));
	}

	@SuppressWarnings("unchecked")
	private static List<ShadowSoundPool.Playback> playbacks() throws ReflectiveOperationException {
		Field pool = SoundManager.class.getDeclaredField("mSoundPool");
		Field played = ShadowSoundPool.class.getDeclaredField("playedSounds");
		pool.setAccessible(true);
		played.setAccessible(true);
		return (List<ShadowSoundPool.Playback>) played.get(shadowOf((SoundPool) pool.get(null)));
	}
}
