/*
 * Fills a saved-game slot's scene from a Record: RecordLevels shows its difficulty, a digit-font
 * text shows its date, and the read and delete views become buttons. onRead and onDelete each play
 * sound 0 and pass the record to the listener. OnRecordListener also carries onCreateNewGame,
 * which EmptyRecordWidget calls for empty slots.
 */
package game.singlehero.widgets.record;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.elrotix.util.fields.FieldAnnotation;

import game.singlehero.model.record.Record;
import game.singlehero.util.SoundPlay;
import game.singlehero.util.UIUtil;
import game.singlehero.widgets.TextWidget;

import elrotix.gdx.scene.model.KView;
import elrotix.gdx.scene.model.views.KViewGroup;

import res.scenes.recorded;

/**
 * 游戏存档（进度）
 */
public class RecordWidget extends recorded {

    private Record record;
    private RecordWidget.OnRecordListener listener;

    public RecordWidget(Record record, RecordWidget.OnRecordListener listener) {
        this.record = record;
        this.listener = listener;
    }

    @Override
    protected void onInit(KView model, KViewGroup.KWidgetGroup viewGroup) {
        final RecordLevels levels = new RecordLevels(viewGroup);
        // A level outside 0 to 2 is ignored, so the first view, imagenormal, stays shown.
        levels.setLevel(record.getLevel());

        viewGroup.getImageWidget("archivingdate").setBackgroundColor(Color.WHITE);

        TextWidget date = UIUtil.toText(
                viewGroup,
                "0123456789:/.?",
                "zhujiecundangjilushuziyujinbizuanshishuzi.png",
                "archivingdate");
        date.space(-6f);
        date.setText(record.getDateString());
        date.setTouchable(Touchable.disabled);

        UIUtil.toButton(viewGroup, "readbutton");
        UIUtil.toButton(viewGroup, "deletebutton");
    }

    @FieldAnnotation(nameTo = "\ufffd\ufffd\u0221\ufffd\ufffd\u00bc\ufffd\ufffd\ufffd\ufffd\u02bc", ui = "readbutton")
    protected final void onRead() {
        SoundPlay.playSound(0);
        listener.onStart(record);
    }

    @FieldAnnotation(nameTo = "\u027e\ufffd\ufffd", ui = "deletebutton")
    protected final void onDelete() {
        SoundPlay.playSound(0);
        listener.onDelete(record);
    }


    /**
     * Callbacks shared by both slot widgets: RecordWidget passes its record to onStart and
     * onDelete, and EmptyRecordWidget passes the slot index and difficulty index to
     * onCreateNewGame.
     */
    public interface OnRecordListener {
        void onStart(Record record);

        void onCreateNewGame(int index, int level);

        void onDelete(Record record);
    }
}
