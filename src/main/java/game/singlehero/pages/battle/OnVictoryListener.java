/*
 * Callbacks for the victory dialog; MissionVictory's menu button calls onBack.
 */
package game.singlehero.pages.battle;

public interface OnVictoryListener {
    public void onVictory();
    public void onBack();
}
