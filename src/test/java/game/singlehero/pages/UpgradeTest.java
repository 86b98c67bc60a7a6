/*
 * Opens the upgrade page from mission select and unlocks or upgrades roles and castle skills. The
 * "textconsume" text is read as the next price, and the record's money and the levels saved under
 * roleLevels and castleSkills are checked. Some tests change the record or the KCache of castle
 * skills after continueRecord and before the page opens, to reach edge cases.
 */
package game.singlehero.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrotix.util.tagx.TagX;

import device.Screen;
import game.singlehero.GameTest;
import elrotix.gdx.scene.util.KCache;
import game.singlehero.model.CastleSkill;
import game.singlehero.model.Role;
import game.singlehero.model.record.Record;

import org.junit.Test;

/** The upgrade page: roles and castle skills, unlocked and upgraded with the record's money. */
public class UpgradeTest extends GameTest {

	private Record openUpgrade(int gold, int gem) {
		Record record = continueRecord(gold, gem, 0);
		driver.tap("upbutton");
		assertEquals(UpgradePage.class, Screen.pageDialog().getClass());
		return record;
	}

	private String cost() {
		return Screen.shown(Screen.find("textconsume"));
	}

	private boolean shown(String name) {
		return !Screen.findAll(name).isEmpty();
	}

	/**
	 * Looks in the saved record for a tag whose parent has the given list name and whose id
	 * matches. It returns that tag's level, or null when no level was saved for that id.
	 */
	private String savedLevel(String list, int id) throws Exception {
		TagX level = saved(0).filter(tag -> tag.getParent() != null && tag.getParent().isName(list)
				&& String.valueOf(id).equals(tag.getParameterValue("id")));
		return level == null ? null : level.getParameterValue("level");
	}

	@Test
	public void rolesAreUnlockedWithGemsAndUpgradedToTheirNextRecord() throws Exception {
		Record record = openUpgrade(1000, 20);
		// the first role is selected: its upgrade costs gold
		assertEquals("100", cost());
		// A gold price shows the money image, and the upgrade button is available.
		assertTrue(shown("imagemoney"));
		assertTrue(shown("updeatbutton"));
		driver.tap("updeatbutton");
		Role first = record.getRoles().get(0);
		assertEquals(2, first.level);
		assertEquals(150, first.life);
		// The first upgrade costs 100 of the 1000 gold and raises the first role to level 2 with
		// 150 life.
		assertEquals(900, record.getGold());
		assertEquals("2", savedLevel("roleLevels", 1));
		// The next upgrade shows a price of 200.
		assertEquals("200", cost());

		// the second role is locked: unlocking it costs gems
		driver.tap(Screen.findAll("uprolescene").get(1));
		assertEquals("6", cost());
		assertTrue(shown("imagejewel"));
		assertTrue(shown("unlockbutton"));
		driver.tap("unlockbutton");
		// Unlocking the second role costs 6 of the 20 gems and starts it at level 1, saved at
		// once.
		assertEquals(14, record.getGem());
		assertEquals(1, record.getRoles().get(1).level);
		assertEquals("1", savedLevel("roleLevels", 2));
		assertTrue(shown("updeatbutton"));
	}

	@Test
	public void roleStopsAtLevelFourteen() throws Exception {
		Record record = continueRecord(0, 20, 0);
		// The role is set to level 13 both in the record's role levels and on the role object,
		// with its cost fields changed, before the page opens.
		record.getRecordRole().setLevel(1, 13);
		record.getRoles().get(0).level = 13;
		record.getRoles().get(0).costSeed = 1;
		record.getRoles().get(0).levelUpCost = 2;
		driver.tap("upbutton");
		assertTrue(shown("imagejewel"));
		driver.tap("updeatbutton");
		assertEquals(14, record.getRoles().get(0).level);
		// The last upgrade is paid in gems: 20 minus 2 leaves 18.
		assertEquals(18, record.getGem());
		// At level 14 the max image replaces the upgrade button.
		assertTrue(shown("imagemax"));
		assertFalse(shown("updeatbutton"));
		assertEquals("14", savedLevel("roleLevels", 1));
	}

	@Test
	public void castleSkillsAreUnlockedWithGoldAndUpgradedByTheirCostList() throws Exception {
		Record record = openUpgrade(2000, 0);
		// the slots show the castle skills in the order the cache holds them
		CastleSkill skill = KCache.getAll(CastleSkill.class).get(0);
		// The first castle slot shows the first castle skill held in the cache.
		driver.tap(Screen.findAll("upcastlescene").get(0));
		assertEquals(String.valueOf(skill.unlockCost), cost());
		assertTrue(shown("imagemoney"));
		driver.tap("unlockbutton");
		// The unlock price is the skill's unlockCost, paid in gold.
		assertEquals(2000 - skill.unlockCost, record.getGold());
		assertEquals("1", savedLevel("castleSkills", skill.id));
		assertEquals("200", cost());
		driver.tap("updeatbutton");
		// The upgrade after unlocking costs 200, so gold is 2000 minus unlockCost minus 200.
		assertEquals(1800 - skill.unlockCost, record.getGold());
		assertEquals("2", savedLevel("castleSkills", skill.id));
		// The first "textlvc" text shows the skill's new level.
		assertEquals("2", Screen.shown(Screen.findAll("textlvc").get(0)));
	}

	@Test
	public void anEmptySlotShowsNoCost() throws Exception {
		Record record = continueRecord(1000, 20, 0);
		// a slot with no role, and castle slots with no castle skills cached
		record.getRoles().remove(record.getRoles().size() - 1);
		// With no castle skills cached, every castle slot is empty.
		KCache.removeAll(CastleSkill.class);
		driver.tap("upbutton");
		// After removing the last role, the slot at index size has no role.
		driver.tap(Screen.findAll("uprolescene").get(record.getRoles().size()));
		assertFalse(shown("textconsume"));
		assertFalse(shown("imagemax"));
		driver.tap(Screen.findAll("upcastlescene").get(0));
		assertFalse(shown("textconsume"));
		assertFalse(shown("updeatbutton"));
	}

	@Test
	public void tooLittleGoldOpensTheShopAndChangesNothing() throws Exception {
		Record record = openUpgrade(50, 0);
		driver.tap("updeatbutton");
		// 50 gold is below the 100 price, so the shop opens instead.
		assertEquals(ShopPage.class, Screen.pageDialog().getClass());
		assertFalse(shown("gembutton"));
		assertEquals(50, record.getGold());
		assertEquals(1, record.getRoles().get(0).level);
		// Nothing was saved for role 1, so no level entry exists and the helper returns null.
		assertEquals(null, savedLevel("roleLevels", 1));
	}
}
