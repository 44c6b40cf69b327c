/*
 * Product categories. toString lower-cases the constant name under Locale.ROOT, so TECH gives
 * "tech" whatever the device locale.
 */
package fensavio.quiz.game.category;

import java.util.Locale;

/**
 * What a company makes. toString() gives the suffix of its "category_" string resource.
 */
public enum Category {
    TECH, FOOD, CARS, SPORT, FASHION;

    @Override
    public String toString() {
        return name().toLowerCase(Locale.ROOT);
    }
}
