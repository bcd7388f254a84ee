/*
 * Downloads the payment confirmation report for one shipment into the service's download directory
 * and keeps the String the client returns in pdf. It uses the same endpoint as the JSON variant,
 * but it adds no type parameter and goes through download instead of send. Identification by hash
 * or carrier number, and the handling of the listener and error fields, match that variant.
 */
package unnamed;

import java.util.logging.Level;

class FetchSalesMarginPdfTask implements Runnable {

    String pdf;

    private ProcessingResult listener = null;
    private String hash;
    private boolean useHash;

    ApiException apiError = null;
    ServerException responseError = null;

    final GlobkurierService service;

    public FetchSalesMarginPdfTask(GlobkurierService service, String hash, boolean useHash, ProcessingResult listener) {
        this.service = service;
        this.hash = hash;
        this.listener = listener;
        this.useHash = useHash;
    }

    @Override
    public void run() {
        String ttl = "Potwierdzenie oplacenia przesylki PDF";

        service.logger.log(Level.INFO, "Globkurier -> " + ttl);
        listener.start(ttl);

        try {
            String search = "";
            // No type parameter is sent here; for example, useHash true with the value abc gives
            // ?hash=abc.
            if (useHash) {
                search = "?hash=" + hash;
            } else {
                search = "?carrierNumber=" + hash;
            }
            
            // pdf stays null if the download throws.
            pdf = service.client.download(HttpMethod3.GET, "/report/salesMargin/confirmation", new JsonObject(), true, service.getCredentials(), search, service.downloadDir);
        } catch (ApiFailureException e) {
            listener.addMessage(LogSeverity.ERROR, e.getMessage());
            e.printStackTrace();
        } catch (ApiException e) {
            listener.addMessage(LogSeverity.ERROR, e.getMessage());
            apiError = e;
            e.printStackTrace();
        } catch (ServerException e) {
            listener.addMessage(LogSeverity.ERROR, e.getMessage());
            responseError = e;
            e.printStackTrace();
        } finally {
            listener.finish();
        }

        service.logger.log(Level.INFO, "Globkurier -> KONIEC -> " + ttl);
    }

}
