/*
 * A fixed pair of a day-of-week number and a hint count. Neither the range nor the count is
 * checked.
 */
package fensavio.quiz.hints;

/**
 * The hints given on one day of the week. Day numbers follow Calendar.DAY_OF_WEEK, 1 (Sunday) to
 * 7 (Saturday).
 */
public class DayReward {
    private final int dayNumber;
    private final int hintCount;

    public DayReward(int dayNumber, int hintCount) {
        this.dayNumber = dayNumber;
        this.hintCount = hintCount;
    }

    public int getDayNumber() {
        return dayNumber;
    }

    public int getHintCount() {
        return hintCount;
    }
}
