/*
 * Stores castle skill levels as id/level pairs, found by linear search on id. setLevel updates the
 * matching pair or appends a new one, so an id appears at most once if the list is changed only
 * through it.
 */
package game.singlehero.model.record;

import java.util.ArrayList;
import java.util.List;

public class RecordCastle {
	protected List<SkillLevel> castleSkills = new ArrayList<RecordCastle.SkillLevel>();
	
	/**
	 * 技能等级
	 */
	public static final class SkillLevel{
		public int id;
		public int level;
	}
	
	
	public final int getLevel(int ID){
		// -1 marks a skill with no stored level.
		return getLevel(ID, -1);
	}
	
	public final int getLevel(int ID,int def){
		SkillLevel level = getSkillLevel(ID);
		return level!=null?level.level:def;
	}
	
	public final int setLevel(int ID,int level){
		SkillLevel skillLevel = getSkillLevel(ID);
		if(skillLevel==null){
			skillLevel = new SkillLevel();
			skillLevel.id= ID;
			castleSkills.add(skillLevel);
		}
		skillLevel.level = level;
		return level;
	}
	
	private final SkillLevel getSkillLevel(int ID){
		for(SkillLevel level:castleSkills){
			if(level.id == ID){
				return level;
			}
		}
		return null;
	}
}
