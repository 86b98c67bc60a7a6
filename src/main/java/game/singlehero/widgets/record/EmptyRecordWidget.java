/*
 * Fills an empty save slot's scene with a difficulty display preset by slot index and a new-game
 * button. A click on that button plays sound 0 and reports the slot and the current difficulty
 * index to the listener.
 */
package game.singlehero.widgets.record;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import game.singlehero.util.SoundPlay;
import game.singlehero.util.UIUtil;

import elrotix.gdx.scene.model.KView;
import elrotix.gdx.scene.model.views.KViewGroup;

import res.scenes.empty_record;

public class EmptyRecordWidget extends empty_record {

    // default difficulty for each record slot
    private int[] pattern = new int[]{2, 1, 0};
    private int index;
    private RecordWidget.OnRecordListener listener;


    public EmptyRecordWidget(int index, RecordWidget.OnRecordListener listener) {
        this.index = index;
        this.listener = listener;
    }


    @Override
    protected void onInit(KView model, KViewGroup.KWidgetGroup viewGroup) {
        UIUtil.toButton(viewGroup, "newbutton");
        final Levels levelIndex = new Levels(viewGroup);
        // The index must be 0 to 2 or pattern throws; slot 0 starts on difficulty 2, which shows
        // the meimhard view.
        levelIndex.setLevel(pattern[index]);

        viewGroup.getActor("newbutton")
                .addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        SoundPlay.playSound(0);
                        // The index is read when the button is clicked, not when the widget is
                        // initialised.
                        listener.onCreateNewGame(index, levelIndex.getIndex());
                    }
                });
    }
}
