/*
 * Process-wide holder of up to three save records in a static list. clean, addRecord and
 * deleteRecord each persist through RMS right after changing the list, and load restores it
 * through RMS by class.
 */
package game.singlehero.model.record;

import com.elrotix.android.utils.RMS;

import java.util.ArrayList;
import java.util.List;

public class RecordUtil {
	private static final int MAX_RECORDS= 3;//最大存档数量
	private static List<Record> records = new ArrayList<Record>();
	
	
	public static final void clean(){
		records.clear();
		save();
	}
	
	public static final void addRecord(Record record){
		// A fourth record is dropped without saving.
		if(records.size()<MAX_RECORDS){
			records.add(record);
			save();
		}
	}
	
	public static void deleteRecord(Record record){
		// Record does not override equals, so only the same instance is removed.
		records.remove(record);
		save();
	}
	
	public static Record getRecord(int ID){
		for(Record record:records){
			if(record.id == ID){
				return record;
			}
		}
		return null;
	}
	
	public static final int size(){
		return records.size();
	}
	
	public static final void save(){
		RMS.save(new RecordUtil());
	}
	
	public final static void load(){
		RMS.load(RecordUtil.class);
	}
	
}
