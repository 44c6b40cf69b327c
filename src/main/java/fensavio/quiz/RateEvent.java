/*
 * Passed to RateUsHelper with bonus payouts to tag where they came from.
 */
package fensavio.quiz;

/**
 * What gave the hints that led to a rate-us prompt.
 */
public enum RateEvent {
    UNKNOWN, FIRST_CHECKPOINT, POOR_MANS_BONUS, DAILY_BONUS, HINTS_POPUP
}
