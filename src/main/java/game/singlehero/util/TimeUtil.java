/*
 * Keeps one shared game timer in static fields. setTime sets the limit in minutes and resets the
 * count, act adds frame deltas and reports crossing each whole second, and timeUp compares the
 * total with the limit.
 */
package game.singlehero.util;

public class TimeUtil {

    public static int setTime;


    /**
     * 累计时间
     */
    protected static float time;

    /**
     * 设置时限并重置记时
     */
    public static void setTime() {
        // A limit of 3 means three minutes, because timeUp multiplies it by 60.
        setTime = 3;
        reset();
    }

    /**
     * 累计时间
     *
     * @param delta
     * @return 如果跨过整秒则返回 true
     */
    public static boolean act(float delta) {
        int c1 = (int) time;

        time += delta;

        int c2 = (int) time;

        // True when the whole second changes; for example, 0.9 plus 0.2 gives 1.1, so this returns
        // true.
        return c1 != c2;
    }

    /**
     * 判断时间时，如果到达指定时间，则结束记时
     *
     * @return true 时间到
     */
    public static final boolean timeUp() {
        float ending = setTime * 60;
        return time >= ending;
    }

    /**
     * 重置当前记时
     */
    public static final void reset() {
        time = 0;
    }

    /**
     * 已过时间
     */
    public static final int getMinute() {
        // The cast applies before the division; for example, 125.7 seconds gives 2 minutes, and
        // getSecond gives 5.
        return (int) time / 60;
    }

    /**
     * 已过时间
     */
    public static final int getSecond() {
        return (int) time % 60;
    }

}
