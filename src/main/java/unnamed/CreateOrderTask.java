/*
 * Sends a shipment request as JSON in a POST to the order endpoint and keeps the parsed reply in
 * createdOrder, which the caller reads once run has returned. The listener is told when work
 * starts, gets one error message for each caught failure, and is told when work ends from a
 * finally block. apiError or responseError records which kind of failure happened, and
 * createdOrder stays null after any failure.
 */
package unnamed;

import java.util.logging.Level;

class CreateOrderTask implements Runnable {
	
	ShipmentNumberResponse createdOrder;
	
	private ProcessingResult listener = null;
	private ShipmentRequest request;
	
    ApiException apiError = null;
    ServerException responseError = null;

    final GlobkurierService service;
    
    
    public CreateOrderTask(GlobkurierService service, ShipmentRequest request, ProcessingResult listener) {
    		this.service = service;
    		this.request = request;
    		this.listener = listener;
		}

    @Override
    public void run() {
        String ttl = "Zapis zamówienia";
        
        service.logger.log(Level.INFO, "Globkurier -> " + ttl);
        listener.start(ttl);

        try {
            // The boolean passed to toJson is true here, while the validation task passes false
            // for the same request type.
            final HttpResponse response = service.client.send(HttpMethod3.POST, "/order", request.toJson(true), service.getCredentials(), "");
            createdOrder = new ShipmentNumberResponse(response.getBody());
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
