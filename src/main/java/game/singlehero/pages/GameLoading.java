/*
 * Builds the loading queue for a battle, then switches to the game page. The constructor stores
 * the record, the mission and the victory listener, then queues scene files, spine animations,
 * images, one spine per active role and, last, the castle data step. When the loader calls
 * onShowNext, the Role listener is removed from KCache and a GamePage is shown with the same three
 * objects.
 */
package game.singlehero.pages;

import com.elrotix.android.utils.KLog;

import game.singlehero.model.Mission;
import game.singlehero.model.Role;
import game.singlehero.model.record.Record;
import game.singlehero.pages.battle.OnVictoryListener;

import java.util.List;

import elrotix.gdx.scene.model.KGame;
import elrotix.gdx.scene.util.KCache;
import elrotix.gdx.scene.util.KLoading;

class GameLoading extends KLoading {
	private final Record record;
	private final Mission mission;
	private final OnVictoryListener onVictoryListener;

	GameLoading(Record record, Mission mission, OnVictoryListener onVictoryListener) {
		this.record = record;
		this.mission = mission;
		this.onVictoryListener = onVictoryListener;
		// KLoading's constructor runs onInit before these fields are set, so the tasks are queued
		// here instead.
		prepareTasks();
	}

	private void prepareTasks() {
		prepareScene("back", "ui" ,"hills","hills1" ,"empty");
		prepareSpine("T1", "T2");
		prepare("hollownumber.png", "solidnumber.png","solidnumber1.png", "tower_target.png","p1.png", "map0.jpg", "map1.jpg");
		prepare( "point.png", "parabola_line.png");
		prepareSpine("die","shou","chu","baozha");

		List<Role> roles = record.getRoles();
		for (Role role : roles) {
			// Roles with a negative level are skipped. GamePage uses the same test when it builds
			// its hero list, so only spines for fielded roles are loaded.
			if (role.level >= 0) {
				prepareSpine(role.spine);
			}
		}

		addLoadingElement(new CastleLoadingElement(this));
	}

	private final void prepareSpine(String... spines) {
		for (String spine : spines) {
			addLoadingElement(new SpineLoadingElement(this, spine));
		}
	}

	@Override
	protected void onShowNext(Object data) {
		// The Role listener is dropped before the page is built, so the KCache role entries stay
		// as they are once the game page takes over.
		KCache.removeListener(Role.class);
		KLog.w(GamePage.class, "onShowNext");
		KGame.showNext(new GamePage(record, mission, onVictoryListener));
	}

}
