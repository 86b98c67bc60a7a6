/*
 * A scene model for a button holds a released and a pressed texture, an optional sound and a check
 * flag, and onGetActor turns it into a KButtonWidget. The widget adds the textures as child images
 * and attaches one ClickListener. On touch down that listener shrinks the whole widget toward 0.85
 * over 0.15 s and switches which image is visible. On touch up it scales back to 1, and on click
 * it plays the sound. updateSize keeps the model's size at the larger of the two textures, and
 * doTextureFilter on both model and widget hands only the textures that are set to the filter.
 */
package elrotix.gdx.scene.model.views;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.elrotix.util.fields.FieldAnnotation;
import com.elrotix.util.tagx.TagXAnnotation;

import elrotix.gdx.scene.model.KSound;
import elrotix.gdx.scene.model.KTextureFilter;
import elrotix.gdx.scene.model.KTextureFilterable;
import elrotix.gdx.scene.model.KView;
import elrotix.gdx.scene.util.GDXUtil;
import elrotix.gdx.scene.util.KSoundUtil;

@TagXAnnotation(skipDefault = true)
public class KButton extends KView {

    @FieldAnnotation(nameTo = "是否为选择按钮", values = {"true", "false"})
    boolean isCheck;

    @FieldAnnotation(nameTo = "按下图片")
    private KTexture pressed;

    @FieldAnnotation(nameTo = "抬起图片")
    private KTexture released;

    @FieldAnnotation(nameTo = "播放音乐标记")
    KSound sound;

    public KButton() {
        // Starts at 100 by 100; updateSize replaces this once a texture with non-zero width and
        // height is set.
        setSize(100, 100);
    }

    @Override
    public void doTextureFilter(KTextureFilter filter) {
        // Each texture is reported only when present, so the filter never receives null.
        if (pressed != null) {
            filter.onReference(pressed);
        }

        if (released != null) {
            filter.onReference(released);
        }
    }

    /**
     * 获取按下时的图片
     */
    public final KTexture getPressed() {
        return pressed;
    }

    /**
     * 设置按下时的图片
     */
    public final void setPressed(KTexture pressed) {
        this.pressed = pressed;
        // Resizing here keeps the model's size following its textures; setReleased does the same.
        this.updateSize();
    }


    /**
     * 设置抬起后的图片
     */
    public final void setReleased(KTexture released) {
        this.released = released;
        this.updateSize();
    }

    /**
     * 更新按钮的尺寸 ,跟随资源尺寸
     */
    public final void updateSize() {
        // Takes the larger width and the larger height across both textures. For example, released
        // 120x40 and pressed 110x50 give 120x50, which fits either image.
        int w = 0, h = 0;

        if (released != null) {
            w = Math.max(w, released.getWidth());
            h = Math.max(h, released.getHeight());
        }

        if (pressed != null) {
            w = Math.max(w, pressed.getWidth());
            h = Math.max(h, pressed.getHeight());
        }

        // With no textures, or with a zero dimension, the previous size is kept, for example the
        // default 100x100.
        if (w != 0 && h != 0) {
            this.setSize(w, h);
        }
    }

    /**
     * 获取抬起后的图片
     */
    public final KTexture getReleased() {
        return released;
    }

    /**
     * 获取音乐标记
     */
    public final KSound getSound() {
        return sound;
    }

    /**
     * 设置音乐标记
     */
    public final void setSound(KSound sound) {
        this.sound = sound;
    }

    @Override
    protected Actor onGetActor() {
        return new KButtonWidget(this);
    }

    public static class KButtonWidget extends WidgetGroup implements KTextureFilterable {

        /**
         * Set only by the model constructor; the text constructor leaves it null, along with both
         * images.
         */
        private KButton button; //数据Model

        /**
         * 正常状态图片
         */
        KTexture.KTextureWidget released;

        /**
         * 按下状态图片
         */
        KTexture.KTextureWidget pressed;

        /**
         * 是否按下
         */
        boolean isPressed;

        /**
         * Builds a label-only button whose font comes from GDXUtil by key. Its size is the text
         * width plus twice the text height, by twice the height. For example, text 80 wide and 20
         * high gives 120x40.
         */
        public KButtonWidget(String bitmapKey, String text) {
            final BitmapFont bitmapFont = GDXUtil.getBitmapFont(bitmapKey);
            Label.LabelStyle style = new Label.LabelStyle(bitmapFont, Color.WHITE);
            Label label = new Label(text, style) {
                @Override
                public void draw(Batch batch, float parentAlpha) {
                    // GDXUtil.drawRect is called with white before the label's own text is drawn,
                    // so the text appears over it.
                    GDXUtil.drawRect(batch, this, Color.WHITE);
                    super.draw(batch, parentAlpha);
                }
            };

            label.setFillParent(true);
            label.setAlignment(Align.center); // 居中
            addActor(label);
            com.badlogic.gdx.graphics.g2d.GlyphLayout bt = GDXUtil.getTextBounds(text, bitmapFont);

            this.setSize(bt.width + (bt.height * 2), bt.height + bt.height);
        }

        /**
         * Released is added before pressed, so when both are visible the pressed image is drawn on
         * top.
         */
        public KButtonWidget(KButton button) {
            this.button = button;
            if (button.released != null) {
                released = new KTexture.KTextureWidget(button.released);
                this.addActor(released);
            }

            if (button.pressed != null) {
                pressed = new KTexture.KTextureWidget(button.pressed);
                this.addActor(pressed);
            }

            // The origin comes from half the model's w and h, so the scale actions shrink the
            // widget around that point.
            this.setOrigin(button.w / 2, button.h / 2);

            this.addListener(new ClickListener() {

                // Target scale while pressed; touchUp scales back to 1.
                @FieldAnnotation(nameTo = "按下缩放")
                private float pressedScale = 0.85f;

                // Seconds each scale animation takes.
                private float duration = 0.15f;

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int b) {

                    // A press ClickListener refuses (another button, or a second finger while
                    // one is held) gets no touchUp, so it changes nothing here either.
                    if (!super.touchDown(event, x, y, pointer, b)) {
                        return false;
                    }

                    //如果是选择按钮
                    if (button.isCheck) {

                        // In check mode every accepted press flips the state. The first press
                        // shows the pressed image and the next press returns to the released one.
                        isPressed = !isPressed;

                        if (isPressed) {

                            play(pressed, duration, pressedScale, Interpolation.swingOut);
                            released.setVisible(false);

                        } else {
                            play(released, duration, pressedScale, Interpolation.swingOut);
                        }

                    } else {

                        // In normal mode, when there is no pressed image the released image
                        // shrinks instead, so the press still shows.
                        isPressed = true;

                        if (pressed != null) {
                            play(pressed, duration, pressedScale, Interpolation.swingOut);

                        } else {
                            play(released, duration, pressedScale, Interpolation.swingOut);
                        }
                    }

                    // Calling super above keeps ClickListener's pressed and over tracking in
                    // step, and clicked() depends on it.
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int b) {

                    // A check button keeps showing the image for its current state and only
                    // restores scale 1.
                    if (button.isCheck) {

                        if (isPressed && pressed != null) {
                            play(pressed, duration, 1, Interpolation.swingOut);

                        } else {
                            play(released, duration, 1, Interpolation.swingOut);
                        }

                    } else {
                        // A normal button always returns to the released image.
                        isPressed = false;
                        play(released, duration, 1, Interpolation.swingOut);
                    }

                    // Called after the images are restored; ClickListener's touchUp is where
                    // clicked, and so the sound, can fire.
                    super.touchUp(event, x, y, pointer, b);
                }

                // Shows img, replaces any running scale with a new ScaleToAction on the whole
                // widget, and hides the other image. clearActions and addAction resolve to the
                // enclosing widget, not the listener.
                public void play(final Image img, float duration, float scale, Interpolation interpolation) {

                    if (img != null) {

                        img.setVisible(true);

                        // Without this, an unfinished scale from the previous touch would keep
                        // running against the new one.
                        clearActions();

                        ScaleToAction scaleToAction = new ScaleToAction() {
                            @Override
                            protected void update(float percent) {
                                super.update(percent);
                                // The action scales the whole widget. A widget that transforms its
                                // children scales the image with it; otherwise the visible image
                                // copies that scale on every frame, so the two stay in step.
                                if (!KButtonWidget.this.isTransform()) {
                                    img.setScale(KButtonWidget.this.getScaleX(), KButtonWidget.this.getScaleY());
                                }
                            }
                        };

                        scaleToAction.setDuration(duration);
                        scaleToAction.setScale(scale);
                        scaleToAction.setInterpolation(interpolation);
                        addAction(scaleToAction);

                        // The check uses the widget's fields, so the image not being played is
                        // hidden and only one image shows at a time.
                        if (img.equals(pressed)) {
                            if (released != null) {
                                released.setVisible(false);
                            }
                        } else if (img.equals(released)) {
                            if (pressed != null) {
                                pressed.setVisible(false);
                            }
                        }
                    }
                }

                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The sound plays only on a completed click, never on a touch that is dragged
                    // off and released.
                    if (button.sound != null) {
                        KSoundUtil.playSound(button.sound.source);
                    }
                }
            });
        }

        /**
         * Sets only the state; the visible image changes on the next touch.
         */
        public void setCheck(boolean check) {
            this.isPressed = check;
        }

        public boolean isCheck() {
            return button.isCheck;
        }

        public final KButton getButton() {
            return button;
        }

        /**
         * Swaps the picture of the existing released image; a null texture leaves it unchanged.
         */
        public void setReleased(Texture texture) {
            if (texture != null) {
                released.setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));
            }
        }

        @Override
        public void doTextureFilter(KTextureFilter filter) {

            // Delegates to each image that exists.
            if (pressed != null) {
                pressed.doTextureFilter(filter);
            }

            if (released != null) {
                released.doTextureFilter(filter);
            }
        }
    }
}
