/*
 * Plays short effects over its parent: hit and death Spine animations plus floating damage
 * numbers. The font and both Spine assets are loaded once in the constructor. Each call wraps the
 * shared Spine in a new SpineWidget or builds a new NumberWidget, then adds it to this layer. The
 * widget removes itself when its animation or move finishes, so finished effects leave the layer.
 */
package game.singlehero.pages.layers;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.esotericsoftware.spine.AnimationState;

import game.singlehero.util.SoundPlay;
import game.singlehero.widgets.NumberWidget;
import game.singlehero.widgets.RoleWidget;

import elrotix.gdx.scene.model.spine.Spine;
import elrotix.gdx.scene.model.spine.SpineCache;
import elrotix.gdx.scene.model.spine.SpineWidget;
import elrotix.gdx.scene.model.views.KText;

/** 特效层 */
public class EffectLayer extends _Layer {
    private KText damageText;
    private Spine hitSpine;
    private Spine deathSpine;

    public EffectLayer(WidgetGroup parent) {
        setSize(parent.getWidth(), parent.getHeight());
        parent.addActor(this);

        initText();
    }

    private final void initText() {
        damageText = new KText();
        damageText.setFont("damageFont.fnt");
        hitSpine = SpineCache.loadSpine("shou");
        deathSpine = SpineCache.loadSpine("die");
    }

    /** 显示角色死亡 */
    public final void playDeath(RoleWidget roleWidget) {
        final SpineWidget widget = new SpineWidget(deathSpine);

        // The death sound is optional per role, and roles without one play only the animation.
        if (roleWidget.getRole().sounds.death != null)
            SoundPlay.playSound(roleWidget.getRole().sounds.death);

        widget.setPosition(roleWidget.getX(), roleWidget.getY());
        widget.setRotation(-90);
        // The widget is rotated -90 and slowed to 0.4 speed. It is removed on the first completion
        // callback.
        widget.setTimeScale(0.4f);
        widget.play(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(int trackIndex, int loopCount) {
                widget.remove();
            }
        });
        addActor(widget);
    }

    /** 显示击中 */
    public final void playHit(float x, float y) {
        // random(0, 3) picks from four integers inclusive, so sound 7 plays on about one hit in
        // four.
        if (MathUtils.random(0, 3) == 2) SoundPlay.playSound(7);

        final SpineWidget widget = new SpineWidget(hitSpine);
        widget.setPosition(x, y);
        widget.play(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(int trackIndex, int loopCount) {
                widget.remove();
            }
        });
        addActor(widget);
    }

    /** 显示伤害 */
    public final void playDamage(int damage, float x, float y) {
        this.playHit(x, y);
        final NumberWidget widget = new NumberWidget("solidnumber1.png");
        widget.setNumber(damage);
        // end() runs once the move completes, so the number drifts 100 units right over one second
        // and then removes itself.
        MoveByAction action = new MoveByAction() {
            @Override
            protected void end() {
                widget.remove();
            }
        };
        action.setDuration(1.0f);
        action.setAmountX(100);
        widget.addAction(action);
        widget.setPosition(x, y);
        addActor(widget);
    }

}
