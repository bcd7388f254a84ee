package unnamed;

/**
 * Terminal flotowy, którego przebieg obsługi symuluje PaymentProcessorImpl (tryb demonstracyjny).
 */
public interface TerminalDevice extends FleetOperation {
}
