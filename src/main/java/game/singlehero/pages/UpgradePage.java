/*
 * Lets the player unlock and level up roles and castle skills, and shows the price and description
 * of whichever slot is picked. onInit wraps each "uprolescene" widget group in a RoleProxy and
 * each "upcastlescene" group in a CastleSkillProxy, pairs them by index with the record's roles
 * and the cached CastleSkill entries, then selects the first role. Clicking a slot makes it the
 * page-wide selection, and updateCost redraws the shared cost panel from it. The unlock and
 * upgrade buttons first pass checkCost against the record's gold or gems. The selected proxy then
 * deducts the price, notifies the listener and writes the new level into the record, after which
 * RecordUtil.save persists it and updateCost refreshes the panel.
 */
package game.singlehero.pages;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.elrotix.util.fields.FieldAnnotation;
import com.elrotix.util.fields.FieldUtil;

import game.singlehero.model.CastleSkill;
import game.singlehero.model.Role;
import game.singlehero.model.record.OnRecordListener;
import game.singlehero.model.record.Record;
import game.singlehero.model.record.RecordUtil;
import game.singlehero.util.SoundPlay;
import game.singlehero.util.UIUtil;
import game.singlehero.widgets.TextWidget;

import java.util.ArrayList;
import java.util.List;

import elrotix.gdx.scene.model.KView;
import elrotix.gdx.scene.model.views.KImage.KImageWidget;
import elrotix.gdx.scene.model.views.KViewGroup;
import elrotix.gdx.scene.model.views.KViewGroup.KWidgetGroup;
import elrotix.gdx.scene.util.KCache;

import res.scenes.shengjijiemian;

public class UpgradePage extends shengjijiemian {
    private TextWidget costText;
    private KImageWidget imagedescribe;
    private KImageWidget jewel;
    private KImageWidget max;
    private KImageWidget money;
    /**
     * The one proxy whose highlight is shown and whose price drives the cost panel; it is assigned
     * only through Proxy.setSelected and stays null until the first selection.
     */
    private Proxy selection;
    private KImageWidget unlock;
    private KImageWidget upgrade;
    private List<RoleProxy> roleProxies = new ArrayList<RoleProxy>();
    private List<CastleSkillProxy> castleSkillProxies = new ArrayList<CastleSkillProxy>();

    private Record record;
    private OnRecordListener onRecordListener;

    public UpgradePage(Record record, OnRecordListener onRecordListener) {
        this.record = record;
        this.onRecordListener = onRecordListener;
    }

    @Override
    protected void onInit(KView ui,KWidgetGroup group) {
        group.setBackGroundColor(new Color(119));
        UIUtil.toButton(group,"closebutton");
        UIUtil.toButton(group, new String[]{"unlockbutton", "updeatbutton"});
        costText = UIUtil.toText(group,"textconsume",UIUtil.SMALL_STYLE);
        max = group.getImageWidget("imagemax");
        max.setVisible(false);
        money = group.getImageWidget("imagemoney");
        jewel = group.getImageWidget("imagejewel");
        unlock = group.getImageWidget("unlockbutton");
        upgrade = group.getImageWidget("updeatbutton");
        imagedescribe = group.getImageWidget("imagedescribe");

        KWidgetGroup uptext = group.getWidgetGroup("uptext");
        uptext.setTouchable(Touchable.childrenOnly);

        // Each matching widget group becomes one slot, so the number of slots comes from the scene
        // layout and not from the record.
        List<KViewGroup.KWidgetGroup> roleScene = group.getAllActor("uprolescene", KViewGroup.KWidgetGroup.class);
        for (KWidgetGroup kWidgetGroup : roleScene) {
            roleProxies.add(new RoleProxy(kWidgetGroup));
        }

        // Slots and roles are paired by index up to the shorter list. Extra slots keep a null role
        // and report LockType.disable, and roles beyond the last slot are not shown.
        int size = Math.min(roleProxies.size(), record.getRoles().size());
        for (int i = 0; i < size; i++) {
            Role role = record.getRoles().get(i);
            RoleProxy roleProxy = roleProxies.get(i);
            roleProxy.setRole(role);
        }

        List<KViewGroup.KWidgetGroup> castleScene = group.getAllActor("upcastlescene", KViewGroup.KWidgetGroup.class);
        for (KWidgetGroup kWidgetGroup : castleScene) {
            castleSkillProxies.add(new CastleSkillProxy(kWidgetGroup));
        }

        // Castle skills are paired with slots in the order KCache.getAll returns them, again only
        // up to the shorter of the two lists.
        List<CastleSkill> castleSkills = KCache.getAll(CastleSkill.class);
        size = Math.min(castleSkillProxies.size(), castleSkills.size());
        CastleSkillProxy castleSkillProxy;
        for (int i = 0; i < size; i++) {
            CastleSkill castleSkill = castleSkills.get(i);
            castleSkillProxy = castleSkillProxies.get(i);
            castleSkillProxy.setCastleSkill(castleSkill);
        }

        record.getRecordRole().print();

        // Needs at least one "uprolescene" group. Selecting it runs updateCost, so the cost panel
        // is already filled when the page opens.
        RoleProxy roleProxy = roleProxies.get(0);
        roleProxy.selected();
    }

    /**
     * Hides every cost-panel widget first and then shows only those that fit the selection, so
     * nothing from a previously selected slot stays visible.
     */
    private final void updateCost() {
        unlock.setVisible(false);
        upgrade.setVisible(false);
        costText.setVisible(false);
        money.setVisible(false);
        jewel.setVisible(false);
        max.setVisible(false);
        imagedescribe.setVisible(false);
        // An empty slot (no role or castle skill) has no cost or description to show.
        if (selection == null || selection.getLockType() == LockType.disable) {
            return;
        }

        // For example, a role at level -1 is in the lock state. It shows role.unlockCost with the
        // gem icon, because isGold is false for locked roles, and the unlock button. A level-14
        // role shows only the max image.
        boolean isMax = selection.isMax();
        if (isMax) {
            max.setVisible(true);
        } else {
            costText.setVisible(true);
            costText.setText(selection.getCost());

            if (selection.isGold()) {
                money.setVisible(true);
            } else {
                jewel.setVisible(true);
            }
            // In the max state neither action button is shown, so the panel offers no action once
            // the slot is capped.
            LockType s = selection.getLockType();
            if (s == LockType.lock) {
                unlock.setVisible(true);
            } else if (s == LockType.upgrade) {
                upgrade.setVisible(true);
            }
        }
        // The description image is shown in the max state as well, whenever the selection has a
        // summary texture.
        if (selection.getSummary() != null) {
            imagedescribe.setVisible(true);
            imagedescribe.setTexture(selection.getSummary());
        }
    }

    /**
     * Compares the currency that isGold picks with the selection's current price. When the player
     * cannot afford it, a ShopPage for that currency opens and false is returned, so the caller
     * deducts nothing.
     */
    private final boolean checkCost() {
        if (selection.isGold()) {
            if (record.getGold() >= selection.getCost()) {
                return true;
            }
            showDialog(new ShopPage(record, ShopPage.Style.GOLD, onRecordListener));
        } else {
            if (record.getGem() >= selection.getCost()) {
                return true;
            }
            showDialog(new ShopPage(record, ShopPage.Style.GEM, onRecordListener));
        }
        return false;
    }

    /**
     * The click sound plays on every press, and the success sound only after the price check
     * passes. Presses on slots that are not locked are ignored.
     */
    @FieldAnnotation(ui = "unlockbutton", nameTo = "\ufffd\ufffd\ufffd\ufffd")
    protected final void onUnlock() {
        SoundPlay.playSound(0);

        if (selection == null || selection.getLockType() != LockType.lock) {
            return;
        }

        if (!checkCost()) {
            return;
        }
        SoundPlay.playSound(3);
        // unLock charges the price and writes the new level into the record before save is called,
        // so both changes are persisted together. updateCost then re-reads the lock type and swaps
        // the unlock button for the upgrade one.
        selection.unLock();
        RecordUtil.save();
        updateCost();
    }

    /**
     * Follows the same order as onUnlock: click sound, price check, success sound, levelUp, save,
     * then a panel refresh.
     */
    @FieldAnnotation(ui = "updeatbutton", nameTo = "\ufffd\ufffd\ufffd\ufffd")
    protected final void onUpgrade() {
        SoundPlay.playSound(0);

        if (selection == null) {
            return;
        }

        if (!checkCost()) {
            return;
        }
        SoundPlay.playSound(3);
        selection.levelUp();
        RecordUtil.save();
        updateCost();
    }

    @FieldAnnotation(ui = "closebutton", nameTo = "\ufffd\u0631\ufffd")
    protected final void onClose() {
        SoundPlay.playSound(0);
        close();
    }

    /**
     * lock means the stored level is -1 (not owned yet), upgrade means owned, and disable marks a
     * slot that has no role or castle skill.
     */
    private enum LockType {
        lock, upgrade, disable
    }

    /**
     * Base for a slot. A RoleProxy fills only role and a CastleSkillProxy fills only castleSkill,
     * and the shared price and currency logic relies on exactly one of them being set.
     */
    private abstract class Proxy {
        protected Role role;
        protected CastleSkill castleSkill;

        public abstract void setSelected(boolean isSelected);

        public abstract LockType getLockType();

        public abstract void unLock();

        public abstract void levelUp();

        public abstract boolean isMax();

        public abstract String getSummary();

        public void setRole(Role role) {
            this.role = role;
        }

        public void setCastle(CastleSkill castleSkill) {
            this.castleSkill = castleSkill;
        }

        /**
         * Called on the slot with itself as the argument. It clears the previous highlight, stores
         * the new proxy in the page's selection field, highlights it and redraws the cost panel.
         */
        public final void setSelected(Proxy selected) {
            if (selection != null) {
                selection.setSelected(false);
            }
            selection = selected;
            selection.setSelected(true);
            updateCost();
        }

        /**
         * Picks the unlock or the level-up price from whichever of role or castleSkill is set.
         * CastleSkillProxy overrides this with a per-level price list.
         */
        public int getCost() {
            if (getLockType() == LockType.lock) {
                return role != null ? role.unlockCost : castleSkill.unlockCost;
            } else {
                return role != null ? role.levelUpCost : castleSkill.levelUpCost;
            }
        }

        /**
         * Unlocking is paid in gems for a role and in gold for a castle skill. After unlocking, a
         * costSeed of 0 means gold and any other value means gems.
         */
        public final boolean isGold() {
            if (getLockType() == LockType.lock) {
                if (role != null) {
                    return false;
                } else {
                    return true;
                }
            } else {
                if (role != null) {
                    return role.costSeed == 0;
                } else {
                    return castleSkill.costSeed == 0;
                }
            }
        }
    }

    /**
     * Slot for one role, showing its avatar, level, summon cost, chain (locked) image and pick-on
     * highlight.
     */
    protected class RoleProxy extends Proxy {
        protected KWidgetGroup group;
        private KImageWidget lock;
        private KImageWidget icon;
        private TextWidget level;
        private TextWidget cost;
        /**
         * Inside this class the name selection refers to this highlight image and hides the page's
         * selected-proxy field. Code in Proxy itself still sees the page field.
         */
        private KImageWidget selection;

        public RoleProxy(KWidgetGroup group) {
            this.group = group;
            lock = group.getImageWidget("imagechain");
            icon = group.getImageWidget("imageicon");
            level = UIUtil.toText(group,"textlv",UIUtil.SMALL_STYLE);
            cost = UIUtil.toText(group,"textroleconsume",UIUtil.SMALL_STYLE);
            selection = group.getImageWidget("imagepickon");

            level.setText(0);
            cost.setText(0);
            selection.setVisible(false);

            // The whole slot group is clickable and selects this slot.
            group.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    RoleProxy.this.setSelected(RoleProxy.this);
                }
            });
        }

        public void selected() {
            RoleProxy.this.setSelected(RoleProxy.this);
        }

        /**
         * Refreshes every role widget and is called again after each level-up. The avatar is
         * rotated 270 degrees, and the chain image appears only in the lock state.
         */
        @Override
        public final void setRole(Role role) {
            super.setRole(role);
            icon.setTexture(role.avatar);
            icon.setRotation(270);
            level.setText(role.level);
            // The slot text shows the summon cost, not the unlock or upgrade price that the cost
            // panel shows.
            cost.setText(role.summonCost);

            LockType lockType = getLockType();
            if (lockType == LockType.disable || lockType == LockType.upgrade) {
                lock.setVisible(false);
            } else {
                lock.setVisible(true);
            }
        }

        @Override
        public void setSelected(boolean isSelected) {
            selection.setVisible(isSelected);
        }

        /**
         * A role's lock state comes from its in-memory level, where -1 marks a role that is not
         * yet owned.
         */
        @Override
        public LockType getLockType() {
            if (role == null) {
                return LockType.disable;
            } else {
                return role.level == -1 ? LockType.lock : LockType.upgrade;
            }
        }

        /**
         * Charges before the level changes, because isGold and getCost depend on the lock state.
         * While the role is still locked, they yield its unlockCost paid in gems.
         */
        @Override
        public void unLock() {
            if (isGold()) {
                record.setGold(record.getGold() - getCost());
                onRecordListener.onUpdateGold();
            } else {
                record.setGem(record.getGem() - getCost());
                onRecordListener.onUpdateGem();
            }
            // The level returned by the record is kept as the role's level, so the role object and
            // the record agree.
            role.level = record.getRecordRole().setLevel(role.id, 1);

            LockType lockType = getLockType();
            if (lockType == LockType.disable || lockType == LockType.upgrade) {
                lock.setVisible(false);
            } else {
                lock.setVisible(true);
            }
        }

        /**
         * Charges the level-up price in the currency that isGold picks, then moves the role one
         * level up in the record and reloads its stats.
         */
        @Override
        public void levelUp() {
            if (isGold()) {
                record.setGold(record.getGold() - getCost());
                onRecordListener.onUpdateGold();
            } else {
                record.setGem(record.getGem() - getCost());
                onRecordListener.onUpdateGem();
            }
            // A role at level 14 or higher keeps its level, matching isMax.
            if (role.level == 14 || role.level >= 15) {
                return;
            }

            // The next level is the stored level plus one, read from the record and not from
            // role.level.
            int itemID = role.id;
            int itemLV = record.getRecordRole().getLevel(itemID);
            role.level = record.getRecordRole().setLevel(itemID, itemLV + 1);
            level.setText(role.level);

            // Copy the stats of the new level from the cached role template
            Class<Role> aClass = Role.class;
            // The stats template key joins the id and the new level. For example, role 3 going to
            // level 5 reads "role3_5".
            String key = "role" + role.id + "_" + role.level;
            Role cache = KCache.get(aClass, key);
            // Both cost fields are reset to 0 before the template's fields are copied over this
            // role.
            role.costSeed = 0;
            role.levelUpCost = 0;
            FieldUtil.copy(cache, role);
            // Reassigned after the copy, so the role keeps its own id and the new level whatever
            // the template holds.
            role.id = itemID;
            role.level = itemLV + 1;
            RoleProxy.this.setRole(role);
        }

        /**
         * Level 14 is the top level for roles.
         */
        @Override
        public boolean isMax() {
            return role.level >= 14;
        }

        @Override
        public String getSummary() {
            return role.summary;
        }
    }

    /**
     * Slot for one castle skill. Its level and lock state are always read from the record's castle
     * data rather than from the skill object.
     */
    protected class CastleSkillProxy extends Proxy {

        protected KWidgetGroup group;

        private KImageWidget selection;
        private KImageWidget lock;
        private KImageWidget icon;
        private TextWidget level;

        public CastleSkillProxy(KWidgetGroup kWidgetGroup) {
            super();
            group = kWidgetGroup;
            selection = kWidgetGroup.getImageWidget("imagepickonc");
            lock = kWidgetGroup.getImageWidget("imagechain");
            icon = kWidgetGroup.getImageWidget("imagecastleicon");
            icon.setRotation(270);
            level = UIUtil.toText(kWidgetGroup,"textlvc",UIUtil.SMALL_STYLE);
            // A placeholder level that setCastleSkill replaces for every slot paired with a skill.
            level.setText(20);
            selection.setVisible(false);
            group.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    CastleSkillProxy.this.setSelected(CastleSkillProxy.this);
                }
            });
        }

        /**
         * Binds the skill and shows its avatar, the level stored in the record and the chain image
         * only when the skill is locked.
         */
        public void setCastleSkill(CastleSkill castleSkill) {
            super.setCastle(castleSkill);
            icon.setTexture(castleSkill.avatar);

            int level = record.getRecordCastle().getLevel(castleSkill.id, 0);
            this.level.setText(level);

            // Writes into the page-wide cost text, which the next updateCost either overwrites
            // with the selection's price or hides.
            costText.setText(getCost());

            LockType lockType = getLockType();
            if (lockType == LockType.disable || lockType == LockType.upgrade) {
                lock.setVisible(false);
            } else {
                lock.setVisible(true);
            }
        }

        @Override
        public void setSelected(boolean isSelected) {
            selection.setVisible(isSelected);
        }

        /**
         * The level -1 stored in the record marks a castle skill that is not yet unlocked.
         */
        @Override
        public LockType getLockType() {
            if (castleSkill == null) {
                return LockType.disable;
            } else {
                int level = record.getRecordCastle().getLevel(castleSkill.id);
                return level == -1 ? LockType.lock : LockType.upgrade;
            }
        }

        /**
         * While still locked, the price is the skill's unlockCost paid in gold. The record is then
         * set to level 1 and the label and chain image are refreshed.
         */
        @Override
        public void unLock() {
            if (isGold()) {
                record.setGold(record.getGold() - getCost());
                onRecordListener.onUpdateGold();
            } else {
                record.setGem(record.getGem() - getCost());
                onRecordListener.onUpdateGem();
            }
            castleSkill.level = record.getRecordCastle().setLevel(castleSkill.id, 1);
            LockType lockType = getLockType();
            if (lockType == LockType.disable || lockType == LockType.upgrade) {
                lock.setVisible(false);
            } else {
                lock.setVisible(true);
            }
            level.setText(castleSkill.level);
        }

        /**
         * Charges the price for the current level, then stores the level read from the record plus
         * one and shows it.
         */
        @Override
        public void levelUp() {
            if (isGold()) {
                record.setGold(record.getGold() - getCost());
                onRecordListener.onUpdateGold();
            } else {
                record.setGem(record.getGem() - getCost());
                onRecordListener.onUpdateGem();
            }

            int itemLV = record.getRecordCastle().getLevel(castleSkill.id, 1);
            castleSkill.level = record.getRecordCastle().setLevel(castleSkill.id, itemLV + 1);
            level.setText(castleSkill.level);
        }

        /**
         * The cap comes from each skill's own maxLevel, compared with the level stored in the
         * record.
         */
        @Override
        public boolean isMax() {
            int level = record.getRecordCastle().getLevel(castleSkill.id);
            return level >= castleSkill.maxLevel;
        }

        @Override
        public String getSummary() {
            return castleSkill.summary;
        }

        /**
         * When unlocked, the price is taken from the comma-separated cost list, indexed by the
         * current level.
         */
        @Override
        public int getCost() {
            if (getLockType() == LockType.lock) {
                return castleSkill.unlockCost;
            } else {
                int level = record.getRecordCastle().getLevel(castleSkill.id);
                if (castleSkill.cost != null) {
                    // For example, cost "100,200,400" at level 1 gives 200. A null list, a missing
                    // index or a non-numeric entry all give 0, because the exception is swallowed
                    // and the method falls through.
                    String[] costs = castleSkill.cost.split(",");
                    try {
                        return Integer.parseInt(costs[level]);
                    } catch (Exception e) {
                    }
                }
                return 0;
            }
        }
    }
}
