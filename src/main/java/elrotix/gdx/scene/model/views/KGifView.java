/*
 * A view model names a GIF source and an optional scale, and lazily decodes the source with
 * GifDecoder. KGifWidget turns every decoded frame into a texture-backed Sprite and plays them as
 * an Animation with one averaged frame duration. Time advances inside draw. play loops and
 * playOnce runs once. A listener hears onEnd when a one-shot finishes with a listener set, or when
 * stop is called, and is then dropped. doTextureFilter frees the frame pixmaps and textures and
 * clears the decoder and animation.
 */
package elrotix.gdx.scene.model.views;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.elrotix.util.fields.FieldAnnotation;

import elrotix.gdx.scene.model.KTextureFilter;
import elrotix.gdx.scene.model.KTextureFilterable;
import elrotix.gdx.scene.model.KView;
import elrotix.gdx.scene.util.GifDecoder;
import elrotix.gdx.scene.util.KData;

@FieldAnnotation(check = true, mask = {"source"})
public class KGifView extends KView {

    @FieldAnnotation(nameTo = "图片源")
    public String source;

    @FieldAnnotation(nameTo = "拉伸参数")
    protected float scale;

    /**
     * GIF图片解码器
     */
    @FieldAnnotation(ignore = true)
    protected GifDecoder decoder;


    /**
     * 找到源,并创建一个解码器.
     */
    public GifDecoder getDecoder() {
        // Decodes on the first call only and reuses the decoder after that, until doTextureFilter
        // clears it.
        if (decoder == null) {
            decoder = new GifDecoder();
            decoder.read(KData.read(source));
        }

        return decoder;
    }


    @Override
    protected Actor onGetActor() {
        return new KGifWidget(this);
    }


    public static class KGifWidget extends Actor implements KTextureFilterable {


        private Animation<TextureRegion> animation;

        private KGifView gifView;

        private float stateTime;

        private boolean isPlaying;

        private AnimationController.AnimationListener listener;

        /**
         * 创建一个GIF播放控件
         */
        public KGifWidget(KGifView gif) {
            this.setGifView(gif);
        }

        public void setGifView(KGifView gifView) {
            this.gifView = gifView;
            // The widget takes the model's size; frames are centred in it when drawn.
            this.setSize(gifView.getWidth(), gifView.getHeight());

            // The frame textures made for an earlier GIF are freed before new ones are made.
            if (animation != null) {
                // The frame textures made for an earlier GIF are freed before new ones are made.
                for (TextureRegion region : animation.getKeyFrames()) {
                    region.getTexture().dispose();
                }
            }

            GifDecoder decoder = gifView.getDecoder();

            Array<TextureRegion> regions = new Array<TextureRegion>();
            float frameDuration = 0;

            for (int i = 0; i < decoder.getFrameCount(); i++) {
                // Delays are summed and later averaged. For example, delays of 100, 100 and 160
                // give 360, then 120, then 0.12 s per frame. Every frame gets that same duration.
                frameDuration += decoder.getDelay(i);

                Pixmap pixmap = decoder.getFrame(i);
                TextureRegion region = new TextureRegion(new Texture(pixmap));
                // Sprite extends TextureRegion, so Sprites can sit in the region array;
                // setRotation and draw cast them back.
                Sprite sprite = new Sprite(region);
                sprite.setOrigin(sprite.getWidth() / 2f, sprite.getHeight() / 2f);

                // A scale of 0 is treated as unset and leaves the sprites at their natural size.
                if (gifView.scale != 0) {
                    sprite.setScale(gifView.scale);
                }

                regions.add(sprite);
            }

            if (regions.size > 0) {
                // With no frames the duration stays 0 and the animation has no key frames.
                frameDuration = frameDuration / regions.size / 1000;
            }

            animation = new Animation<TextureRegion>(frameDuration, regions.toArray(TextureRegion.class));
            // Each newly built animation starts looping from time 0.
            this.play();
        }

        @Override
        public void setRotation(float degrees) {
            super.setRotation(degrees);

            if (animation != null) {

                TextureRegion[] regions = animation.getKeyFrames();
                for (TextureRegion region : regions) {

                    // The cast holds because setGifView only ever stores Sprites.
                    Sprite sr = (Sprite) region;
                    sr.setRotation(degrees);
                }
            }
        }

        /**
         * 设置播放的中心点 ,
         */
        public final void setCenter(float cx, float cy) {
            // For example, width 64 centred at cx 100 puts x at 68.
            this.setPosition(cx - getWidth() / 2, cy - getHeight() / 2);
        }

        /**
         * 设置中心点 ,
         */
        public final void setCenter(Actor actor) {
            float cx = actor.getX() + actor.getWidth() / 2 ;
            float cy = actor.getY() + actor.getHeight() / 2 ;
            this.setCenter(cx,cy);
        }

        /**
         * 设置播放监听
         */
        public final void setListener(AnimationController.AnimationListener listener) {
            this.listener = listener;
        }

        /**
         * Called from draw with the graphics frame delta, so time only advances while the widget
         * is drawn.
         */
        private final void update(float delta) {
            if (animation != null && isPlaying) {
                stateTime += delta;

                // Only a one-shot with a listener stops itself. Without a listener isPlaying stays
                // true, and the key frame past the end is the last one.
                boolean finished = animation.isAnimationFinished(stateTime);
                if (finished && animation.getPlayMode() == Animation.PlayMode.NORMAL) {

                    if (listener != null) {
                        isPlaying = false;

                        if (listener != null) {
                            listener.onEnd(null);
                            listener = null;
                        }
                    }
                }
            }
        }

        public final boolean isPlaying() {
            return isPlaying;
        }

        /**
         * 循环播放
         */
        public final void play() {
            // Restarts from the first frame each time.
            stateTime = 0;
            isPlaying = true;
            if (this.animation != null) {
                this.animation.setPlayMode(Animation.PlayMode.LOOP);
            }
        }

        /**
         * 单次播放
         */
        public final void playOnce() {
            stateTime = 0;
            isPlaying = true;
            if (this.animation != null) {
                this.animation.setPlayMode(Animation.PlayMode.NORMAL);
            }
        }

        /**
         * @param listener 设置播放完毕后的 回调.
         */
        public final void playOnce(AnimationController.AnimationListener listener) {
            // The listener is set before playback starts, so it is in place for the first update.
            this.setListener(listener);
            this.playOnce();
        }

        /**
         * 停止播放
         */
        public final void stop() {
            isPlaying = false;
            if (listener != null) {
                listener.onEnd(null);
                // Cleared as update clears it, so it hears one end.
                listener = null;
            }
        }

        /**
         * 重置
         */
        public final void reset() {
            // Only rewinds; the play state and mode are unchanged.
            stateTime = 0;
        }

        @Override
        public void draw(Batch batch, float alpha) {
            if (animation != null) {
                TextureRegion region = animation.getKeyFrame(stateTime);

                Sprite sp = (Sprite) region;

                // Centres the sprite on the widget's bounds; a scaled sprite can draw larger or
                // smaller than the widget.
                sp.setCenter(getX() + getWidth() / 2,getY()+ getHeight()/2);
                sp.draw(batch);

                // Time advances after drawing, so the frame at time 0 is the first one shown.
                update(Gdx.graphics.getDeltaTime());
            }
        }

        @Override
        public void doTextureFilter(KTextureFilter filter) {
            if (animation != null) {
                // Runs once per decode because the decoder is cleared; afterwards draw does
                // nothing, and getDecoder would decode the source again.
                if (gifView.decoder != null) {
                    GifDecoder decoder = gifView.decoder;
                    for (int i = 0; i < decoder.getFrameCount(); i++) {
                        Pixmap pixmap = decoder.getFrame(i);
                        pixmap.dispose();
                    }
                    // The frame textures were made here from those pixmaps, so they go too.
                    for (TextureRegion region : animation.getKeyFrames()) {
                        region.getTexture().dispose();
                    }
                    gifView.decoder = null;
                    this.animation = null;
                }
            }
        }

        public final KGifView getGifView() {
            return gifView;
        }
    }

}
