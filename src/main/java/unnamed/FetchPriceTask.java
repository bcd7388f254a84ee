/*
 * Prices a shipment with a GET to the price endpoint, using the query string produced by the
 * ShipmentPriceQuery, and parses the reply into price. The task holds no result until run has
 * finished. A caller reads price, apiError and responseError afterwards, and at most one of them
 * is non-null. finish is called from a finally block, so the listener always sees the task end,
 * even after an error message.
 */
package unnamed;

import java.util.logging.Level;

class FetchPriceTask implements Runnable {
	
	PriceResponse price;
	
	private ProcessingResult listener = null;
	private ShipmentPriceQuery request;
	
    ApiException apiError = null;
    ServerException responseError = null;

    final GlobkurierService service;
    
    
    public FetchPriceTask(GlobkurierService service, ShipmentPriceQuery request, ProcessingResult listener) {
    		this.service = service;
    		this.request = request;
    		this.listener = listener;
		}

    @Override
    public void run() {
        String ttl = "Wycena przesyłki";
        
        service.logger.log(Level.INFO, "Globkurier -> " + ttl);
        listener.start(ttl);

        try {
            final HttpResponse response = service.client.send(HttpMethod3.GET, "/order/price", new JsonObject(), service.getCredentials(), request.toQuery());
            price = new PriceResponse(response.getBody());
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
