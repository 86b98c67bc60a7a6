/*
 * Drives a gift-pack page whose buy button grants 20 gems and 36000 gold. In test mode the grant
 * happens at once and the page closes. Otherwise the fee check runs through MainActivity, and the
 * grant happens in its success callback; a label built by app() is reported on success or failure.
 * Each balance change is followed by its listener callback, and then the whole record list is
 * saved.
 */
package game.singlehero.pages;

import com.sylaRen.SMSListener;
import com.dorvalia.cavemanvsdino.MainActivity;
import com.elrotix.util.fields.FieldAnnotation;

import game.singlehero.model.record.OnRecordListener;
import game.singlehero.model.record.Record;
import game.singlehero.model.record.RecordUtil;
import game.singlehero.util.Debug;
import game.singlehero.util.SoundPlay;
import game.singlehero.util.UIUtil;

import elrotix.gdx.scene.model.KView;
import elrotix.gdx.scene.model.views.KViewGroup;

import res.scenes.psfavorable;

public class FavorablePage extends psfavorable {
	
	private Record	record;
	private OnRecordListener listener;
	
	public FavorablePage(Record record,OnRecordListener listener) {
		this.record = record;
		this.listener = listener;
	}
	
	@Override
	protected void onInit(KView view, KViewGroup.KWidgetGroup widgetGroup) {
		// These names match the ui values on onClose and onButton.
		UIUtil.toButton(widgetGroup, "closefavorable");//关闭当前页面
		UIUtil.toButton(widgetGroup, "buttonfavorable");//礼包支付
	}
	
	@FieldAnnotation(nameTo="\ufffd\u0631\ufffd", ui="closefavorable")
	protected final void onClose(){
		SoundPlay.playSound(0);
		close();
	}
	public String app() {

		String apps = "";
		// Picks a label fragment by difficulty; levels other than 0, 1 and 2 leave it empty.
		if (record.getLevel() == 0) {
			apps = "\ufffd\ufffd\u0368";
		} else if (record.getLevel() == 1) {
			apps = "\ufffd\ufffd\ufffd\ufffd";
		} else if (record.getLevel() == 2) {
			apps = "\ufffd\ufffd\ufffd\ufffd";
		}

		return apps;
	}
	@FieldAnnotation(nameTo="\ufffd\ufffd\ufffd\u0237\ufffd\ufffd", ui="buttonfavorable")
	protected final void onButton(){
		SoundPlay.playSound(0);
		if (Debug.isTest) {
			// Update each balance before its callback so the listener reads the new value.
			record.setGem(record.getGem() + 20);
			listener.onUpdateGem();
			record.setGold(record.getGold() + 36000);
			listener.onUpdateGold();
			RecordUtil.save();
			close();
		}else {
			MainActivity.instance.googleplay.checkFee(MainActivity.instance,
					new SMSListener() {

						@Override
						public void smsOK() {
							record.setGem(record.getGem() + 20);
							listener.onUpdateGem();
							record.setGold(record.getGold() + 36000);
							listener.onUpdateGold();
							RecordUtil.save();
							// The label joins app(), a fixed suffix and the price string "6.00";
							// smsFail reuses the same label with the error message.
							MainActivity.instance.appIpaYes(app()
									+ "_\ufffd\u017b\u077b\uedaf" + "_"
									+ "6.00");
							MainActivity.instance.saripad();
							MainActivity.instance.mie(4);

						}

						@Override
						public void smsFail(String errMsg) {
							MainActivity.instance.appIpaNo(app()
									+ "_\ufffd\u017b\u077b\uedaf" + "_"
									+ "6.00", errMsg);

						}
					}, "com.dorvalia.cavemanvsdino3620");
		}
		
	}
	
	
}
