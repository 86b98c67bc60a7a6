/*
 * Drives real battles through the game page with taps and simulated seconds, and checks what the
 * player sees and what the game broadcasts. Most tests build a saved record with continueRecord,
 * open the game page with battle, and then call play. play steps time one second at a time until a
 * condition holds and fails with the recorded broadcast events if it never does. units walks the
 * stage tree to count heroes or monsters. Ad, analytics and record saves are checked through
 * Robolectric's log and the saved record file.
 */
package game.singlehero.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.elrotix.android.utils.RMS;

import device.Screen;
import elrotix.gdx.scene.util.KBroadcast;
import elrotix.gdx.scene.util.KTextureUtil;
import game.singlehero.GameTest;
import game.singlehero.model.record.Record;
import game.singlehero.pages.battle.MissionFailure;
import game.singlehero.pages.battle.MissionVictory;
import game.singlehero.widgets.BulletWidget;
import game.singlehero.widgets.RoleWidget;
import game.singlehero.widgets.actors.ImageActor;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The battle, played as a player plays it. */
public class BattleTest extends GameTest {
	/** What the game broadcast during the battle: "r.dmg" monster/hero damage, "r.dth" deaths. */
	private final List<String> events = new ArrayList<String>();

	@Before
	public void sameLanesEachRun() {
		// Seeding libGDX's shared random generator makes the random choices during a battle repeat
		// from run to run, so timings and hits are reproducible.
		MathUtils.random.setSeed(7);
	}

	@Test
	public void newRecordGetsTheGuideThenTheJotunHelper() {
		start();
		// The first empty slot's new button creates a fresh record, which is the one that gets the
		// guide.
		driver.tap(Screen.findAll("newbutton").get(0));
		driver.until(() -> page() instanceof SelectMisson, 10);
		battle(null);
		// the battle waits while the guide shows; each tap shows its next step
		assertFalse(Screen.findAll("guide").isEmpty());
		// The clock text is compared as a string: the same text two seconds later means the battle
		// is paused.
		String time = time();
		driver.seconds(2);
		assertEquals(time, time());
		// Five taps at one screen point step through the guide until no guide actor is left.
		for (int step = 0; step < 5; step++)
			driver.tap(240, 400);
		assertTrue(Screen.findAll("guide").isEmpty());
		driver.seconds(2);
		assertNotEquals(time, time());

		// monsters wear the castle down: at 90% life the jotun offers help, and a tap takes it
		play(180, () -> {
		}, () -> !Screen.findAll("jotun1").isEmpty());
		// The tap point is the same one used for the guide steps; the jotun offer accepts a tap
		// there too.
		driver.tap(240, 400);
		driver.seconds(1);
		assertTrue(Screen.findAll("jotun1").isEmpty());
		// Taking the help adds a hero-side unit whose role is named role5_1.
		assertTrue(units(false).stream().anyMatch(unit -> unit.getRole().getName().equals("role5_1")));
	}

	/**
	 * Taps play, waits for the game page, then subscribes to damage and death broadcasts. Events
	 * sent before the page appears are not recorded. The record is returned unchanged so calls can
	 * be chained as battle(continueRecord(...)), and null is passed when no record is needed.
	 */
	private Record battle(Record record) {
		driver.tap("playbutton");
		driver.until(() -> page() instanceof GamePage, 20);
		KBroadcast.listen("r.dmg", new KBroadcast.KBroadcastListener() {
			public void onAir(Object... objects) {
				// For "r.dmg" the first argument is the RoleWidget involved and the second is the
				// amount. The amount is appended, so a monster dealing 15 is logged as "monster
				// hit 15".
				events.add((((RoleWidget) objects[0]).isMonster() ? "monster hit " : "hero hit ") + objects[1]);
			}
		});
		KBroadcast.listen("r.dth", new KBroadcast.KBroadcastListener() {
			public void onAir(Object... objects) {
				events.add(((RoleWidget) objects[0]).isMonster() ? "monster died" : "hero died");
			}
		});
		return record;
	}

	/** Plays second by second, at most this long, until done; each second starts with the step. */
	private void play(float seconds, Runnable eachSecond, BooleanSupplier done) {
		// The check runs before each second, so the loop ends as soon as done holds. With seconds
		// 60, at most 60 steps and 60 simulated seconds are run.
		for (int second = 0; second < seconds && !done.getAsBoolean(); second++) {
			eachSecond.run();
			driver.seconds(1);
		}
		// The final check also catches a condition that became true only after the last second.
		// The failure message lists the events heard so far.
		assertTrue("still playing after " + seconds + " s: " + events, done.getAsBoolean());
	}

	/**
	 * monsters true collects monster widgets and false collects hero widgets, both in stage tree
	 * order.
	 */
	private List<RoleWidget> units(boolean monsters) {
		List<RoleWidget> units = new ArrayList<RoleWidget>();
		collect(Screen.stage().getRoot(), monsters, units);
		return units;
	}

	private void collect(Actor actor, boolean monsters, List<RoleWidget> units) {
		// Children of a Group are visited even when the group itself was collected, so nested
		// RoleWidgets are found too.
		if (actor instanceof RoleWidget && ((RoleWidget) actor).isMonster() == monsters)
			units.add((RoleWidget) actor);
		if (actor instanceof Group)
			for (Actor child : ((Group) actor).getChildren())
				collect(child, monsters, units);
	}

	private String mana() {
		return Screen.shown(Screen.find("magictext"));
	}

	private String time() {
		return Screen.shown(Screen.find("time0"));
	}

	@Test
	public void summoningSpendsManaAndStartsTheCooldown() {
		battle(continueRecord(0, 0, 0));
		// only the unlocked first role has an icon; the others stay locked
		assertEquals("15", Screen.shown(Screen.find("cubenum")));
		// The second to eighth role icons are locked, which gives seven lock actors.
		assertEquals(7, Screen.findAll("lock").size());
		// without mana the icon is covered and a tap summons nothing
		driver.tap("gamerole1");
		// Two seconds after a tap without enough mana, no hero exists.
		driver.seconds(2);
		assertTrue(units(false).isEmpty());
		// Mana grows by 10 every two seconds: 10 after two seconds, 20 after four.
		assertEquals("10/200", mana());

		driver.seconds(2);
		assertEquals("20/200", mana());
		driver.tap("gamerole1");
		// Summoning costs 15, the number shown on the icon: 20 minus 15 leaves 5.
		assertEquals("5/200", mana());
		// the cooldown covers the icon: a second tap does nothing
		driver.seconds(1);
		driver.tap("gamerole1");
		driver.seconds(1);
		assertEquals(1, units(false).size());
		// Two more seconds add 10, so 5 becomes 15. Only the first summon went through, so exactly
		// one hero is on the field.
		assertEquals("15/200", mana());
	}

	@Test
	public void heroAndMonsterFightUntilOneDies() {
		battle(continueRecord(0, 0, 0));
		// A hero is summoned only when no hero is on the field, and play stops at the first death
		// on either side.
		play(60, () -> {
			if (units(false).isEmpty())
				driver.tap("gamerole1");
		}, () -> events.contains("monster died") || events.contains("hero died"));
		// The monster deals 15 per hit in this battle.
		assertTrue(events.toString(), events.contains("monster hit 15"));
		assertTrue(events.toString(), events.stream().anyMatch(e -> e.startsWith("hero hit")));
	}

	@Test
	public void castleShotDamagesAMonster() {
		battle(continueRecord(0, 0, 0));
		List<Object> shots = new ArrayList<Object>();
		// Each "c.att" broadcast counts as one castle shot. Its first argument is stored without
		// being inspected.
		KBroadcast.listen("c.att", new KBroadcast.KBroadcastListener() {
			public void onAir(Object... objects) {
				shots.add(objects[0]);
			}
		});
		driver.tap("firingbutton");
		// After the tap, no "bigbut" actor is left on the stage.
		assertTrue(Screen.findAll("bigbut").isEmpty());
		// The castle shot deals 40 to a monster; play waits up to 90 seconds for that hit.
		play(90, () -> {
		}, () -> events.contains("monster hit 40"));
		assertTrue(shots.size() > 1);
	}

	@Test
	public void anArchersShotHitsOnce() {
		Record record = continueRecord(0, 0, 0);
		// the archer (role 3) owned too: the second battle icon
		record.getRecordRole().setLevel(3, 1);
		// Both the record's role levels and the role object with id 3 are set to level 1 before
		// the battle opens, so the second icon is usable.
		record.getRoles().stream().filter(role -> role.id == 3).findFirst().get().level = 1;
		battle(record);
		List<String> hits = new ArrayList<String>();
		KBroadcast.listen(BulletWidget.KEY_HIT, new KBroadcast.KBroadcastListener() {
			public void onAir(Object... objects) {
				// Each hit is keyed by the identity of the broadcast's first argument and the
				// libGDX frame id. Two equal neighbours mean one target was hit twice in the same
				// frame.
				hits.add(System.identityHashCode(objects[0]) + " in frame " + Gdx.graphics.getFrameId());
			}
		});
		// A hero is summoned through the second icon whenever none is on the field. Waiting for
		// three hits gives at least two neighbouring pairs to compare.
		play(120, () -> {
			if (units(false).isEmpty())
				driver.tap("gamerole2");
		}, () -> hits.size() >= 3);
		// one hit a shot: the archer shoots seconds apart, so a second hit on the same enemy in the
		// same frame would be the same shot (two shots may land on the same place)
		for (int i = 1; i < hits.size(); i++)
			assertNotEquals(hits.toString(), hits.get(i - 1), hits.get(i));
	}

	@Test
	public void aFadedShotIsDrawnFaded() {
		start();
		ImageActor shot = new ImageActor(KTextureUtil.getTexture("p1.png"));
		// The actor's own alpha is 0.5, and draw is also called with a parent alpha of 0.5.
		shot.getColor().a = 0.5f;
		final Color drawn = new Color();
		// Overriding the vertex form of draw catches the colour packed into the first corner's
		// colour slot. The values of the last draw call win.
		shot.draw(new SpriteBatch() {
			@Override
			public void draw(Texture texture, float[] vertices, int offset, int count) {
				Color.abgr8888ToColor(drawn, vertices[offset + Batch.C1]);
			}
		}, 0.5f);
		// 0.5 actor alpha times 0.5 parent alpha gives 0.25 in the drawn vertices.
		assertEquals(0.25f, drawn.a, 0.01f);
	}

	@Test
	public void destroyingTheEnemyCastleWinsAndAdvancesTheMission() throws Exception {
		// The record starts with 3 gems and 0 gold, so everything above that came from the
		// victory.
		Record record = battle(continueRecord(0, 3, 0));
		// A summon is attempted every second until the victory dialog opens, for at most 240
		// seconds.
		play(240, () -> driver.tap("gamerole1"), () -> Screen.pageDialog() instanceof MissionVictory);
		// Winning mission 0 advances the record to mission 1.
		assertEquals(1, record.getMission());
		// the loot the dialog shows, the first clear's gem included, goes to the record
		assertEquals(3 + Integer.parseInt(Screen.shown(Screen.find("gemtext"))), record.getGem());
		// Gold started at 0, so the record's gold equals the gold shown in the dialog.
		assertEquals(Integer.parseInt(Screen.shown(Screen.find("monetext"))), record.getGold());
		assertTrue(record.getGem() >= 4);
		// The saved file, not only memory, holds the new mission and gem count.
		assertEquals("1", saved(0).getParameterValue("mission"));
		assertEquals(String.valueOf(record.getGem()), saved(0).getParameterValue("gem"));
		// The victory is reported under the MobclickAgent log tag.
		assertTrue(ShadowLog.getLogsForTag("MobclickAgent").toString().contains("victory"));

		// Three seconds pass before the menu button is tapped.
		driver.seconds(3);
		driver.tap("menubutton");
		driver.frames(2);
		assertEquals(SelectMisson.class, page().getClass());
		// Mission select shows missions counted from 1, so the record's mission 1 shows as "2".
		assertEquals("2", Screen.shown(Screen.find("checktext")));
	}

	@Test
	public void losingShowsFailureAndAgainRestarts() throws Exception {
		// The player never summons, so the castle falls within 300 seconds and the failure dialog
		// opens. The 100 gold only has to stay untouched.
		Record record = battle(continueRecord(100, 0, 0));
		play(300, () -> {
		}, () -> Screen.pageDialog() instanceof MissionFailure);
		assertTrue(ShadowLog.getLogsForTag("MobclickAgent").toString().contains("failure"));
		// Losing leaves the mission where it was.
		assertEquals(0, record.getMission());

		driver.seconds(3);
		// The button is tapped after a three second wait.
		driver.tap("anewbutton");
		driver.frames(2);
		assertNull(Screen.pageDialog());
		// After the restart no dialog is open, part0 reads "100%" and no monsters are on the
		// field.
		assertEquals("100%", Screen.shown(Screen.find("part0")));
		assertTrue(units(true).isEmpty());
		driver.seconds(2);
		// Two seconds after the restart the clock reads "2", so the clock starts again from zero.
		assertEquals("2", time());
	}

	@Test
	public void backPausesAndNoResumes() {
		battle(continueRecord(0, 0, 0));
		driver.seconds(2);
		driver.back();
		driver.frames(2);
		// Only the simple part of the class name is compared, so the pause dialog is the nested
		// GamePage class Pause.
		assertEquals("GamePage$Pause", Screen.pageDialog().getClass().getName().replaceAll(".*\\.", ""));
		String paused = time();
		driver.seconds(2);
		// The clock text does not change while the pause dialog is open.
		assertEquals(paused, time());
		// the buttons grow in after the dialog opens
		driver.tap("pausenobutton");
		assertNull(Screen.pageDialog());
		driver.seconds(2);
		// Choosing no closes the dialog and lets the clock run again.
		assertNotEquals(paused, time());
		// the second pause shows a game ad: the ad counter reached two
		driver.back();
		driver.seconds(1);
		// The ad call is checked only in the SDK log tag.
		assertTrue(ShadowLog.getLogsForTag("SDK").toString().contains("showGameAd 0"));

		// Choosing yes on a pause leaves the battle for mission select.
		driver.tap("pauseyesbutton");
		driver.frames(2);
		assertEquals(SelectMisson.class, page().getClass());
	}

	@Test
	public void adFreeRecordShowsNoGameAd() {
		RMS.init(org.robolectric.RuntimeEnvironment.getApplication());
		// The "ipad" flag is saved before the app starts, as a completed purchase would save it.
		RMS.save(org.robolectric.RuntimeEnvironment.getApplication(), "ipad", true);
		battle(continueRecord(0, 0, 0));
		// Three pause and resume cycles are more than the two that bring an ad in
		// backPausesAndNoResumes.
		for (int pause = 0; pause < 3; pause++) {
			driver.back();
			driver.frames(2);
			driver.seconds(1);
			driver.tap("pausenobutton");
		}
		assertFalse(ShadowLog.getLogsForTag("SDK").toString().contains("showGameAd"));
	}
}
