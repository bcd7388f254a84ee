package pl.com.galnolix.pos72db;

/**
 * Where the payment of an imported order comes from; it decides how the order's lines are priced.
 */
public interface PaymentSource {
}
