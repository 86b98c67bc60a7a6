/*
 * Registers the game's sound effects and two music tracks with KSoundUtil, then plays them. Music
 * playback remembers the current track in upName, so switching tracks stops the old one first and
 * repeating a request does nothing. Sound effects are played either by file name or by a small
 * numeric code.
 */
package game.singlehero.util;

import elrotix.gdx.scene.util.KSoundUtil;

/**
 * 播放声音
 *
 *
 */
public class SoundPlay {
    /**
     * Name of the track now playing; an empty string means nothing has been started.
     */
    public static String upName = "";

    /**
     * Registers every file that the play methods below refer to, plus the monster sounds, which
     * are played by name elsewhere.
     */
    public static void init() {
        // 按钮, 胜利, 战败
        KSoundUtil.initSound("button.mp3",
                "victory.ogg",
                "victory1.mp3",
                "GameOver.ogg",
                "Up.ogg",
                "arise.mp3",
                "boom.ogg",
                // 怪物
                "z1.mp3",
                "z2.mp3",
                "z3.mp3",
                "z4.mp3",
                "z5.mp3",
                "z7z6guai.mp3",

                // 魔法
                "batk.mp3",

                // 怪物挨打，死亡音效
                "gz1.mp3",
                "gz2gz5.mp3",
                "gz3.mp3",
                "gz4.mp3",
                "gz6.mp3",
                "gz7.mp3",
                // 怪物经过
                "gu.mp3"

        );
        KSoundUtil.initMusic(
                "SceneMenu.mp3",
                "SceneGame.mp3"
        );
    }

    /**
     * 播放音乐
     *
     * @param name
     */
    public static void playMusic(String name) {
        // Requesting the current track again leaves it playing without a restart.
        if (!upName.equals(name)) {
            // There is nothing to stop before the first track has been started.
            if (!upName.equals("")) {
                KSoundUtil.stopMusic(upName);
            }
            KSoundUtil.playMusic(name);
            upName = name;
        }
    }

    /**
     * 播放音乐
     */
    public static void playMusic(boolean bull) {
        // true selects the menu track, false the in-game track.
        if (bull) {
            playMusic("SceneMenu.mp3");
        } else {
            playMusic("SceneGame.mp3");
        }

    }

    /**
     * 播放声音
     *
     * @param t
     *            类型
     */
    public static void playSound(int t) {
        // Known codes run from 0 to 7; any other code plays nothing.
        switch (t) {
            case 0:
                playSound("button.mp3");
                break;
            case 1:// 成功
                playSound("victory.ogg");
                // A win plays both victory clips at once.
                playSound("victory1.mp3");
                break;

            case 2:// 失败
                playSound("GameOver.ogg");
                break;
            case 3:
                playSound("Up.ogg");
                break;
            // Codes 4 and 5 play the same clip.
            case 4:
                playSound("arise.mp3");
                break;
            case 5:
                playSound("arise.mp3");
                break;
            case 6:
                playSound("boom.ogg");
                break;

            case 7:// 魔法
                playSound("batk.mp3");
                break;

            default:
                break;
        }
    }

    /**
     * 播放声音
     *
     * @param name
     *            名字
     */
    public static void playSound(String name) {
        // Empty names are skipped; a null name would throw NullPointerException.
        if (!name.equals(""))
            KSoundUtil.playSound(name);
    }
}
