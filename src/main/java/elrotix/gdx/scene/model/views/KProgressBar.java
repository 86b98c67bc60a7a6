/*
 * Describes a progress bar view built from up to three optional layers, a background, a
 * stretchable progress strip and a front overlay, together with a horizontal offset, a reverse
 * flag and an animation duration. onGetActor builds a KProgressBarWidget that turns each present
 * texture into a sprite, mirrored when reversed, and records it for texture filtering. A percent
 * change either resizes the progress sprite at once or runs a TemporalAction that moves its width
 * from the last requested percent to the new one over the model's duration. draw stacks
 * background, progress and front in that order, and two static helpers give a left-anchored fill
 * for a plain Image by scaling it.
 */
package elrotix.gdx.scene.model.views;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.elrotix.util.fields.FieldAnnotation;

import java.util.ArrayList;
import java.util.List;

import elrotix.gdx.scene.model.KTextureFilter;
import elrotix.gdx.scene.model.KTextureFilterable;
import elrotix.gdx.scene.model.KView;
import elrotix.gdx.scene.util.GDXUtil;
import elrotix.gdx.scene.util.KTextureUtil;

public class KProgressBar extends KView {

    /**
     * Overlay drawn last, centred on the widget.
     */
    @FieldAnnotation(linked = KTexture.class, nameTo = "前遮挡")
    private KTexture front;
    /**
     * Strip whose visible width follows the percent; the widget's percent methods need it to be
     * set.
     */
    @FieldAnnotation(linked = KTexture.class, nameTo = "进度条")
    private KTexture progress;
    /**
     * Backdrop drawn first, centred on the widget.
     */
    @FieldAnnotation(linked = KTexture.class, nameTo = "后背景")
    private KTexture background;
    /** 进度条 0 : 无偏移 */
    @FieldAnnotation(nameTo = "x偏移")
    private int ox;
    /**
     * Mirrors all three layers and makes the strip fill from the right edge.
     */
    @FieldAnnotation(nameTo = "滑动反向")
    private boolean isReverse;
    /** 动画时间 */
    @FieldAnnotation(nameTo = "动画时间")
    private float duration = 0.2f;

    public KProgressBar() {
    }

    @Override
    protected Actor onGetActor() {
        // The widget reads ox and isReverse from this model on every draw and duration on every
        // animation.
        return new KProgressBarWidget(this);
    }

    /**
     * 进度条通用显示处理，简单来说就是 X 轴拉伸
     * 
     * @param actor
     * @param sourceWidth  原始进度条宽度
     * @param value        当前值
     * @param maxValue     最大值
     */
    public final static void doProgressBar(Image actor, float sourceWidth, int value, int maxValue) {
        // Float division gives the fraction, e.g. 30 of 120 is 0.25; a maxValue of 0 yields an
        // infinite or NaN scale.
        doProgressBar(actor, sourceWidth, (float) value / maxValue);
    }

    /**
     * 进度条通用显示处理，简单来说就是 X 轴拉伸
     * 
     * @param actor
     * @param sourceWidth  原始进度条宽度
     * @param progress     进度 0 - 1
     */
    public final static void doProgressBar(Image actor, float sourceWidth, float progress) {
        actor.setScale(progress, 1);
        // Scaling keeps the origin, so the bar is shifted by half the width it lost to keep its
        // left edge fixed; this assumes a centred origin.
        float offset = (sourceWidth - actor.getWidth() * actor.getScaleX()) / 2f;
        // E.g. sourceWidth 200, width 200 and progress 0.25 give a scaled width of 50 and an
        // offset of 75, so x becomes -75 and the bar spans 0 to 50.
        actor.setX(-offset); // X轴靠左
    }

    public final KTexture getFront() {
        return front;
    }

    public final void setFront(KTexture front) {
        this.front = front;
    }

    public final KTexture getProgress() {
        return progress;
    }

    public final void setProgress(KTexture progress) {
        this.progress = progress;
    }

    public final KTexture getBackground() {
        return background;
    }

    public final void setBackground(KTexture background) {
        this.background = background;
    }

    /** 进度条 0 : 无偏移 */
    public final int getOX() {
        return ox;
    }

    public final boolean isReverse() {
        return isReverse;
    }

    /**
     * 进度条控件
     */
    public static class KProgressBarWidget extends Actor implements KTextureFilterable {

        /**
         * Textures actually used, in front, progress, background order, reported to texture
         * filters.
         */
        private List<KTexture> textures = new ArrayList<>(3);

        private Sprite front;
        /**
         * Null when the model has no progress texture, and the percent methods use it without a
         * check.
         */
        Sprite progress;
        private Sprite background;

        /**
         * Last requested fill fraction; it is set as soon as a change is requested, before any
         * animation ends, and toWidth takes it as the starting width.
         */
        private float percent = 0;

        private KProgressBar progressBar;

        public KProgressBarWidget(KProgressBar progressBar) {
            this.progressBar = progressBar;

            if (progressBar.front != null) {
                front = new Sprite(KTextureUtil.getTextureRegion(progressBar.front));
                // Only a horizontal flip; front and background stay centred, so it just mirrors
                // their image.
                if (progressBar.isReverse) {
                    front.flip(true, false);
                }
                textures.add(progressBar.front);
            }

            if (progressBar.progress != null) {
                progress = new Sprite(KTextureUtil.getTextureRegion(progressBar.progress));
                // Origin on the left edge so width changes grow the bar to the right; width starts
                // at 0, as percent does, so the bar is empty until a percent is set.
                progress.setOrigin(0, progress.getHeight() / 2);
                progress.setSize(0, progress.getHeight());
                if (progressBar.isReverse) {
                    progress.flip(true, false);
                }
                textures.add(progressBar.progress);
            }

            if (progressBar.background != null) {
                background = new Sprite(KTextureUtil.getTextureRegion(progressBar.background));
                if (progressBar.isReverse) {
                    background.flip(true, false);
                }
                textures.add(progressBar.background);
            }
        }

        public final float getPercent() {
            return percent;
        }

        /**
         * Animated, with no end listener.
         */
        public final void setPercent(float percent) {
            setPercent(percent, null);
        }

        /**
         * 无动画设置百分比 0 - 1
         * @param percent 百分比
         */
        public final void setPercentWithOutAction(float percent) {
            // Width is measured against the region's full pixel width, e.g. a 200-pixel region at
            // 0.3 gives 60.
            float newWidth = progress.getRegionWidth() * percent;
            // A running width animation is cancelled, as toWidth cancels it, so it cannot
            // overwrite this width.
            clearActions();
            progress.setSize(newWidth, progress.getHeight());
            this.percent = percent;
        }

        public final void setPercent(float percent, AnimationController.AnimationListener listener) {
            // toWidth must run before percent is updated, because it reads the previous percent as
            // its start.
            toWidth(progress.getRegionWidth() * percent, listener);
            this.percent = percent;
        }

        private final void toWidth(float width, final AnimationController.AnimationListener listener) {
            // The start comes from the previous percent, not the sprite's current width; e.g.
            // previous 0.2 and new 0.7 on a 200-pixel region give a start of 40 and an offset of
            // 100.
            final float sourceWidth = progress.getRegionWidth(); // 原始宽度
            final float currentWidth = sourceWidth * percent; // 当前宽度
            final float offset = width - currentWidth;
            // Replaces any width animation still running.
            clearActions();

            TemporalAction action = new TemporalAction() {
                @Override
                protected void update(float percent) {
                    float newWidth = currentWidth + offset * percent;
                    progress.setSize(newWidth, progress.getHeight());
                }
                @Override
                protected void end() {
                    if (listener != null) {
                        // The listener receives null as its animation argument.
                        listener.onEnd(null);
                    }
                }
            };
            action.setDuration(progressBar.duration);
            action.setInterpolation(interpolation);
            addAction(action);
        }

        private Interpolation interpolation;

        public void setInterpolation(Interpolation interpolation) {
            this.interpolation = interpolation;
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            // Layers draw back to front: background, then progress, then front.
            if (background != null) {
                GDXUtil.center(this, background);
                background.draw(batch);
            }
            if (progress != null) {
                float x, y;
                y = getY()
                        + (getHeight() - progress.getRegionHeight()) / 2;
                if (!progressBar.isReverse) { // 正向从左侧开始
                    x = getX() + progressBar.ox;
                } else {
                    // When reversed, the strip's right edge stays at the widget's right edge minus
                    // ox, so it grows leftward as its width increases.
                    x = getRight() - progress.getWidth() - progressBar.ox;
                }
                progress.setPosition(x, y);
                progress.draw(batch);
            }
            if (front != null) {
                GDXUtil.center(this, front);
                front.draw(batch);
            }
        }

        public KProgressBar getProgressBar() {
            return progressBar;
        }

        @Override
        public void doTextureFilter(KTextureFilter filter) {
            // Reports only the layers the model supplied.
            for (KTexture texture : textures) {
                filter.onReference(texture);
            }
        }
    }

}
