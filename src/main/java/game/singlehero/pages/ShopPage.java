/*
 * Shop dialog that credits gold or gems to the record for one of eight offers, picked by the index
 * of the clicked mark widget. The Style passed in decides which tabs appear; BOTH starts on gold
 * with both tabs shown, and onGold and onGem switch the active currency later. Each index selects
 * the same slot in the product id, amount and price arrays, so those arrays must stay the same
 * length and order. In test mode the amount is added and saved at once; otherwise the purchase
 * goes through the activity's billing check, the record changes only in its success callback, and
 * the listener then refreshes the caller's counter.
 */
package game.singlehero.pages;

import com.sylaRen.SMSListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dorvalia.cavemanvsdino.MainActivity;
import com.elrotix.util.fields.FieldAnnotation;

import game.singlehero.model.record.OnRecordListener;
import game.singlehero.model.record.Record;
import game.singlehero.model.record.RecordUtil;
import game.singlehero.util.Debug;
import game.singlehero.util.SoundPlay;
import game.singlehero.util.UIUtil;

import java.util.List;

import elrotix.gdx.scene.model.KView;
import elrotix.gdx.scene.model.views.KMark;
import elrotix.gdx.scene.model.views.KViewGroup;

import res.scenes.shangdianjiemian;

public class ShopPage extends shangdianjiemian {
	enum Style {
		// 显示方式：总共，只有金币购买，只有宝石购买
		BOTH, GOLD, GEM
	}

	/**
	 * Product ids for the gold offers, index-aligned with addgold and gol; GEMName plays the same
	 * role for gems.
	 */
	private final String[] GOLDName = { "com.dorvalia.cavemanvsdino6000", "com.dorvalia.cavemanvsdino20000",
			"com.dorvalia.cavemanvsdino36000", "com.dorvalia.cavemanvsdino90000", "com.dorvalia.cavemanvsdino200000",
			"com.dorvalia.cavemanvsdino320000", "com.dorvalia.cavemanvsdino6000000", "com.dorvalia.cavemanvsdino15000000" };
	private final String[] GEMName = { "com.dorvalia.cavemanvsdino2", "com.dorvalia.cavemanvsdino7",
			"com.dorvalia.cavemanvsdino13", "com.dorvalia.cavemanvsdino30", "com.dorvalia.cavemanvsdino70",
			"com.dorvalia.cavemanvsdino120", "com.dorvalia.cavemanvsdino225", "com.dorvalia.cavemanvsdino500" };
	/**
	 * Amounts credited per offer; addgold[i] and addgem[i] pair with GOLDName[i] and GEMName[i].
	 */
	private int[] addgold = { 6000, 20000, 36000, 90000, 200000, 320000, 6000000, 15000000 };
	private int[] addgem = { 2, 7, 13, 30, 70, 120, 225, 500 };
	/**
	 * Price labels per index, used only in the strings reported after a purchase succeeds or
	 * fails.
	 */
	private final String[] gol = { "0.99", "2.99", "4.99", "9.99", "19.99", "29.99", "49.99", "99.99" };

	private Record record;
	private Style style;
	private OnRecordListener listener;

	public ShopPage(Record record, Style style, OnRecordListener listener) {
		this.style = style;
		this.record = record;
		this.listener = listener;
	}

	@Override
	protected void onInit(KView container, KViewGroup.KWidgetGroup m) {

		UIUtil.toButton(m, "closebutton");
		UIUtil.toButton(m, "goldbutton", "gembutton");
		// The order of the marks returned here is the offer index, so widget order in the scene
		// must match the arrays.
		final List<KMark.KMarkWidget> markWidgets = m.getAllActor("m", KMark.KMarkWidget.class);
		for (final KMark.KMarkWidget markWidget : markWidgets) {
			markWidget.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					click(markWidget, markWidgets.indexOf(markWidget));
				}
			});
		}

		// BOTH is replaced with GOLD here, so click never sees BOTH; GEM and GOLD each hide the
		// other tab's button and image.
		if (style.equals(Style.BOTH)) {
			style = Style.GOLD;
			getWidgetGroup().getActor("imagegem").setVisible(false);
			getWidgetGroup().getActor("imagegold").setVisible(true);
		} else if (style.equals(Style.GEM)) {
			getWidgetGroup().getActor("goldbutton").setVisible(false);
			getWidgetGroup().getActor("imagegold").setVisible(false);
		} else if (style.equals(Style.GOLD)) {
			getWidgetGroup().getActor("gembutton").setVisible(false);
			getWidgetGroup().getActor("imagegem").setVisible(false);
		}
	}

	/**
	 * Returns a label for record levels 0, 1 and 2 and an empty string for any other level; it
	 * prefixes the purchase report strings.
	 */
	public String app() {
		String name = "";
		if (record.getLevel() == 0) {
			name = "\ufffd\ufffd\u0368";
		} else if (record.getLevel() == 1) {
			name = "\ufffd\ufffd\ufffd\ufffd";
		} else if (record.getLevel() == 2) {
			name = "\ufffd\ufffd\ufffd\ufffd";
		}
		return name;
	}

	/**
	 * index comes from the mark's list position and indexes all the offer arrays directly.
	 */
	protected final void click(KMark.KMarkWidget markWidget, final int index) {
		if (Debug.isTest) {
			if (style == Style.GOLD) {
				record.setGold(record.getGold() + addgold[index]);
				RecordUtil.save();
				listener.onUpdateGold();
			} else if (style == Style.GEM) {
				record.setGem(record.getGem() + addgem[index]);
				RecordUtil.save();
				listener.onUpdateGem();
			}
		} else {
			if (style == Style.GOLD) {
				// The record changes only in smsOK; smsFail just reports the offer label and the
				// error, leaving gold as it was.
				MainActivity.instance.googleplay.checkFee(MainActivity.instance, new SMSListener() {
					@Override
					public void smsOK() {
						record.setGold(record.getGold() + addgold[index]);
						RecordUtil.save();
						listener.onUpdateGold();
						MainActivity.instance
								.appIpaYes(app() + "_\u02af\ufffd\ufffd" + addgold[index] + "_" + gol[index]);
						MainActivity.instance.saripad();
						MainActivity.instance.mie(4);
					}

					@Override
					public void smsFail(String error) {
						MainActivity.instance.appIpaNo(app() + "_\u02af\ufffd\ufffd"
								+ addgold[index] + "_" + gol[index], error);
					}
				}, GOLDName[index]);

			} else if (style == Style.GEM) {
				MainActivity.instance.googleplay.checkFee(MainActivity.instance, new SMSListener() {
					@Override
					public void smsOK() {
						record.setGem(record.getGem() + addgem[index]);
						RecordUtil.save();
						listener.onUpdateGem();
						MainActivity.instance
								.appIpaYes(app() + "_\ufffd\ufffd\u02af" + addgem[index] + "_" + gol[index]);
						MainActivity.instance.saripad();
						MainActivity.instance.mie(4);
					}

					@Override
					public void smsFail(String error) {
						MainActivity.instance.appIpaNo(app() + "_\ufffd\ufffd\u02af"
								+ addgem[index] + "_" + gol[index], error);
					}
				}, GEMName[index]);
			}
		}
	}

	@FieldAnnotation(nameTo = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", ui = "goldbutton")
	protected final void onGold() {
		SoundPlay.playSound(0);
		style = Style.GOLD;
		getWidgetGroup().getActor("imagegem").setVisible(false);
		getWidgetGroup().getActor("imagegold").setVisible(true);
	}

	@FieldAnnotation(nameTo = "\ufffd\ufffd\ufffd\ufffd\ufffd\u02af", ui = "gembutton")
	protected final void onGem() {
		SoundPlay.playSound(0);
		style = Style.GEM;
		getWidgetGroup().getActor("imagegem").setVisible(true);
		getWidgetGroup().getActor("imagegold").setVisible(false);
	}

	@FieldAnnotation(nameTo = "\ufffd\u0631\ufffd", ui = "closebutton")
	protected final void onClose() {
		SoundPlay.playSound(0);
		close();
	}
}
