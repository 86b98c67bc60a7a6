/*
 * Shows a confirmation dialog with close, yes and no buttons, each of which plays the click sound
 * and closes the page. Only yes first calls the WarningPageInter callback supplied to the
 * constructor.
 */
package game.singlehero.pages;

import com.elrotix.util.fields.FieldAnnotation;

import game.singlehero.util.SoundPlay;
import game.singlehero.util.UIUtil;

import elrotix.gdx.scene.model.KView;
import elrotix.gdx.scene.model.views.KViewGroup;

import res.scenes.shanchu;

public class WarningPage extends shanchu {

    public WarningPageInter warningPageInter;

    public WarningPage(WarningPageInter warningPageInter) {
        this.warningPageInter = warningPageInter;
    }

    @Override
    protected void onInit(KView ui, KViewGroup.KWidgetGroup group) {
        UIUtil.toButton(getWidgetGroup(), new String[]{"setclosebutton", "setyesbutton", "setnobutton"});
    }

    @FieldAnnotation(ui = "setclosebutton")
    protected final void onClickClose() {
        SoundPlay.playSound(0);
        close();
    }

    @FieldAnnotation(ui = "setyesbutton")
    protected final void onClickYes() {
        SoundPlay.playSound(0);
        // The callback runs before close, so it acts while the dialog is still open.
        warningPageInter.onReceive();
        close();
    }

    @FieldAnnotation(ui = "setnobutton")
    protected final void onClickNo() {
        SoundPlay.playSound(0);
        close();
    }

    public interface WarningPageInter {
        void onReceive();
    }

}
