package game.singlehero.util;

public class KMath {

    /**
     * 角度曲线，曲线高度 height
     *
     * @param a
     *            曲线终点
     * @param height
     *            曲线高度
     * @param x
     *            x不得超过 a
     */
    public static final float curve(float a, float height, float x) {
        // x is normalised to 0 to 1 across length a; a of 0 gives NaN or Infinity.
        float cTime = x / a;
        if (cTime == 0 || cTime == 1)
            return 0;
        else if (cTime == 0.5f) {
            return height;
        }

        // The cosine is swept from 3π/4 to 5π/4 and rescaled so that both ends give 0 and the
        // midpoint gives height.
        double degree = Math.PI / 4 * 3;
        double totle = Math.PI / 2;
        float origin = (float) (Math.cos(degree) * height);
        float target = (float) (Math.cos(Math.PI) * height);

        float totle1 = target - origin;

        float scale = height / totle1;
        degree += totle * cTime;
        float y = (float) (Math.cos(degree) * height - origin) * scale;
        return y;
    }

    /**
     * 注意 Math 里的方法，角度用的是弧度
     *
     * @param length
     *            长度
     * @param height
     *            高度
     * @param x
     *            所在位置
     * @return y坐标，可换算成 (x,y)
     */
    public static final float parabola(float length, float height, float x) {
        // Parabola through (0,0) and (length,0) with its vertex at (length/2, height); for example
        // length 10 and height 5 give a = -0.2, b = 2, so y(5) = 5.
        float a = -4 * height / (length * length);
        float b = -a * length;
        final float y = a * x * x + b * x;
        return y;
    }

    /**
     * 抛物线
     */
    public static class Parabola {

        private float a;
        private float b;

        /**
         * @param length
         *            抛物线长度
         * @param height
         *            高度
         */
        public Parabola(float length, float height) {
            this.a = -4 * height / (length * length);
            this.b = -a * length;
        }

        /**
         * @param x
         * @return y
         */
        public final float getY(float x) {
            final float y = a * x * x + b * x;
            return y;
        }

    }

    /**
     * 抛物线 中 某一点的切线角度
     *
     * @param a
     *            长度
     * @param height
     *            高度
     * @param x
     *            所在 x
     * @return 弧度
     */
    public static final double slope(float a, float height, float x) {
        double tan = slope(a, height, x, parabola(a, height, x));
        return tan;
    }

    /**
     * @param a
     *            长度
     * @param height
     *            高度
     * @param x
     *            所在 x
     * @param y
     *            所在 y
     * @return 弧度
     */
    public static final double slope(float a, float height, float x, float y) {
        // The slope of the tangent is the derivative of the parabola through (0,0), (a/2,height)
        // and (a,0): 4 * height * (a - 2x) / a^2.
        double tan = Math.atan2(4 * height * (a - 2 * x), a * a);
        return tan;
    }

    /**
     * 余弦公式
     *
     * @param a
     *            边长
     * @param b
     *            边长
     * @param c
     *            边长
     * @return 度数
     */
    public static final float lawOfCosines(float a, float b, float c) {
        // Returns the angle opposite side a. A cosine outside -1 to 1, from sides that cannot form
        // a triangle, makes acos return NaN.
        float cos = (b * b + c * c - a * a) / (2 * b * c);

        double theta = Math.acos(cos);

        return (float) thetaToDegree(theta);
    }

    public static final float degreeToTheta(float degree) {
        return 0.017453292F * degree;
    }

    public static final double thetaToDegree(double theta) {
        return 57.295776F * theta;
    }

    public static final double length(double x, double y) {
        return Math.sqrt(x * x + y * y);
    }
}
