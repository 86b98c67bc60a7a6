/*
 * Holds an animated sprite model (its frames as images, total play time, collision box and
 * optional GIF, PSD or APNG sources) and turns it into a scene2d actor. onGetActor hands
 * GIF-backed sprites to a GIF widget and all others to KSpriteWidget. The widget converts each
 * frame into a centred libGDX Sprite and spreads the duration evenly over the frames in an
 * Animation. It plays once by default. Each draw paints the key frame for the elapsed time and
 * then advances that time. When a one-shot run ends, the widget either calls its listener once or
 * removes itself.
 */
package elrotix.gdx.scene.model.views;

import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.elrotix.util.fields.FieldAnnotation;
import com.elrotix.util.tagx.TagXAnnotation;

import java.util.ArrayList;
import java.util.List;

import elrotix.gdx.scene.model.KRect;
import elrotix.gdx.scene.model.KTextureFilter;
import elrotix.gdx.scene.model.KTextureFilterable;
import elrotix.gdx.scene.model.KView;
import elrotix.gdx.scene.util.GDXUtil;
import elrotix.gdx.scene.util.KCache;
import elrotix.gdx.scene.util.KTextureUtil;
import elrotix.gdx.scene.util.Painter;

/**
 * 精灵 <br>
 * 图片源 <br>
 * 播放时间 <br>
 * 动作的帧数组 <br>
 */
@TagXAnnotation(skipDefault = true)
@FieldAnnotation(mask = {
        "gif", "psd", "frames", "apng"
})
public class KSprite extends KView {
    /**
     * 播放延迟
     */
    @FieldAnnotation(nameTo = "\u64ad\u653e\u5ef6\u8fdf")
    protected float delay;

    /**
     * 播放时间
     */
    @FieldAnnotation(nameTo = "\u64ad\u653e\u65f6\u95f4")
    protected float duration = 1;

    /**
     * 逻辑中的碰撞框
     */
    @FieldAnnotation(description = "\u903b\u8f91\u4e2d\u7684\u78b0\u649e\u6846", nameTo = "\u78b0\u649e\u6846")
    protected KRect collision = new KRect();

    /**
     * 动作的帧数组
     */
    @FieldAnnotation(description = "\u52a8\u4f5c\u7684\u5e27\u6570\u7ec4", nameTo = "\u5e27\u6570\u7ec4")
    protected List<KImage> frames = new ArrayList<KImage>();

    @FieldAnnotation(nameTo = "PSD\u56fe\u7247\u6e90")
    public String psd;

    @FieldAnnotation(nameTo = "GIF\u56fe\u7247\u6e90")
    public String gif;


    @FieldAnnotation(nameTo = "APNG\u56fe\u7247\u6e90")
    public String apng;

    @FieldAnnotation(nameTo = "\u62c9\u4f38\u53c2\u6570")
    protected float scale;
    /**
     * 分组标签
     */
    @FieldAnnotation(nameTo = "\u7ec4\u6807\u7b7e", groupKey = true)
    public String groupKey;


    // Returns null when there are no frames, because the failed get(0) is caught and rt keeps its
    // initial null.
    public final KImage getFirstFrame() {
        KImage rt = null;
        try {
            rt = frames.get(0);
        } catch (Exception e) {
        }
        return rt;
    }


    // The view only ever grows to fit the largest frame seen: a 100x50 view given an 80x120 frame
    // becomes 100x120. Frame names are rebuilt afterwards so they follow list order.
    public final void addFrame(KImage f) {
        frames.add(f);
        int W = getWidth(), H = getHeight();
        W = Math.max(W, f.w);
        H = Math.max(H, f.h);
        setSize(W, H);
        updateFrameName();
    }

    // Names each frame by its position, i0, i1, and so on, so a name always matches the frame's
    // current index.
    public final void updateFrameName() {
        for (int i = 0; i < frames.size(); i++) {
            KImage f = frames.get(i);
            f.setName("i" + i);
        }
    }


    public final float getDuration() {
        return duration;
    }

    public final KRect getCollision() {
        return collision;
    }

    public final List<KImage> getFrames() {
        return frames;
    }

    // The list is stored as given. A widget built earlier keeps the Sprites it made from the old
    // list in setSprite.
    public final void setFrames(List<KImage> frames) {
        this.frames = frames;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setCollision(KRect collision) {
        this.collision = collision;
    }

    // A non-null gif is what sends onGetActor down the GIF path.
    public final boolean isGif() {
        return gif != null;
    }

    public final boolean isPsd() {
        return psd != null;
    }

    public final boolean isAPng() {
        return apng != null;
    }

    public void setPsd(String psd) {
        this.psd = psd;
    }

    public void setApng(String apng) {
        this.apng = apng;
    }


    // Only gif is checked here; PSD and APNG sprites are drawn from their frames by KSpriteWidget.
    // The sprite's scale is passed on to the GIF view.
    @Override
    protected Actor onGetActor() {
        if (isGif()) {
            KGifView kgif = new KGifView();
            kgif.scale = scale;
            kgif.source = this.gif;
            return new KGifView.KGifWidget(kgif);
        }
        return new KSpriteWidget(this);
    }


    // Draws a KSprite's frames as a libGDX Animation, playing either once or in a loop, and
    // reports the end of a one-shot run to a listener.
    public static class KSpriteWidget extends Actor implements KTextureFilterable {
        public interface KSpriteListener {
            public boolean onFinish(final KSpriteWidget widget, KSprite sprite);
        }

        private Painter painter;

        /**
         * Seconds played since the last play, playOnce or reset; this picks the key frame.
         */
        private float stateTime = 0;

        private Animation animation;

        /**
         * One-shot: update clears it before calling it.
         */
        private KSpriteListener listener;

        private boolean isPlaying;

        private KSprite sprite;

        private boolean flipX, flipY;

        /**
         * Reports the texture of each frame currently in the sprite's list, so the filter sees
         * what this widget draws.
         */
        @Override
        public void doTextureFilter(KTextureFilter textureFilter) {
            for (KImage image : sprite.frames)
                textureFilter.onReference(image.getKTexture());
        }


        public final void flip(boolean x, boolean y) {
            flipX = x;
            flipY = y;
        }


        public KSpriteWidget(KSprite sprite) {
            setSprite(sprite);
        }

        /**
         * Looks the model up in KCache by the given key, then builds from it as the other
         * constructor does.
         */
        public KSpriteWidget(String sprites) {
            KSprite kSprite = KCache.get(KSprite.class, sprites);
            setSprite(kSprite);
        }

        /**
         * 构建精灵控件 默认播放一次
         */
        public void setSprite(KSprite sprite) {
            this.sprite = sprite;
            Sprite[] file = new Sprite[sprite.frames.size()];
            for (int i = 0; i < file.length; i++) {
                KImage image = sprite.frames.get(i);
                file[i] = new Sprite(KTextureUtil.getTextureRegion(image));
                // A centred origin makes setScale and setRotation pivot on the middle of each
                // frame.
                file[i].setOrigin(file[i].getWidth() / 2,
                        file[i].getHeight() / 2);
                // A scale of 0 counts as unset, so the frames keep their natural size.
                if (sprite.scale != 0) {
                    file[i].setScale(sprite.scale);
                }
            }
            // With no frames the animation stays null, so draw only paints the background and
            // update does nothing.
            if (file == null || file.length <= 0) {
                Log.w(KSpriteWidget.class.getSimpleName(),
                        "sprite.frames.size = 0    " + sprite.name);
            } else {
                // A zero duration is written back to the model as 1 second, so the frame time
                // below is never 0.
                if (sprite.duration == 0) {
                    sprite.duration = 1;
                }
                // This is seconds per frame, not frames per second: a duration of 1 over 4 frames
                // gives 0.25 s per frame.
                float fps = sprite.duration / file.length;
                animation = new Animation(fps, file);
            }
            if (sprite.backgroundColor != null) {
                setBackgroundColor(GDXUtil.getColor(sprite.backgroundColor));
            }
            // The widget takes the model's size, not the frame size, and its origin sits at the
            // centre of that size.
            setSize(sprite.w, sprite.h);
            setOrigin(sprite.w / 2, sprite.h / 2);
            // A new widget starts a one-shot run at once.
            this.playOnce();
        }


        /**
         * 居中坐标
         *
         * @param x
         * @param y
         */
        public final void setCenter(float x, float y) {
            // If either dimension is positive the actor is centred by its size; a 0x0 actor is
            // placed by its origin instead.
            if (getWidth() > 0 || getHeight() > 0) {
                setPosition(x - getWidth() / 2, y - getHeight() / 2);
            } else {
                // 没有尺寸时按原点居中
                setPosition(x - getOriginX(), y - getOriginY());
            }
        }


        /**
         * Centres this widget on the middle of the other actor's bounds, both in their parents'
         * coordinates.
         */
        public final void setCenter(Actor actor) {
            float X = actor.getX() + actor.getWidth() / 2f;
            float Y = actor.getY() + actor.getHeight() / 2f;
            setCenter(X, Y);
        }


        public final void setListener(KSpriteListener listener) {
            this.listener = listener;
        }

        /**
         * Only a NORMAL-mode run can finish here; a LOOP animation never reports finished, so its
         * listener fires only through stop.
         */
        private final void update(float delta) {
            if (animation == null) {
                return;
            }
            if (isPlaying) {
                stateTime += delta;
                if (animation.isAnimationFinished(stateTime)) {
                    if (animation.getPlayMode() == Animation.PlayMode.NORMAL) {
                        if (listener != null) {
                            // The field is cleared before the call, so the listener fires once. A
                            // new listener set inside onFinish, for example through
                            // playOnce(listener), survives. The return value decides whether the
                            // widget keeps playing. If it returns true without restarting, the
                            // next update finds no listener and removes the actor.
                            KSpriteListener listener = this.listener;
                            this.listener = null;
                            isPlaying = listener.onFinish(this, sprite);
                        } else {
                            // A finished one-shot run with no listener detaches the widget from
                            // its parent.
                            remove();
                        }
                    }
                }
            }
        }


        public final boolean isPlaying() {
            return isPlaying;
        }


        /**
         * Restarts from the first frame and repeats until stop.
         */
        public final KSpriteWidget play() {
            stateTime = 0;
            isPlaying = true;
            if (animation != null) {
                animation.setPlayMode(Animation.PlayMode.LOOP);
            }
            return this;
        }


        public final KSpriteWidget playOnce() {
            stateTime = 0;
            isPlaying = true;
            if (animation != null) {
                animation.setPlayMode(Animation.PlayMode.NORMAL);
            }
            return this;
        }


        /**
         * The listener is set before playOnce, which leaves it untouched.
         */
        public final KSpriteWidget playOnce(KSpriteListener listener) {
            this.listener = listener;
            return playOnce();
        }


        /**
         * The listener is called but not cleared, so a later one-shot finish can call it again.
         */
        public final void stop() {
            isPlaying = false;
            if (listener != null) {
                listener.onFinish(this, sprite);
            }
        }


        /**
         * Only rewinds the time; the play mode and the playing flag stay as they are.
         */
        public final void reset() {
            stateTime = 0;
        }


        public void setBackgroundColor(Color backgroundColor) {
            painter = new Painter.ColorPainter(backgroundColor);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            if (painter != null) {
                painter.onPaint(batch, this);
            }
            if (animation == null) {
                return;
            }
            // The key frame is shared and persistent, so rotation and flip are set on it at each
            // draw, a rotation of 0 and a flip turned off too.
            Sprite childAt = (Sprite) animation.getKeyFrame(stateTime);

            childAt.setRotation(getRotation());
            childAt.setFlip(flipX, flipY);
            // [注意] 这里设置到精灵的中间位置，这样就可以围绕中间轴心点旋转
            childAt.setCenter(getX() + getOriginX(), getY() + getOriginY());
            // Opens and closes the batch only if the caller has not, so the widget can also be
            // drawn outside a stage's batch.
            boolean isNotDrawing = !batch.isDrawing();
            if (isNotDrawing) {
                batch.begin();
            }
            childAt.draw(batch);
            if (isNotDrawing) {
                batch.end();
            }
            // Time advances after drawing, using the global frame delta rather than act. The first
            // frame is therefore drawn at time 0, and a widget that isn't drawn doesn't advance.
            update(Gdx.graphics.getDeltaTime());
        }

        public final KSprite getSprite() {
            return sprite;
        }
    }


}
