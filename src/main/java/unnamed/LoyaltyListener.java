package unnamed;

/**
 * Receives what a loyalty system reports while a sale goes on.
 */
public interface LoyaltyListener {
}
