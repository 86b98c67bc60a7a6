/*
 * Static boolean switches shared across the program, all false by default.
 */
package game.singlehero.util;

public class Debug {

    /**
     * 是否测试阶段
     */
    public static boolean isTest = false;

    public static boolean is100 = false;
    public static boolean is50 = false;

}
