/*
 * Victory dialog that shows the gold and gem amounts passed to its constructor and offers a single
 * menu button that calls the OnVictoryListener's onBack. onInit scales the panel in from its
 * centre after 0.2 s. It then grows the menu button after 1.8 s over 0.8 s and, 0.1 s later, calls
 * MainActivity.instance.mie(6). Unlike the failure dialog, this page does not close itself when
 * the menu button is pressed.
 */
package game.singlehero.pages.battle;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.dorvalia.cavemanvsdino.MainActivity;
import com.elrotix.util.fields.FieldAnnotation;

import game.singlehero.util.SoundPlay;
import game.singlehero.util.UIUtil;

import elrotix.gdx.scene.model.KView;
import elrotix.gdx.scene.model.views.KImage;
import elrotix.gdx.scene.model.views.KViewGroup;

import res.scenes.youxishengli;

public class MissionVictory extends youxishengli {

    OnVictoryListener onVictoryListener;
    /**
     * The gold and gem counts are stored only to be written into the text widgets during onInit.
     */
    int gold;
    int gem;

    public MissionVictory(int gold, int gem, OnVictoryListener onVictoryListener) {
        this.onVictoryListener = onVictoryListener;
        this.gold = gold;
        this.gem = gem;
    }

    @Override
    protected void onInit(KView view, KViewGroup.KWidgetGroup widgetGroup) {

        widgetGroup.setOrigin(getWidth() / 2, getHeight() / 2);
        widgetGroup.addAction(Actions.sequence(
                Actions.scaleTo(0, 0),
                Actions.delay(0.2f),
                Actions.scaleTo(1, 1, 1, Interpolation.swingOut)
        ));

        // Set up buttons
        UIUtil.toButton(widgetGroup, "menubutton");

        KImage.KImageWidget menubutton = (KImage.KImageWidget) widgetGroup.getActor("menubutton");
        // The menu button starts hidden at scale zero, so it cannot be seen until its 1.8 s delay
        // has passed.
        menubutton.addAction(Actions.sequence(
                Actions.scaleTo(0, 0),
                Actions.delay(1.8f),
                Actions.scaleTo(1, 1, 0.8f, Interpolation.swingOut),
                Actions.delay(0.1f),
                Actions.run(new Runnable() {

                    @Override
                    public void run() {
                        MainActivity.instance.mie(6);
                    }
                })
        ));

        KImage.KImageWidget imageray = widgetGroup.getActor("imageray", KImage.KImageWidget.class);
        imageray.setRotateBy(30);

        // Both counters are built from the same character set and bitmap image, and only the
        // target widget differs.
        String recTextKeys = "0123456789:/.?";
        String bmpurl = "zhujiecundangjilushuziyujinbizuanshishuzi.png";
        UIUtil.toText(widgetGroup, recTextKeys, bmpurl, "monetext").setText(gold);
        UIUtil.toText(widgetGroup, recTextKeys, bmpurl, "gemtext").setText(gem);
    }

    @FieldAnnotation(nameTo = "\ufffd\u02f5\ufffd", ui = "menubutton")
    public final void onMenu() {
        MainActivity.instance.mie(1);
        SoundPlay.playSound(0);
        SoundPlay.playMusic(true);
        onVictoryListener.onBack();
    }
}
