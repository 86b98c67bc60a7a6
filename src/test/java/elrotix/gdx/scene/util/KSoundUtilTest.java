package elrotix.gdx.scene.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;

import java.lang.reflect.Field;

import org.junit.Test;

import elrotix.gdx.scene.model.EngineTest;

/**
 * Drives KSoundUtil through init, play, pause, resume, mute and release of one music file. It
 * checks the Music object that KSoundUtil's own asset manager holds.
 */
public class KSoundUtilTest extends EngineTest {

	@Test
	public void musicIsPausedResumedMutedAndReleased() throws Exception {
		KSoundUtil.initMusic("ex_theme.mp3");
		KSoundUtil.playMusic("ex_theme.mp3");
		// The private static assetManager is read by reflection; the music is stored there under
		// the path sounds/ex_theme.mp3.
		Field field = KSoundUtil.class.getDeclaredField("assetManager");
		field.setAccessible(true);
		AssetManager manager = (AssetManager) field.get(null);
		Music music = manager.get("sounds/ex_theme.mp3");
		KSoundUtil.pasueMusic("ex_theme.mp3");
		assertFalse(music.isPlaying());
		KSoundUtil.resumeMusic("ex_theme.mp3");
		assertTrue(music.isPlaying());
		// A volume of 0 counts as mute; the volume is set to 0.3 again before the release.
		KSoundUtil.setVolume(0);
		assertTrue(KSoundUtil.isMute());
		KSoundUtil.setVolume(0.3f);
		// releaseALL unloads the music from the manager.
		KSoundUtil.releaseALL();
		assertFalse(manager.isLoaded("sounds/ex_theme.mp3"));
	}
}
