/*
 * Holds a company's tier and derives its values from it: tier 3 gives getMaxPoints 300 and
 * getPoints 3.
 */
package fensavio.quiz.game.model;

/**
 * A company's reward tier, 1 to 5: it is worth tier * 100 points and tier hint points.
 */
public class Reward {
    private final int tier;

    public Reward(int tier) {
        this.tier = tier;
    }

    public int getTier() {
        return tier;
    }

    public int getMaxPoints() {
        return tier * 100;
    }

    public int getPoints() {
        return tier;
    }
}
