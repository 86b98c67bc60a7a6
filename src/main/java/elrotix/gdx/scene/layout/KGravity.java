/*
 * Defines bit flags for placing a child relative to its container and tests which edge or centre a
 * combined value selects. Each side and each centre axis has its own bit, and CENTER sets both
 * centre bits.
 */
package elrotix.gdx.scene.layout;

/**
 * 一些控制 相对bag的 gravity 属性
 */
public class KGravity {


    public static final int NO_GRAVITY = 0;

    /**
     * PLUS goes up by one as each constant below initialises in textual order, so TOP is 2, BOTTOM
     * 4, LEFT 8, RIGHT 16, CENTER_VERTICAL 32 and CENTER_HORIZONTAL 64.
     */
    private static int PLUS = 1;

    public static final int TOP = 1 << PLUS++;

    public static final int BOTTOM = 1 << PLUS++;

    public static final int LEFT = 1 << PLUS++;

    public static final int RIGHT = 1 << PLUS++;

    public static final int CENTER_VERTICAL = 1 << PLUS++;

    public static final int CENTER_HORIZONTAL = 1 << PLUS++;

    public static final int CENTER = CENTER_HORIZONTAL | CENTER_VERTICAL;


    public static final int AXIS_SPECIFIED = 1;

    public final static boolean isNoGravity(int source) {
        return source == NO_GRAVITY;
    }

    public final static boolean hasLeft(int source) {
        // Left is the default: this is true unless RIGHT or CENTER_HORIZONTAL is set, so
        // NO_GRAVITY counts as left; hasTop works the same way for the vertical axis.
        return !hasGravity(source, RIGHT) &&
                !hasGravity(source, CENTER_HORIZONTAL);
    }

    public static final boolean hasRight(int source) {
        return hasGravity(source, RIGHT);
    }

    public static final boolean hasCenterHorizontal(int source) {
        return hasGravity(source, CENTER_HORIZONTAL);
    }

    public final static boolean hasTop(int source) {
        return !hasGravity(source, BOTTOM) &&
                !hasGravity(source, CENTER_VERTICAL);
    }

    public static final boolean hasBottom(int source) {
        return hasGravity(source, BOTTOM);
    }

    public static final boolean hasCenterVertical(int source) {
        return hasGravity(source, CENTER_VERTICAL);
    }

    private final static boolean hasGravity(int source, int gravity_one) {
        return (source & gravity_one) == gravity_one;
    }

}
