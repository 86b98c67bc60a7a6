/*
 * Describes a numeric display view that draws an integer from a digit strip texture split
 * horizontally into ten equal cells, 0 through 9. The model holds the starting value, alignment,
 * texture name, animation rate and scale, and onGetActor builds a KNumberWidget that slices the
 * texture into ten sprites. Setting a value records a target in showNumber; with a nonzero
 * increment, act moves the float updateNumber toward it each frame, otherwise the value is applied
 * at once. draw renders the cached digits of the integer part of updateNumber, and that cache is
 * rebuilt only when the integer part changes.
 */
package elrotix.gdx.scene.model.views;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.elrotix.util.fields.FieldAnnotation;
import com.elrotix.util.tagx.TagXAnnotation;

import elrotix.gdx.scene.model.KTextureFilter;
import elrotix.gdx.scene.model.KTextureFilterable;
import elrotix.gdx.scene.model.KView;
import elrotix.gdx.scene.util.GDXUtil;
import elrotix.gdx.scene.util.KData;
import elrotix.gdx.scene.util.KTextureUtil;

/**
 * 数字控件，通过图片绘制数字，数字图片横向等分为 0 - 9 共 10 格 <br>
 * 
 * @see #scale #increment
 */
@FieldAnnotation(mask = "numberImage")
@TagXAnnotation(skipDefault = true)
public class KNumber extends KView {

    /** 默认数值 */
    @FieldAnnotation(nameTo = "默认数值")
    protected int number;
    /** 默认瞄点， -1 左 0 中间 1 右 */
    @FieldAnnotation(nameTo = "默认瞄点", values = { "-1", "0", "1" })
    protected int anchor;
    /** 引用图片 */
    @FieldAnnotation(linked = KTexture.class, nameTo = "引用图片")
    protected String texture;

    /**
     * 滑动增量，默认所有变化都是立即的 <br>
     * 大于等于 1 时设置的是绝对增量，单位 次/秒 <br>
     * 小于 1 时表达的是 百分比
     */
    @FieldAnnotation(nameTo = "增量/秒")
    protected float increment;
    /** 缩放 */
    @FieldAnnotation(nameTo = "缩放")
    protected float scale;

    /**
     * 数字控件
     */
    public KNumber() {
    }

    /**
     * 生成数字组件
     */
    @Override
    protected Actor onGetActor() {
        // The widget is an inner class, so besides the model passed in it also reads scale and
        // increment from this instance.
        return new KNumberWidget(this);
    }

    public final int getNumber() {
        return number;
    }

    /**
     * Only changes the model; a widget already built keeps its own target and takes new values
     * through its own setNumber.
     */
    public final void setNumber(int number) {
        this.number = number;
    }

    public final int getAnchor() {
        return anchor;
    }

    /**
     * Widgets read anchor on every draw, so a change moves existing widgets; values other than -1,
     * 0 and 1 leave the digits at the left edge.
     */
    public final void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    public final String getTexture() {
        return texture;
    }

    /**
     * Read once, when a widget is built, and resolved there through KData.
     */
    public final void setTexture(String texture) {
        this.texture = texture;
    }

    public final float getIncrement() {
        return increment;
    }

    /**
     * Widgets read it on each frame and each value change; zero makes every change immediate.
     */
    public final void setIncrement(float increment) {
        this.increment = increment;
    }

    public final float getScale() {
        return scale;
    }

    /**
     * Applied to the digit sprites only when a widget is built; zero keeps the texture's own cell
     * size.
     */
    public final void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * 数字控件
     */
    public class KNumberWidget extends Actor implements KTextureFilterable {
        /**
         * Target value, the last one set; getNumber returns this even while the display is still
         * moving toward it.
         */
        private int showNumber;
        /**
         * Value currently displayed, kept as a float so fractional per-frame steps add up.
         */
        private float updateNumber;
        /**
         * Model passed to the constructor; anchor is read from it at draw time.
         */
        private KNumber number;
        /**
         * Digit indexes of the integer part of the displayed value, reused between frames.
         */
        private Cache cache;
        /**
         * Animation speed in units per second, recomputed from increment on each value change.
         */
        private float offset;
        private KTexture texture;
        /**
         * One sprite per digit, indexed by the digit value; all share one size, which Cache relies
         * on for layout.
         */
        private Sprite[/* 0 - 9 */] textureRegions;

        /**
         * Resolved from the model's backgroundColor on the first draw, then reused.
         */
        private Color color;

        private class Cache {
            private int length;
            private int[] indexCaches;

            /**
             * Text width is one cell width times the character count, minus sign included.
             */
            private final float getWidth() {
                return textureRegions[0].getWidth() * length;
            }

            private final float getHeight() {
                return textureRegions[0].getHeight();
            }

            /**
             * The cast truncates toward zero, so 12.9 shows as 12 and -0.5 as 0.
             */
            public final void perpare(float value) {
                perpare(String.valueOf((int) value));
            }

            /**
             * The index array grows only when a longer string arrives; shorter strings reuse it
             * and length marks how much is valid. Each char becomes char minus '0', so "-42"
             * yields -3, 4, 2.
             */
            public final void perpare(String string) {
                length = string.length();
                if (indexCaches == null || indexCaches.length < length) {
                    indexCaches = new int[length];
                }
                for (int i = 0; i < length; i++) {
                    indexCaches[i] = string.charAt(i) - '0';
                }
            }

            public final void draw(Batch batch, float dx, float dy) {
                for (int i = 0; i < length; i++) {
                    // A minus sign maps to a negative index and is skipped, leaving an empty cell
                    // where it stands.
                    if (indexCaches[i] >= 0) {
                        Sprite sprite = textureRegions[indexCaches[i]];
                        // Positions are relative to the actor; dx and dy come from the anchor and
                        // vertical centring in draw.
                        sprite.setPosition(getX() + dx + i * sprite.getWidth(), getY() + dy);
                        sprite.draw(batch);
                    }
                }
            }
        }

        public KNumberWidget(KNumber number) {
            this.number = number;
            this.cache = new Cache();
            texture = KData.getKTexture(number.texture);
            Texture mTexture = KTextureUtil.getTexture(texture);
            textureRegions = new Sprite[10];
            // Integer division, so columns beyond a multiple of 10 are dropped: a 305-pixel strip
            // gives 30-pixel cells, with digit 3 starting at x 90.
            int numWidth = texture.getWidth() / 10;
            int numHeight = texture.getHeight();
            for (int i = 0; i < textureRegions.length; i++) {
                textureRegions[i] = new Sprite(mTexture, i * numWidth, 0, numWidth, numHeight);
                // Each cell is resized by the scale, e.g. a 30x40 cell at 1.5 becomes 45x60, with
                // its origin at the centre.
                if (KNumber.this.scale != 0) {
                    textureRegions[i].setSize(textureRegions[i].getWidth() * KNumber.this.scale,
                            textureRegions[i].getHeight() * KNumber.this.scale);
                    textureRegions[i].setOrigin(textureRegions[i].getWidth() / 2f,
                            textureRegions[i].getHeight() / 2f);
                }
            }
            // The cache is filled with the model value before setShowNumber runs; with an
            // increment, setShowNumber leaves updateNumber at its previous value 0, so the
            // displayed value then counts from 0 toward the model value.
            cache.perpare(number.number);
            setShowNumber(number.number);
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            // 有增量，并且与原数字不同时进行更新
            if (KNumber.this.increment != 0 && showNumber != (int) updateNumber) {
                // symbol is +1 when counting up; e.g. offset 100 and delta 0.016 give a step of
                // 1.6 per frame.
                float symbol = showNumber > updateNumber ? 1 : -1;
                float add = offset * symbol * delta;
                float current = updateNumber + add;
                // Clamping to the target keeps the last step from overshooting, so the count ends
                // exactly on showNumber.
                if (symbol == 1) { // 增
                    if (current > showNumber)
                        current = showNumber;
                } else {
                    if (current < showNumber)
                        current = showNumber;
                }

                update(current);
            }
        }

        private final void setShowNumber(int number) {
            // old is the previous target, not the displayed value, so a change made mid-animation
            // jumps the display to the old target before it animates on.
            int old = showNumber;
            this.showNumber = number;
            if (KNumber.this.increment == 0) {
                update(number);
            } else {
                if (KNumber.this.increment >= 1) { // 绝对单位
                    this.offset = KNumber.this.increment;
                } else {
                    // A fractional increment is a share of the change: 0 to 200 (or 200 to 0)
                    // with increment 0.5 moves 100 per second, so about 2 seconds.
                    this.offset = Math.abs(number - old) * KNumber.this.increment;
                }
                update(old);
            }
        }

        public float getOffset() {
            return offset;
        }

        private final void update(float number) {
            // Only whole-number changes rebuild the digit cache; sub-unit steps are kept, so a
            // speed below 1 per frame still adds up.
            if ((int) number != (int) updateNumber) {
                cache.perpare(number);
            }
            this.updateNumber = number;
        }

        /** 设置数字 */
        public final void setNumber(int number) {
            // Like setValue, this only sets the target; act does any animation.
            this.setShowNumber(number);
        }

        public final void setValue(int value) {
            this.setShowNumber(value);
        }

        public int getNumber() {
            return showNumber;
        }

        public KNumber getKNumber() {
            return number;
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            // The background fill comes first so the digits are drawn over it.
            if (KNumber.this.backgroundColor != null) {
                if (color == null) {
                    color = GDXUtil.getColor(KNumber.this.backgroundColor);
                }
                GDXUtil.fillRect(batch, this, color);
            }

            if (cache.length > 0) {
                float x, y;
                x = 0;
                // Digits are centred vertically; horizontally, a width of 100 and text width of 60
                // give x 20 when centred or 40 when right-aligned.
                y = (getHeight() - cache.getHeight()) / 2f;
                float tWidth = cache.getWidth();
                if (number.anchor == 0) { // 居中
                    x = (getWidth() - tWidth) / 2f;
                } else if (number.anchor == -1) { // 靠左
                    x = 0;
                } else if (number.anchor == 1) { // 靠右
                    x = (getWidth() - tWidth);
                }
                cache.draw(batch, x, y);
            }

        }

        @Override
        public void doTextureFilter(KTextureFilter filter) {
            // Reports the single digit strip texture this widget uses.
            filter.onReference(texture);
        }

    }

}
