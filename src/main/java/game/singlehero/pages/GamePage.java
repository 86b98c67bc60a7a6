/*
 * Runs one battle screen. The constructor levels up the record's roles whose level is not negative
 * into the hero list, and every mission monster into the monster list. initLayers then builds a
 * LogicLayer for the fight and a UILayer for input, and wires their listeners back into this page.
 * isGameOver, opjuren and the open dialog decide what the back key does. reset clears the widget
 * group and rebuilds both layers from the same role lists.
 */
package game.singlehero.pages;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.dorvalia.cavemanvsdino.MainActivity;
import com.elrotix.util.fields.FieldAnnotation;

import game.singlehero.model.CastleStauts;
import game.singlehero.model.Mission;
import game.singlehero.model.Role;
import game.singlehero.model.record.Record;
import game.singlehero.pages.battle.MissionFailure;
import game.singlehero.pages.battle.MissionVictory;
import game.singlehero.pages.battle.OnVictoryListener;
import game.singlehero.pages.layers.LogicLayer;
import game.singlehero.pages.layers.UILayer;
import game.singlehero.util.Formula;
import game.singlehero.util.SoundPlay;
import game.singlehero.util.TimeUtil;
import game.singlehero.util.UIUtil;
import game.singlehero.widgets.CastleWidget;

import java.util.ArrayList;
import java.util.List;

import elrotix.gdx.scene.model.KView;
import elrotix.gdx.scene.model.views.KImage;
import elrotix.gdx.scene.model.views.KViewGroup;
import elrotix.gdx.scene.util.KBroadcast;
import elrotix.gdx.scene.util.KData;
import elrotix.gdx.scene.util.KLoading;
import elrotix.gdx.scene.util.KViewUtil;

import res.scenes.empty;
import res.scenes.youxizhonganfanhuijiandanchuzantingjiemian;

public class GamePage extends empty {
	/**
	 * Set by onVictory and onFailure and cleared by reset. While it is true, the back key leaves
	 * the page through onVictoryListener.onBack.
	 */
	private boolean isGameOver;
	private LogicLayer logicLayer;
	private UILayer uiLayer;
	/**
	 * Filled once in the constructor and kept across reset. The hero list is handed to every new
	 * UILayer.
	 */
	private List<Role> heros = new ArrayList<Role>(), monsters = new ArrayList<Role>();
	protected Record record;
	protected Mission mission;
	protected OnVictoryListener onVictoryListener;
	/**
	 * True while a JotunPage overlay is up. onKeyBack then consumes the key and does nothing else.
	 */
	public boolean opjuren;
	public GamePage(Record record, Mission mission, OnVictoryListener onVictoryListener) {
		this.record = record;
		this.mission = mission;
		this.onVictoryListener = onVictoryListener;
		// Init all role value in special hero level
		
		List<Role> roles = record.getRoles();
		for (Role role : roles) {
			if (role.level >= 0) {
				// Each role object from the record is raised to its own stored level before it
				// joins the hero list.
				Formula.levelUp(role, role.level);
				heros.add(role);
			}
		}

		for (Role role : mission.monster) {
			Formula.levelUp(role, role.level);
			monsters.add(role);
		}

	}

	@Override
	protected void onInit(final KView scene, final KViewGroup.KWidgetGroup action) {
		initLayers();
		if(record.isNew()){
			uiLayer.showArrow();
		}
		action.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				TimeUtil.act(delta);
				return false;
			}
		});
	}

	/**
	 * Closes an open menu first, then clears the widget group so the old layers and any overlays
	 * are dropped before initLayers builds new ones. The hero and monster lists are not rebuilt.
	 */
	public final void reset() {
		if (isShowMenu()) {
			hideDialog();
		}
		isGameOver = false;
		getWidgetGroup().clear();
		initLayers();
	}

	@Override
	public boolean onKeyBack() {
		if(opjuren){
			
		}else{
		if (isGameOver) {
			MainActivity.instance.mie(1);
			onVictoryListener.onBack();
		} else if (isShowMenu()) {
			hideDialog();
			MainActivity.instance.mie(1);
			logicLayer.setPause(false);
		} else {
			
			// The pause dialog is opened from an action, so it appears on the group's next act.
			// Returning true ends the action after that single run.
			getWidgetGroup().addAction(new Action() {
				@Override
				public boolean act(float delta) {
					MainActivity.instance.mie(2);
					showDialog(new Pause());
					logicLayer.setPause(true);
					return true;
				}
			});
			
		}
		
		}
		return true;
	}

	protected void initLayers() {
		// Broadcast state and the record's opJur flag are reset on every build, so the offer in
		// onOpen can show again after a restart.
		KBroadcast.reset();
		record.setopJur(false);
		logicLayer = new LogicLayer(mission, record, new LogicLayer.OnGameListener() {

			@Override
			public void onVictory() {
				SoundPlay.playSound(1);
				isGameOver = true;
				logicLayer.setPause(isGameOver);
				CastleStauts castleStauts = logicLayer.getHerosCastle().getCastleStauts();
				// Progress and the one-gem bonus are granted only when this mission ID is above
				// the record's best. For example, with a best of 3, winning mission 4 sets the
				// best to 4 and adds a gem, while replaying mission 4 later adds none.
				if (mission.getMissionID() > record.getMission()) {
					record.setMission(mission.getMissionID());
					castleStauts.updateGem(1);
				}
				String name = "";
				// The name prefix is chosen from record level 0, 1 or 2; any other level leaves it
				// empty.
				if (record.getLevel() == 0) {
					name = "\ufffd\ufffd\u0368";
				}else if (record.getLevel() == 1) {
					name = "\ufffd\ufffd\ufffd\ufffd";
				}else if (record.getLevel() == 2) {
					name = "\ufffd\ufffd\ufffd\ufffd";
				}
				MainActivity.instance.appVictory(name+"_\ufffd\u063f\ufffd"+mission.getName(), uiLayer.mitim);
				MainActivity.instance.mie(3);
				// The dialog shows the castle totals after any gem bonus, and the same totals are
				// then passed to record.update.
				showDialog(new MissionVictory(castleStauts.getGold(), castleStauts.getGem(), onVictoryListener));
				record.update(castleStauts.getGold(), castleStauts.getGem());

				onVictoryListener.onVictory();
			}

			@Override
			public void onFailure() {
				SoundPlay.playSound(2);
				isGameOver = true;
				logicLayer.setPause(isGameOver);
				String name = "";
				if (record.getLevel() == 0) {
					name = "\ufffd\ufffd\u0368";
				}else if (record.getLevel() == 1) {
					name = "\ufffd\ufffd\ufffd\ufffd";
				}else if (record.getLevel() == 2) {
					name = "\ufffd\ufffd\ufffd\ufffd";
				}
				MainActivity.instance.appFailure(name+"_\ufffd\u063f\ufffd"+mission.getName(), uiLayer.mitim);
				MainActivity.instance.mie(3);
				// The failure dialog receives this same listener, whose onReset rebuilds the
				// layers and whose onBack leaves the page.
				showDialog(new MissionFailure(this));
			}

			@Override
			public void onReset() {
				reset();
			}

			@Override
			public void onPause(boolean pause) {
				uiLayer.setPause(pause);
			}

			@Override
			public void onBack() {
				onVictoryListener.onBack();
			}

			@Override
			public void onOpen() {
				
				// The offer is shown only when isJur is true, the mission ID is below 5 and opJur
				// is still false. Setting opJur first stops it from repeating until the next layer
				// build.
				if(record.isJur()&&mission.getMissionID()<5&&!record.isopJur()){
					record.setopJur(true);
					try {
						logicLayer.setPause(true);
						opjuren=true;
						JotunPage guidPage = new JotunPage(false, new JotunPage.JotunListener() {
							
							@Override
							public void onYes(JotunPage scene) {
								scene.remove();
								opjuren=false;
								logicLayer.setPause(false);
								// Accepting adds the cached role5_1, leveled to its stored level,
								// without the mana check that onClick applies.
								Role role = KData.get(Role.class, "role5_1");
								Formula.levelUp(role, role.level);
								logicLayer.addUserRole(role);
							}
							
							@Override
							public void onNo(JotunPage scene) {
								scene.remove();
								logicLayer.setPause(false);
								opjuren=false;
							}
						});
						getWidgetGroup().addActor(KViewUtil.createScene(guidPage));
					} catch (Exception e) {
						e.printStackTrace();
					}
				
				}
			}
		});
		// LogicLayer is added first so the UI layer draws over it. setUILayer is called only after
		// the UILayer exists.
		getWidgetGroup().addActor(logicLayer);
		uiLayer = new UILayer(logicLayer, heros, new UILayer.UIListener() {
			@Override
			public void onParabola(float percent) {
				logicLayer.setParabolaPercent(percent);
			}

			@Override
			public void onParabolaShown(boolean isShow) {
				logicLayer.setParabolaShown(isShow);
			}

			@Override
			public boolean onClick(Role role) {
				// Summons only when mana covers summonCost. The cost is deducted, a c.mc broadcast
				// is sent with the hero castle, and true tells the UI the summon happened. For
				// example, mana 50 with cost 30 leaves 20, while cost 60 returns false and changes
				// nothing.
				CastleWidget castle = logicLayer.getHerosCastle();
				if (castle.getCastleStauts().getMana() >= role.summonCost) {
					castle.getCastleStauts().updateMana(-role.summonCost);
					KBroadcast.send("c.mc", logicLayer.getHerosCastle());
					logicLayer.addUserRole(role);
					return true;
				}
				return false;
			}

			@Override
			public void onFire(boolean isFire) {
				logicLayer.fire(isFire);
			}
		});
		getWidgetGroup().addActor(uiLayer);

		logicLayer.setUILayer(uiLayer);

		
		// New players get the guide overlay, and the fight stays paused until the guide's onEnd
		// removes it.
		if(record.isNew()){
			try {
				logicLayer.setPause(true);
				_GuidPage guidPage = new _GuidPage(new _GuidPage.GuidListener() {
					
					@Override
					public void onEnd(_GuidPage scene) {
						scene.remove();
						logicLayer.setPause(false);
					}
				});
				getWidgetGroup().addActor(KViewUtil.createScene(guidPage));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// On mission 5 with isJur, the JotunPage is built with its flag true. Either callback only
		// removes it, resumes play and clears opjuren.
		if(record.isJur()&&mission.getMissionID()==5){
			try {
				logicLayer.setPause(true);
				opjuren=true;
				JotunPage guidPage = new JotunPage(true, new JotunPage.JotunListener() {
					
					@Override
					public void onYes(JotunPage scene) {
						scene.remove();
						logicLayer.setPause(false);
						opjuren=false;
					}
					
					@Override
					public void onNo(JotunPage scene) {
						scene.remove();
						logicLayer.setPause(false);
						opjuren=false;
					}
				});
				getWidgetGroup().addActor(KViewUtil.createScene(guidPage));
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}
	}

	protected final List<Role> getHeros() {
		return heros;
	}

	protected final List<Role> getMonsters() {
		return monsters;
	}

	/**
	 * Entry point for starting a battle. The returned loader queues the assets and opens the
	 * GamePage itself when it finishes.
	 */
	public static final KLoading getLoading(Record record, Mission mission, OnVictoryListener onVictoryListener) {
		return new GameLoading(record, mission, onVictoryListener);
	}

	/**
	 * Pause dialog whose two buttons pop in one after the other. Each handler carries a
	 * FieldAnnotation that names its button id.
	 */
	private final class Pause extends youxizhonganfanhuijiandanchuzantingjiemian {

		@Override
		protected void onInit(KView scene, KViewGroup.KWidgetGroup action) {
			UIUtil.toButton(action, "pauseyesbutton", "pausenobutton");
			KImage.KImageWidget yesWidget = (KImage.KImageWidget) action.getActor("pauseyesbutton");
			KImage.KImageWidget noWidget = (KImage.KImageWidget) action.getActor("pausenobutton");

			// Both buttons start at scale zero and swing out to full size over 0.3 s, the yes
			// button after 0.2 s and the no button after 0.4 s. The mie(6) call runs 0.1 s after
			// the no button settles, about 0.8 s in.
			yesWidget.addAction(Actions.sequence(Actions.scaleTo(0, 0), Actions.delay(0.2f), Actions.scaleTo(1, 1, 0.3f, Interpolation.swingOut)));
			noWidget.addAction(Actions.sequence(Actions.scaleTo(0, 0), Actions.delay(0.4f), Actions.scaleTo(1, 1, 0.3f, Interpolation.swingOut), Actions.delay(0.1f),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							MainActivity.instance.mie(6);
						}
					})));
		}

		@FieldAnnotation(nameTo = "\ufffd\ufffd", ui = "pauseyesbutton")
		public void onYes() {
			// Yes leaves the battle. Music restarts and onBack is called without hiding the dialog
			// or unpausing.
			SoundPlay.playSound(0);
			SoundPlay.playMusic(true);
			MainActivity.instance.mie(1);
			onVictoryListener.onBack();

		}

		@FieldAnnotation(nameTo = "\ufffd\ufffd", ui = "pausenobutton")
		public void onNo() {
			// No closes the dialog and resumes the fight, which matches what the back key does
			// while the menu is open.
			SoundPlay.playSound(0);
			GamePage.this.hideDialog();
			MainActivity.instance.mie(1);
			logicLayer.setPause(false);

		}
	}

}
