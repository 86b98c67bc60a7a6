/*
 * Callback contract for telling listeners that gold or gem totals changed.
 */
package game.singlehero.model.record;

public interface OnRecordListener {
	void onUpdateGold();
	void onUpdateGem();
}
