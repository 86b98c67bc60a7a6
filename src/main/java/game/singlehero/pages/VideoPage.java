/*
 * Shows a popup that awards a randomly chosen amount of gold, drawn from one of two weighted
 * tables chosen by the Free flag. In the Free case the player is offered yes and no buttons, and
 * yes hides them and shows a video advert. Otherwise only the get button stays, and it adds the
 * amount to the record's gold, notifies the listener, saves and closes. The static VideoPlay flag
 * is reset to false whenever the page initialises.
 */
package game.singlehero.pages;

import com.dorvalia.cavemanvsdino.MainActivity;
import com.elrotix.util.fields.FieldAnnotation;
import com.vungle.sdk.VunglePub;

import game.singlehero.model.record.OnRecordListener;
import game.singlehero.model.record.Record;
import game.singlehero.model.record.RecordUtil;
import game.singlehero.util.Probability;
import game.singlehero.util.Probability.ChanceModel;
import game.singlehero.util.SoundPlay;
import game.singlehero.util.UIUtil;
import game.singlehero.widgets.TextWidget;

import java.util.ArrayList;
import java.util.List;

import elrotix.gdx.scene.model.KView;
import elrotix.gdx.scene.model.views.KImage.KImageWidget;
import elrotix.gdx.scene.model.views.KViewGroup;

import res.scenes.video;

public class VideoPage extends video {
    private TextWidget textGold;
    private int Gold=1000;
    private Record record;
    private boolean Free;
    private OnRecordListener listener;
    /**
     * Each column i becomes one ChanceModel built from the top-row value, the index i and the
     * bottom-row value. The Free case uses VideoFreeint and the other case uses Freeint.
     */
    private int[][] Freeint = {   {1, 8, 50, 100}, {10000, 5000, 2000, 1000}};
    private int[][] VideoFreeint = { {1, 5, 50, 100}, {30000, 20000, 4000, 3000}};

    public static boolean VideoPlay = false;
    List<ChanceModel> chance = new ArrayList<>();

    public VideoPage(Record record, boolean Free,OnRecordListener listener) {
        this.record = record;
        this.Free = Free;
        this.listener = listener;
    }

    @Override
    protected void onInit(KView ui, KViewGroup.KWidgetGroup group) {
        UIUtil.toButton(getWidgetGroup(),new String[]{"videono","videoyes","videoget"});
        String chars = "0123456789";
        textGold = UIUtil.toText(getWidgetGroup(),chars,"viedmenu.png","videshu");
        // Free hides the get button and keeps yes and no. Otherwise yes, no and the watch image
        // are hidden, leaving only get.
        if (Free) {
            setButton("videoget",false);
            for (int i = 0; i < VideoFreeint[0].length; i++) {
                chance.add(new ChanceModel(VideoFreeint[0][i], i, VideoFreeint[1][i]));
            }
        } else {
            setButton("videoyes",false);
            setButton("videono",false);
            setButton("videwatch",false);
            for (int i = 0; i < Freeint[0].length; i++) {
                chance.add(new ChanceModel(Freeint[0][i], i, Freeint[1][i]));
            }
        }
        if (chance != null && chance.size() > 0) {
            // Probability.chance returns an index into the list, and the chosen model's getGold
            // becomes the amount shown and later awarded. The 1000 default applies only if the
            // list is empty.
            int index = Probability.chance(chance);
            ChanceModel model = chance.get(index);
            Gold = model.getGold();
        }
        textGold.setText(Gold + "");
        setVideoPlay(false);
    }

    public void setButton(String string,boolean visble){
        KImageWidget button = getWidgetGroup().getImageWidget(string);
        button.setVisible(visble);
    }

    public static boolean isVideoPlay() {
        return VideoPlay;
    }

    public static void setVideoPlay(boolean videoPlay) {
        VideoPlay = videoPlay;
    }

    @Override
    public boolean onKeyBack() {

        return super.onKeyBack();

    }

    @FieldAnnotation(ui = "videoget")
    protected final void onClickGet() {
        SoundPlay.playSound(0);
        // Adds the drawn amount to the record, notifies the listener so gold displays update, and
        // saves before the page closes.
        record.setGold(record.getGold()+Gold);
        listener.onUpdateGold();
        RecordUtil.save();
        close();
    }

    @FieldAnnotation(ui="videoyes")
    protected final void onClickYes(){
        SoundPlay.playSound(0);
        // Runs on the Android UI thread through the activity's runOnUiThread, where the yes and no
        // buttons are hidden and the advert is displayed.
        MainActivity.instance.runOnUiThread(new Runnable() {
            public void run() {
                setButton("videoyes", false);
                setButton("videono", false);
                VunglePub.displayAdvert();
            }
        });

    }

    @FieldAnnotation(ui = "videono")
    protected final void onClickNo() {
        SoundPlay.playSound(0);
        close();
    }

}
