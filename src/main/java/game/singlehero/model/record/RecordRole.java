/*
 * Keeps hero levels as id/level pairs in a public list, found by linear search on id. setLevel
 * rewrites the matching pair or appends a new one. The getLevel overloads return a default, -1
 * unless one is given, when no pair exists. print dumps the object to the log for inspection.
 */
package game.singlehero.model.record;

import com.elrotix.android.utils.KLog;
import com.elrotix.util.tagx.TagX;

import game.singlehero.model.Role;

import java.util.ArrayList;
import java.util.List;

public class RecordRole{
	public List<RoleLevel> roleLevels = new ArrayList<RoleLevel>();
	
	
	/**
	 * 英雄等级
	 */
	public static final class RoleLevel{
		public int id;
		public int level;
	}
	
	
	public final int getLevel(Role role){
		// The role must be non-null; its id is the lookup key.
		return getLevel(role.id,-1);
	}
	public final int getLevel(int ID){
		return getLevel(ID,-1);
	}
	
	public final int getLevel(int ID,int def){
		RoleLevel roleLevel = getRecordRole(ID);
		return roleLevel!=null?roleLevel.level:def;
	}
	
	public final int setLevel(int ID,int level){
		RoleLevel roleLevel = getRecordRole(ID);
		if(roleLevel==null){
			roleLevel = new RoleLevel();
			roleLevel.id= ID;
			roleLevels.add(roleLevel);
		}
		roleLevel.level = level;
		return level;
	}
	
	private final RoleLevel getRecordRole(int ID){
		for(RoleLevel level:roleLevels){
			if(level.id == ID){
				return level;
			}
		}
		return null;
	}
	
	
	public final void print(){
		KLog.w(RecordRole.class, "print : "+hashCode(), new TagX(this).toFormateString());
	}
	
}
