/*
 * Random roll helpers for drops. chance splits a range of a million numbers into consecutive
 * slots, one per ChanceModel, each 10000 * chance wide, then draws one number and returns the ID
 * of the slot it falls in, or -1 on a miss. GisDrop wraps a single chance and turns the result
 * into a boolean.
 */
package game.singlehero.util;

import java.util.ArrayList;
import java.util.List;

public class Probability {
    public static boolean GisDrop(double chance) {
        boolean isDrop = false;
        List<ChanceModel> chl = new ArrayList<ChanceModel>();
        // The one-argument constructor leaves ID at 0, so a hit returns 0, not -1.
        chl.add(new ChanceModel(chance));

        if (chance(chl) != -1) {

            isDrop = true;
        }

        return isDrop;
    }

    public static int chance(List<ChanceModel> list) {
        int winningLevel = -1;
        if (list != null && list.size() > 0) {
            int temp;
            // article holds a start and an end bound for each entry.
            int length = list.size() * 2;
            int[] article = new int[length];

            int randomWinningNo = 0;
            double tmpWinningPro;

            // The draw falls between 0 and 999999, so a chance of 1 covers 10000 numbers, a 1%
            // hit.
            temp = (int) Math.round(Math.random() * 1000000000) % 1000000;
            int j = 0;
            for (int i = 0; i < list.size(); i++) {

                tmpWinningPro = list.get(i).getChance();

                // Slots follow each other without overlap: each starts one past the previous end.
                if (j == 0) {
                    article[j] = randomWinningNo;
                } else {
                    article[j] = article[j - 1] + 1;
                }
                // A chance of 0 makes the end one below the start, so that slot can never be hit.
                article[j + 1] = article[j]
                        + (int) (Math.round(tmpWinningPro * 10000)) - 1;
                if ((temp >= article[j]) && (temp <= article[j + 1])) {
                    winningLevel = list.get(i).getID();
                    return winningLevel;
                }

                j = j + 2;
            }

        }
        return winningLevel;
    }

    /**
     * Holds one entry's chance (a percent), its ID and a gold amount, which chance does not read.
     */
    public static class ChanceModel {
        double tmpWinningPro;
        public int ID, gold;

        public ChanceModel(double chance, int id, int gol) {
            tmpWinningPro = chance;
            gold = gol;
            ID = id;
        }

        public int getGold() {
            return gold;

        }

        public ChanceModel(double chance) {
            tmpWinningPro = chance;
        }

        public ChanceModel(double chance, int id) {
            tmpWinningPro = chance;
            ID = id;
        }

        public int getID() {
            return ID;

        }

        public double getChance() {
            return tmpWinningPro;

        }

    }
}
