/*
 * Holds one save slot: difficulty, creation time, mission, gem and gold counts, and the per-hero
 * and per-castle upgrade levels. Economy changes go through update, which adjusts both balances
 * and then calls save. save hands off to RecordUtil.save, which stores the shared record list
 * rather than only this object. The hero list and the three boolean flags carry an ignore
 * annotation, unlike the other fields.
 */
package game.singlehero.model.record;

import android.annotation.SuppressLint;

import com.elrotix.android.sql.SQLite;
import com.elrotix.util.fields.FieldAnnotation;

import game.singlehero.model.Role;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class Record {
	@SQLite(ID = true)
	protected int id;//存档ID
	protected int level;//难度系数
	/**
	 * Set to the construction time; setDate can replace it.
	 */
	protected long date = System.currentTimeMillis();//创建日期
	protected int mission;
	protected int gem;
	protected int gold;
	protected RecordRole recordRole = new RecordRole();//英雄属性升级
	protected RecordCastle recordCastle = new RecordCastle();//城堡属性升级
	@FieldAnnotation(ignore = true)
	protected List<Role> roles;
	@FieldAnnotation(ignore = true)
	protected boolean isNew;//新图鉴提示
	@FieldAnnotation(ignore = true)
	protected boolean isJur;
	@FieldAnnotation(ignore = true)
	protected boolean opJur;
	

	public Record() {
	}

	public Record(int id) {
		this.id = id;

	}

	/**
	 * 保存
	 */
	public final void save() {
		RecordUtil.save();
	}

	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final int getLevel() {
		return level;
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	public final long getDate() {
		return date;
	}

	public final String getDateString() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
		// Formats as year/month/day, then drops the first two characters, so a four-digit year
		// keeps only its last two digits: yyyy/MM/dd becomes yy/MM/dd.
		return formatter.format(new Date(date)).substring(2);
	}

	public final void setDate(long date) {
		this.date = date;
	}

	public final int getMission() {
		return mission;
	}

	public final void setMission(int Mission) {
		this.mission = Mission;
	}

	public final RecordRole getRecordRole() {
		return recordRole;
	}

	public final void setRecordRole(RecordRole recordRole) {
		this.recordRole = recordRole;
	}

	public final RecordCastle getRecordCastle() {
		return recordCastle;
	}

	public final void setRecordCastle(RecordCastle recordCastle) {
		this.recordCastle = recordCastle;
	}

	public final void setRoles(List<Role> roles) {
		this.roles = roles;
	}

	public final List<Role> getRoles() {
		return roles;
	}

	public final int getGem() {
		return gem;
	}

	public final void setGem(int gem) {
		this.gem = gem;
	}

	public final int getGold() {
		return gold;
	}

	public final void setGold(int gold) {
		this.gold = gold;
	}
	/**
	 * 更新经济
	 * @param addGold
	 * @param addGem
	 */
	public final void update(int addGold,int addGem){
		// Either amount may be negative to spend. No bound is checked here, and no listener is
		// notified; callers do that themselves.
		gold+=addGold;
		gem+=addGem;
		save();
	}

	/**
	 * 设对应英雄制是新图鉴
	 * 
	 * @param isNew
	 */
	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	/**
	 * 是否是新图鉴
	 * 
	 * @return
	 */
	public boolean isNew() {
		return isNew;
	}

	public void setJur(boolean isJur) {
		this.isJur = isJur;
	}

	public boolean isJur() {
		return isJur;
	}

	public void setopJur(boolean opJur) {
		this.opJur = opJur;
	}

	public boolean isopJur() {
		return opJur;
	}

}
