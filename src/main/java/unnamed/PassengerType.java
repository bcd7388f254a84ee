package unnamed;

/**
 * Who a flight booking is for: a passenger or a member of the aircraft's crew.
 */
public enum PassengerType {
    PASSENGER,
    AIRPLANECREW
}
