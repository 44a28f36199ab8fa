/*
 * A shared static holder that BadgeCountTask writes after each successful fetch.
 */
package unnamed;

/**
 * Latest friend-request count for the More tab, filled by BadgeCountTask: null = not fetched yet,
 * "" = none, else the count as shown.
 */
public class BadgeStore {
    public static String requestsCount;
}
