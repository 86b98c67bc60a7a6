/*
 * Game-over dialog that reports the player's choice to a LogicLayer.OnGameListener. onInit scales
 * the panel in from zero after 0.2 s, then the menu button at 1.8 s and the retry button at 2.6 s.
 * Once the retry button has grown, it calls MainActivity.instance.mie(6). The menu button plays
 * the click, starts the music and hands control to onBack, while restart closes this dialog first
 * and then calls onReset.
 */
package game.singlehero.pages.battle;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.dorvalia.cavemanvsdino.MainActivity;
import com.elrotix.util.fields.FieldAnnotation;

import game.singlehero.pages.layers.LogicLayer;
import game.singlehero.util.SoundPlay;
import game.singlehero.util.UIUtil;

import elrotix.gdx.scene.model.KView;
import elrotix.gdx.scene.model.views.KImage;
import elrotix.gdx.scene.model.views.KViewGroup;

import res.scenes.youxishibai;

public class MissionFailure extends youxishibai {

    LogicLayer.OnGameListener listener;

    public MissionFailure(LogicLayer.OnGameListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onInit(KView view, KViewGroup.KWidgetGroup widgetGroup) {

        // Setting the origin to the centre makes the scale actions grow the panel from its middle
        // rather than from a corner.
        widgetGroup.setOrigin(getWidth() / 2, getHeight() / 2);
        widgetGroup.addAction(Actions.sequence(
                Actions.scaleTo(0, 0),
                Actions.delay(0.2f),
                Actions.scaleTo(1, 1, 1, Interpolation.swingOut)
        ));

        UIUtil.toButton(widgetGroup, "menubutton", "anewbutton");
        KImage.KImageWidget menubutton = (KImage.KImageWidget) widgetGroup.getActor("menubutton");
        KImage.KImageWidget anewbutton = (KImage.KImageWidget) widgetGroup.getActor("anewbutton");
        // Each button is scaled to zero at once and regrown after its own delay, so the buttons
        // appear one after the other rather than with the panel.
        menubutton.addAction(Actions.sequence(
                Actions.scaleTo(0, 0),
                Actions.delay(1.8f),
                Actions.scaleTo(1, 1, 0.3f, Interpolation.swingOut)
        ));
        anewbutton.addAction(Actions.sequence(
                Actions.scaleTo(0, 0),
                Actions.delay(2.6f),
                Actions.scaleTo(1, 1, 0.3f, Interpolation.swingOut),
                Actions.delay(0.1f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.instance.mie(6);
                    }
                })
        ));

        KImage.KImageWidget imageray = widgetGroup.getActor("imagegrey", KImage.KImageWidget.class);
        imageray.setRotateBy(30);
    }

    @FieldAnnotation(nameTo = "\ufffd\u02f5\ufffd", ui = "menubutton")
    public final void onMenu() {
        MainActivity.instance.mie(1);
        SoundPlay.playSound(0);
        SoundPlay.playMusic(true);
        listener.onBack();
    }

    @FieldAnnotation(nameTo = "\ufffd\ufffd\ufffd\u00bf\ufffd\u02bc", ui = "anewbutton")
    public final void onRestart() {
        MainActivity.instance.mie(1);
        SoundPlay.playSound(0);
        // close runs before onReset, so this dialog is already dismissed when the listener resets
        // the game.
        close();
        listener.onReset();
    }
}
