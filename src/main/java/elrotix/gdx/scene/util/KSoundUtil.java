/*
 * Keeps one static AssetManager for short sound effects and looping background music, all read
 * from paths under "sounds/", plus two volumes stored in the default SharedPreferences. init must
 * run first: it stores the Context that the volume setters later pass to save, and it replaces the
 * 0.3 defaults with any stored values. initSound and initMusic queue files and block until loading
 * ends, while playSound and playMusic load a missing file on demand. Music started by playMusic is
 * tracked by path so that a volume change reaches tracks already started, and the release methods
 * unload what the init calls registered.
 */
package elrotix.gdx.scene.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * 音乐与音效的播放工具类
 * 
 * 音效可同时多实例播放,背景音乐循环播放
 * 
 * 使用方法
 * 1.调用本类的init方法,从配置中读取背景音乐音量和音效音量
 * 2.调用initSound和initMusic预先加载音效和背景音乐
 * 3.调用playSound或者playMusic方法播放
 * 4.不再使用时调用releaseALL方法释放资源
 */
public class KSoundUtil {
	private static AssetManager assetManager = new AssetManager();
	/** 存放所有已经申明加载的音效 */
	private static final Hashtable<String, String> soundMap = new Hashtable<String, String>();
	/**
	 * Maps a music name to its full "sounds/..." path, so releaseMusic can unload the values
	 * directly, unlike soundMap, whose values are bare names.
	 */
	private static final Hashtable<String, String> musicMap = new Hashtable<String, String>();
	/**
	 * Keyed by full path, not by name. playMusic fills it when a track starts and stopMusic
	 * empties it, so setVolumeMusic reaches every started track, paused ones included.
	 */
	private static final Hashtable<String, Music> playedMusicMap = new Hashtable<String, Music>();
	
	/** 音效音量 */
	private static float volumeSound = 0.3f;
	/**
	 * Background music volume. Both volumes start at 0.3 and are passed straight to libGDX without
	 * clamping.
	 */
	private static float volumeMusic = 0.3f;
	
	/**
	 * Preference keys under which the two volumes persist.
	 */
	private static final String KEY_MUSIC = "volume music";
	private static final String KEY_SOUND = "volume sound";
	
	/**
	 * Set only by init, and the volume setters pass it to save, so init must be called before
	 * either setter.
	 */
	private static Context context;
	
	/**
	 * Each stored volume is read with the current value as its default, so on a first run both
	 * stay at 0.3 and nothing is written until a setter runs.
	 */
	public static final void init(Context context){
		KSoundUtil.context = context;
		volumeMusic = getFloat(context, KEY_MUSIC, volumeMusic);
		volumeSound = getFloat(context, KEY_SOUND, volumeSound);
	}
	
	/**
	 * Both volumes get one value and each is persisted, so setVolume(0f) makes isMute return true.
	 */
	public static void setVolume(float volume) {
		setVolumeMusic(volume);
		setVolumeSound(volume);
	}

	/**
	 * Started tracks do not pick up volumeMusic by themselves, so each tracked Music is given the
	 * new value here; music played later takes it in playMusic.
	 */
	public static void setVolumeMusic(float volumeMusic) {
		KSoundUtil.volumeMusic = volumeMusic;
		save(context, KEY_MUSIC, KSoundUtil.volumeMusic);
		
		Enumeration<Music> musics = playedMusicMap.elements();
		while(musics.hasMoreElements()) {
			Music music = musics.nextElement();
			music.setVolume(KSoundUtil.volumeMusic);
		}
		
	}

	/**
	 * No sound that is already playing changes; only later playSound calls use the new volume.
	 */
	public static void setVolumeSound(float volumeSound) {
		KSoundUtil.volumeSound = volumeSound;
		save(context, KEY_SOUND, KSoundUtil.volumeSound);
	}
	
	public static float getVolumeMusic() {
		return volumeMusic;
	}

	public  static float getVolumeSound() {
		return volumeSound;
	}
	
	/** 判断是否静音 */
	public  static final boolean isMute() {
		// Exact float comparison: true only when both volumes are exactly 0, as after
		// setVolume(0f). A value of 0.001 for either one is not muted.
		return volumeMusic == 0f && volumeSound == 0f;
	}
	
	/**
	 * 通过反射读取类中公共静态字段的值,并作为音效名加载
	 * 
	 * @param sound
	 *            类
	 */
	public static final void initSound(Class<?> sound) {
		List<String> allFiles = new ArrayList<String>();
		try {
			// getFields returns public fields, inherited ones included. Each non-null value
			// becomes a name through String.valueOf, so a constant HIT = "hit.ogg" loads
			// sounds/hit.ogg. An exception ends the scan, and the names collected so far are still
			// loaded.
			Field[] sounds = sound.getFields();
			for (Field s : sounds) {
				Object file = s.get(null);
				if (file != null)
					allFiles.add(String.valueOf(file));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Copies the list into an array for the varargs overload.
		String[] allFileStrs = new String[allFiles.size()];
		for (int i = 0; i < allFileStrs.length; i++) {
			allFileStrs[i] = allFiles.get(i);
		}
		initSound(allFileStrs);
	}

	/**
	 * 静态初始化一组声音,避免使用时 造成运行时的卡顿
	 * 
	 * @param sounds
	 *            传递进去的声音名字,路径会自动补全为sounds/xxx
	 */
	public static final void initSound(String... sounds) {
		// A null or empty array falls through to finishLoading, which still waits for anything
		// already queued in the manager.
		if (sounds != null && sounds.length > 0) {
			for (String soundStr : sounds) {
				// A file that is already loaded is not queued again, but its name still enters
				// soundMap so releaseSound unloads it. A repeated name leaves one entry.
				if (!assetManager.isLoaded(getSoundPath(soundStr), Sound.class))
					assetManager.load(getSoundPath(soundStr), Sound.class);
				soundMap.put(soundStr, soundStr);
			}
		}
		// Blocks until every queued asset is loaded, so later playSound calls find the file
		// without a pause.
		assetManager.finishLoading();
	}
	
	/**
	 * Sounds and music share this prefix, e.g. "bgm.mp3" becomes "sounds/bgm.mp3".
	 */
	private static final String getSoundPath(String file) {
		return "sounds/" + file;
	}
	
	public static final void releaseSound() {
		// The prefix is added back before unloading. Sounds loaded only through playSound are not
		// in the map and stay loaded.
		Enumeration<String> sounds = soundMap.elements();
		while (sounds.hasMoreElements()) {
			String sound = sounds.nextElement();
			assetManager.unload(getSoundPath(sound));
		}
		soundMap.clear();
	}

	/**
	 * 播放音效
	 * 
	 * 未加载的音效会先同步加载再播放
	 * 
	 * @param sound
	 *            音效名字
	 */
	public static final void playSound(String sound) {
		// A null name is ignored.
		if (sound != null) {
			
			// A sound that was not preloaded is loaded synchronously here, which blocks the
			// calling thread until finishLoading returns.
			if (!assetManager.isLoaded(getSoundPath(sound), Sound.class)) {
				assetManager.load(getSoundPath(sound), Sound.class);
				assetManager.finishLoading();
			}
			
			Sound s = assetManager.get(getSoundPath(sound), Sound.class);

			if (s != null) {
				long result = s.play(volumeSound);
				// play returns -1 when libGDX could not start the sound; it is then retried once
				// with the no-argument play.
				if (result == -1) { // 播放失败
					s.play();
				}
			} else
				throw new IllegalArgumentException("sound named " + sound
						+ " is not been init , call initSound()");
		}
	}

	/**
	 * 静态申明一组音乐
	 * 
	 * @param musics
	 *            音乐名字,路径会自动补全为sounds/xxx
	 */
	public static final void initMusic(String... musics) {
		if (musics != null && musics.length > 0) {
			for (String musicStr : musics) {
				if (!assetManager.isLoaded(getSoundPath(musicStr), Music.class))
					assetManager.load(getSoundPath(musicStr), Music.class);
				musicMap.put(musicStr, getSoundPath(musicStr));
				// The name leaves soundMap so releaseSound does not unload a file now registered
				// as music.
				soundMap.remove(musicStr);
			}
		}
		assetManager.finishLoading();
	}

	/**
	 * 播放音乐
	 * 
	 * 音乐循环播放,未加载的音乐会先同步加载
	 * 
	 * @param music
	 *            音乐名字
	 */
	public static final void playMusic(String music) {
		if (music != null) {
			
			if (!assetManager.isLoaded(getSoundPath(music), Music.class)) {
				assetManager.load(getSoundPath(music), Music.class);
				assetManager.finishLoading();
			}

			Music m = assetManager.get(getSoundPath(music), Music.class);
			if (m != null) {
				// A track that is already playing is left alone, so calling playMusic again does
				// not restart it. A paused track is not playing, so its volume and looping are set
				// again and play resumes it.
				if(!m.isPlaying()) {
					m.setVolume(volumeMusic);
					m.setLooping(true);
					m.play();
					playedMusicMap.put(getSoundPath(music), m);
				}
			} else
				throw new IllegalArgumentException("music named " + music
						+ " is not been init , call initMusic()");
		}
	}

	/**
	 * The path is removed before stopping, so later volume changes skip this track. Unlike
	 * playMusic, this method does not load a track that is not loaded.
	 */
	public static final void stopMusic(String music) {
		if (music != null) {
			Music m = assetManager.get(getSoundPath(music), Music.class);
			playedMusicMap.remove(getSoundPath(music));
			if (m != null) {
				m.stop();
			} else
				throw new IllegalArgumentException("music named " + music
						+ " is not been init , call initMusic()");
		}
	}

	public static final void releaseMusic() {
		// musicMap 中存放的已是完整路径
		Enumeration<String> musics = musicMap.elements();
		while (musics.hasMoreElements()) {
			assetManager.unload(musics.nextElement());
		}
		musicMap.clear();
	}
	
	/**
	 * The track stays in playedMusicMap, so setVolumeMusic still reaches it and resumeMusic
	 * continues at the current volume.
	 */
	public static void pasueMusic(String music) {
		Music m = assetManager.get(getSoundPath(music), Music.class);
		if (m != null) {
			if(m.isPlaying()) {
				m.pause();
			}
		} else
			throw new IllegalArgumentException("music named " + music
					+ " is not been init , call initMusic()");
	}
	
	public static void resumeMusic(String music) {
		Music m = assetManager.get(getSoundPath(music), Music.class);
		if (m != null) {
			if(!m.isPlaying()) {
				m.play();
			}
		} else
			throw new IllegalArgumentException("music named " + music
					+ " is not been init , call initMusic()");
	}

	/**
	 * Unloads sounds first, then music, limited to the names that initSound and initMusic
	 * recorded.
	 */
	public static final void releaseALL() {
		releaseSound();
		releaseMusic();
	}

	/**
	 * commit writes synchronously before returning.
	 */
	public static final void save(Context context, String key, float value) {
		SharedPreferences settings = getSharedPreferences(context);

		SharedPreferences.Editor editor = settings.edit();

		editor.putFloat(key, value);
		editor.commit();
	}

	public static final float getFloat(Context context, String key,
			float defaultValue) {
		SharedPreferences settings = getSharedPreferences(context);
		return settings.getFloat(key, defaultValue);
	}

	private static final SharedPreferences getSharedPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

}
