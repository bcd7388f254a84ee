package unnamed;

import pl.com.galnolix.petrol.common.IDispenserSalesQueue;
import pl.com.galnolix.petrol.common.IDispenserStatus;

/**
 * Told by the fuel-station service what the dispensers are doing: their sales queues (with each
 * dispenser's latest status) and their statuses.
 */
public interface DispenserListener {

    void onSalesQueues(IDispenserSalesQueue[] sales);

    void onStatuses(IDispenserStatus[] status);
}
