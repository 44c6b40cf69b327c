/*
 * Declares one getter so callers can reach the RateUsHelper held by an implementing activity.
 */
package fensavio.quiz.activities;

import fensavio.quiz.RateUsHelper;

/**
 * An activity that owns a RateUsHelper.
 */
public interface RateHost {
    RateUsHelper getRateUsHelper();
}
