/*
 * Three market kinds as plain constants with no data or behavior.
 */
package unnamed;

public enum MarketType {

    PCMarket,
    LoyaltyPoint,
    ApiMarket;
}
