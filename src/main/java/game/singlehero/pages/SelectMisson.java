/*
 * Drives the mission-selection screen: it shows gold, gems and a mission number that the player
 * steps between 1 and one past the recorded mission, then builds a Mission from that number and
 * hands it to the loading page when play is pressed. onInit wires the buttons, text widgets and
 * role list from the record, and adds a per-frame Action that advances TimeUtil's countdown and
 * switches the chest animation to its ready loop when time is up. Clicking the chest after time-up
 * plays its collect animation, then grants 100 gold, resets the timer and saves. Shop, upgrade and
 * other dialogs get this page as their OnRecordListener, so onCharge, onUpdateGold and onUpdateGem
 * refresh the counters after those dialogs change the record.
 */
package game.singlehero.pages;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.esotericsoftware.spine.AnimationState;
import com.elrotix.util.fields.FieldAnnotation;

import game.singlehero.model.Mission;
import game.singlehero.model.Role;
import game.singlehero.model.record.OnRecordListener;
import game.singlehero.model.record.Record;
import game.singlehero.model.record.RecordUtil;
import game.singlehero.pages.battle.OnVictoryListener;
import game.singlehero.util.Debug;
import game.singlehero.util.Formula;
import game.singlehero.util.Probability;
import game.singlehero.util.SoundPlay;
import game.singlehero.util.TimeUtil;
import game.singlehero.util.UIUtil;
import game.singlehero.widgets.TextWidget;

import java.util.Hashtable;
import java.util.List;

import elrotix.gdx.scene.model.KGame;
import elrotix.gdx.scene.model.KView;
import elrotix.gdx.scene.model.spine.Spine;
import elrotix.gdx.scene.model.spine.SpineCache;
import elrotix.gdx.scene.model.spine.SpineWidget;
import elrotix.gdx.scene.model.views.KImage;
import elrotix.gdx.scene.model.views.KMark;
import elrotix.gdx.scene.model.views.KViewGroup;
import elrotix.gdx.scene.util.KCache;
import elrotix.gdx.scene.util.KLoading;

import res.scenes.guankaxuanze;

public class SelectMisson extends guankaxuanze implements OnRecordListener {
	/**
	 * Static, so the value outlives a single page instance; onInit and onCharge reset it to the
	 * recorded mission plus one, and onPrevious and onNext keep it within 1 to getMission()+1.
	 */
	private static int selectedMission;
	private Record record;

	private KImage.KImageWidget leftArrow;
	private KImage.KImageWidget rightArrow;
	private KImage.KImageWidget imageJewel;

	private TextWidget missiontext;
	private TextWidget goldText;
	private TextWidget gemText;

	public SelectMisson(Record record) {
		this.record = record;
	}

	private TextWidget secondText;
	private TextWidget minuteText;
	private SpineWidget spineWidget;
	private Spine baoxiang;
	/**
	 * Guards onTimeUp so the ok loop starts only once per countdown; addgoldSpine clears it for
	 * the next cycle.
	 */
	private boolean spineOk;

	@Override
	protected void onInit(KView container, final KViewGroup.KWidgetGroup m) {
		// The debug switches overwrite the record's mission before anything reads it, so the
		// mission text and arrows below show the forced value.
		if (Debug.is100)
			record.setMission(100);
		if (Debug.is50)
			record.setMission(50);
		UIUtil.toButton(m, "checkleftbutton", "checkrightbutton");
		UIUtil.toButton(m, "shopbutton", "upbutton");
		UIUtil.toButton(m, "playbutton");
		UIUtil.toButton(m, "addmoney", "addjewel");
		UIUtil.toButton(m, "returnbutton");
		imageJewel = m.getImageWidget("imagejewel");
		leftArrow = m.getImageWidget("checkleftbutton");
		rightArrow = m.getImageWidget("checkrightbutton");

		String shuzi = "0123456789:/.?";
		String name_ziti = "zhujiecundangjilushuziyujinbizuanshishuzi.png";
		String s = "guankashuzi.png";
		missiontext = UIUtil.toText(m, shuzi, s, "checktext").setText("0");
		goldText = UIUtil.toText(m, shuzi, name_ziti, "moneytext").setText("0");
		gemText = UIUtil.toText(m, shuzi, name_ziti, "jeweltext").setText("0");
		goldText.setText(record.getGold());
		gemText.setText(record.getGem());
		missiontext.setText(record.getMission());
		// Selection starts at the next unplayed mission; e.g. a recorded mission of 4 shows 5 and
		// hides the right arrow.
		selectedMission = record.getMission() + 1;
		missiontext.setText(selectedMission);

		updateArrowImage();
		// Builds the set of role file names to load, one for each role id 1 to 8 at its saved
		// level; a level of 0 or below falls back to 1, so role 3 at level 0 gives the key
		// role3_1.
		final Hashtable<String, String> hs = new Hashtable<String, String>();
		for (int i = 0; i < 8; i++) {
			int id = i + 1;
			int lv = record.getRecordRole().getLevel(id);
			if (lv <= 0) {
				lv = 1;
			}
			String key = "role" + id + "_" + lv;
			hs.put(key, key);
		}
		// Only cached Role files whose names are in hs are kept; ids are then reassigned by list
		// position, so the order KCache returns decides which Role gets which id and level.
		List<Role> roles = KCache.getAllByFileName(Role.class, new KCache.KCacheFilter<String>() {
			@Override
			public boolean accept(String obj) {
				return hs.containsKey(obj);
			}
		});
		record.setRoles(roles);
		for (int i = 0; i < roles.size(); i++) {
			Role e = roles.get(i);
			e.id = i + 1;
			// The level is read from the record directly, not the clamped value used to build the
			// key.
			e.level = record.getRecordRole().getLevel(e.id);
		}

		getWidgetGroup().getImageWidget("timelimi1").setVisible(true);
		shuzi = "0123456789/";
		name_ziti = "hollownumber1.png";
		s = "timelimi0";
		secondText = UIUtil.toText(getWidgetGroup(), shuzi, name_ziti, s);
		minuteText = UIUtil.toText(getWidgetGroup(), shuzi, name_ziti, "timelimi2");

		// Shows the full countdown as minutes with a leading zero and 00 seconds until the first
		// tick.
		minuteText.setText("0" + TimeUtil.setTime);
		secondText.setText("00");

		// Runs every frame while the group is on stage, and returning false keeps the action
		// attached for good. updateTimeUI runs only on frames where TimeUtil.act returns true, and
		// onTimeUp(false) hides the timer digits once time is up.
		m.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				if (TimeUtil.act(delta)) {
					updateTimeUI();
					if (TimeUtil.timeUp()) {
						onTimeUp(false);
					}
				}
				return false;
			}
		});

		Actor actor = getWidgetGroup().getActor("timelimi1");
		baoxiang = SpineCache.loadSpine("baoxiang");
		spineWidget = new SpineWidget(baoxiang);
		// Rotated and placed at fixed coordinates, then inserted before timelimi1 in its parent so
		// it is drawn beneath the timer digits.
		spineWidget.setPosition(20, 430);
		spineWidget.setRotation(-90);
		spineWidget.play("await", true);

		actor.getParent().addActorBefore(actor, spineWidget);

		KMark.KMarkWidget markWidget = (KMark.KMarkWidget) getWidgetGroup().getActor("bmark");
		markWidget.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Clicks before the countdown ends do nothing; after it, the reward is granted
				// only once the get animation completes.
				if (!TimeUtil.timeUp()) {
					return;
				}

				spineWidget.play("get", new AnimationState.AnimationStateAdapter() {
					@Override
					public void complete(int trackIndex, int loopCount) {
						addgoldSpine();
					}
				});
			}
		});

		SoundPlay.playMusic(true);
		// When VideoPage.isVideoPlay() is true, a VideoPage dialog opens right after setup with
		// this page as its listener.
		if (VideoPage.isVideoPlay()) {
			showDialog(new VideoPage(record, false, this));
		}
	}

	/**
	 * false hides the countdown digits at time-up and addgoldSpine passes true to show them again.
	 * The spineOk check keeps the repeated per-frame calls from restarting the ok animation.
	 */
	protected void onTimeUp(boolean visible) {
		getWidgetGroup().getImageWidget("timelimi1").setVisible(visible);
		minuteText.setVisible(visible);
		secondText.setVisible(visible);
		if (!spineOk) {
			spineWidget.play("ok", true);
			spineOk = true;
		}
	}

	/**
	 * The digits and animation are reset first and onTimeUp(true) runs while spineOk is still
	 * true, so it only reshows the digits; clearing spineOk afterwards lets the next time-up play
	 * ok again. The 100 gold is saved before the counter refreshes.
	 */
	public void addgoldSpine() {
		minuteText.setText("0" + TimeUtil.setTime);
		secondText.setText("00");
		spineWidget.play("await", true);
		onTimeUp(true);
		spineOk = false;
		TimeUtil.reset();
		record.setGold(record.getGold() + 100);
		RecordUtil.save();
		onUpdateGold();
	}

	/**
	 * Minutes count down from setTime minus one and clamp at 0, seconds are 60 minus getSecond.
	 * E.g. setTime 5, getMinute 2 and getSecond 15 show 02:45; a getSecond of 0 would show 60.
	 */
	protected void updateTimeUI() {
		int time = TimeUtil.setTime - 1;
		int m = time - TimeUtil.getMinute();
		if (m < 0) {
			m = 0;
		}
		int s = 60 - TimeUtil.getSecond();
		minuteText.setText("0" + m);
		if (s < 10) {
			secondText.setText("0" + s);
		} else {
			secondText.setText(s);
		}
	}

	/**
	 * Resizes the widget to the new region's pixel size so a texture of another size is not drawn
	 * at the old bounds.
	 */
	protected final void setImage(String widgetName, TextureRegion image) {
		KImage.KImageWidget w = getImageWidget(widgetName);
		w.setTexture(image);
		w.setSize(image.getRegionWidth(), image.getRegionHeight());
	}

	/**
	 * Called by dialogs after they change the record; it resets the selection to the newest
	 * mission, so an earlier mission the player had picked is dropped.
	 */
	@Override
	public void onCharge() {
		goldText.setText(record.getGold());
		gemText.setText(record.getGem());
		selectedMission = record.getMission() + 1;
		missiontext.setText(selectedMission);
		updateJewelImage();
		updateArrowImage();
	}

	private KLoading loading;

	@FieldAnnotation(nameTo = "\ufffd\ufffd\u02bc\ufffd\ufffd\u03f7", ui = "playbutton")
	public final void onPlay() {
		SoundPlay.playSound(0);
		// Mission id and name are both the selected number; Formula.initMission fills in the rest
		// from the record.
		Mission mission = new Mission();
		mission.setMissionID(selectedMission);
		mission.setName(selectedMission + "");
		Formula.initMission(mission, record);
		// The new and jur flags are cleared only once the player starts a mission above 1 and
		// above 5 respectively.
		if (record.isNew()) {
			if (selectedMission > 1) {
				record.setNew(false);
			}
		}
		if (record.isJur()) {
			if (selectedMission > 5) {
				record.setJur(false);
			}
		}

		// On victory the counters and selection are refreshed. On back the page returns, then a
		// FavorablePage may open via GisDrop(10) at record level 0 or GisDrop(20) at other levels,
		// and the loading resources are released.
		loading = GamePage.getLoading(record, mission, new OnVictoryListener() {
			@Override
			public void onVictory() {
				onCharge();
				updateTimeUI();
			}

			@Override
			public void onBack() {
				KGame.back();
				updateTimeUI();
				if (record.getLevel() == 0) {
					if (Probability.GisDrop(10)) {
						openFavorable();
					}
				} else {
					if (Probability.GisDrop(20)) {
						openFavorable();
					}
				}

				loading.release();
			}
		});
		KGame.showTemp(new _Loading(loading));
		SoundPlay.playMusic(false);
	}

	@Override
	public boolean onKeyBack() {
		return super.onKeyBack();
	}

	public final void openFavorable() {
		showDialog(new FavorablePage(record, this));
	}

	@FieldAnnotation(nameTo = "\ufffd\u0335\ufffd", ui = "shopbutton")
	public final void onShop() {
		SoundPlay.playSound(0);
		showDialog(new ShopPage(record, ShopPage.Style.BOTH, this));
	}

	@FieldAnnotation(nameTo = "\ufffd\ufffd\ufffd\ufffd", ui = "upbutton")
	public final void onLevel() {
		SoundPlay.playSound(0);
		showDialog(new UpgradePage(record, this));
	}

	@FieldAnnotation(nameTo = "\ufffd\ufffd\ufffd\u04fd\ufffd\ufffd", ui = "addmoney")
	public final void onMoney() {
		SoundPlay.playSound(0);
		showDialog(new ShopPage(record, ShopPage.Style.GOLD, this));
	}

	@FieldAnnotation(nameTo = "\ufffd\ufffd\ufffd\u04f1\ufffd\u02af", ui = "addjewel")
	public final void onJewel() {
		SoundPlay.playSound(0);
		showDialog(new ShopPage(record, ShopPage.Style.GEM, this));
	}

	@FieldAnnotation(nameTo = "\ufffd\ufffd\u04bb\ufffd\ufffd", ui = "checkleftbutton")
	public final void onPrevious() {
		SoundPlay.playSound(0);
		// Stops at mission 1; arrow visibility is refreshed whether or not the number changed.
		if (selectedMission > 1) {
			selectedMission -= 1;
			missiontext.setText(selectedMission);
			updateJewelImage();
		}
		updateArrowImage();

	}

	@FieldAnnotation(nameTo = "\ufffd\ufffd\u04bb\ufffd\ufffd", ui = "checkrightbutton")
	public final void onNext() {
		SoundPlay.playSound(0);
		// The upper bound is one past the recorded mission, so only played missions and the next
		// one can be chosen.
		if (selectedMission < record.getMission() + 1) {
			selectedMission += 1;
			missiontext.setText(selectedMission);
			updateJewelImage();
		}
		updateArrowImage();

	}

	private final void updateJewelImage() {
		// The jewel image marks only the newest, not yet cleared mission.
		if (selectedMission == record.getMission() + 1) {
			imageJewel.setVisible(true);
		} else {
			imageJewel.setVisible(false);
		}
	}

	/**
	 * Each arrow hides at its bound; e.g. selection 1 with recorded mission 0 hides both.
	 */
	private final void updateArrowImage() {
		if (selectedMission > 1) {
			leftArrow.setVisible(true);
		} else {
			leftArrow.setVisible(false);
		}
		if (selectedMission < record.getMission() + 1) {
			rightArrow.setVisible(true);
		} else {
			rightArrow.setVisible(false);
		}
	}

	@FieldAnnotation(nameTo = "\ufffd\ufffd\ufffd\ufffd", ui = "returnbutton")
	public final void onBack() {
		SoundPlay.playSound(0);
		SoundPlay.playMusic(true);
		KGame.back();
	}

	/**
	 * Listener callbacks from shop dialogs refresh a single counter without touching the
	 * selection.
	 */
	@Override
	public void onUpdateGem() {
		gemText.setText(record.getGem());
	}

	@Override
	public void onUpdateGold() {
		goldText.setText(record.getGold());
	}
}
