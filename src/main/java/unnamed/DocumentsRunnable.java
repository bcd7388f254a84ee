package unnamed;

import java.util.logging.Level;

/**
 * Watches the active pay-at-pump payments once a second: a booked sale frees its dispenser, a
 * failed or rejected one takes the dispenser's reservation back, and an unpaid one is cancelled
 * at the gateway after [SparkPetrolPlugin] PaymentTimeoutSeconds (default 300).
 */
class DocumentsRunnable implements Runnable {
    private final PetrolPumpManager manager;
    private final long timeoutMs;
    private volatile boolean running = true;

    DocumentsRunnable(PetrolPumpManager manager) {
        this.manager = manager;
        this.timeoutMs = 1000L * ConfigFactory.getSection(pl.com.galnolix.pcpos7.application.main.AppLauncher.getConfig(), "SparkPetrolPlugin")
                .getInt("PaymentTimeoutSeconds", 300);
    }

    void stop() {
        running = false;
    }

    @Override
    public void run() {
        while (running) {
            for (Object o : manager.activePayments.values().toArray()) {
                check((FuelSaleDocument) o);
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void check(FuelSaleDocument payment) {
        try {
            switch (payment.getStatus()) {
                case DOCUMENT_CLOSED:
                    manager.releaseDispenser(payment);
                    manager.activePayments.remove(payment.getDispenserNo(), payment);
                    break;
                case PAYMENT_ERROR:
                case PAYMENT_REJECT_SEND:
                case PAYMENT_ACCEPTED_DOCUMENT_ERROR:
                    manager.logger.log(Level.WARNING, "Płatność nieudana [No:" + payment.getDispenserNo() + "|State:" + payment.getStatus() + "]");
                    manager.setDispenserReserved(payment, false);
                    manager.activePayments.remove(payment.getDispenserNo(), payment);
                    break;
                case INITIALIZED:
                case PAYMENT_SEND:
                    if (System.currentTimeMillis() - payment.getCreatedTime() >= timeoutMs) {
                        payment.retryCancelIfDue();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            manager.logger.log(Level.SEVERE, "Błąd obsługi płatności [No:" + payment.getDispenserNo() + "]: " + e.getLocalizedMessage(), e);
        }
    }
}
