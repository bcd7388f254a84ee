/*
 * Submits a shipment request's JSON to the validation endpoint with a POST and stores the outcome
 * in validationResult. Exceptions are handled as in the other tasks and leave validationResult
 * null.
 */
package unnamed;

import java.util.logging.Level;

class ValidateOrderTask implements Runnable {
	
	String validationResult; // pusty string - ok, w przeciwnym razie komunikt bledu
	
	private ProcessingResult listener = null;
	private ShipmentRequest request;
	
    ApiException apiError = null;
    ServerException responseError = null;

    final GlobkurierService service;
    
    
    public ValidateOrderTask(GlobkurierService service, ShipmentRequest request, ProcessingResult listener) {
    		this.service = service;
    		this.request = request;
    		this.listener = listener;
		}

    @Override
    public void run() {
        String ttl = "Walidacja zamówienia";
        
        service.logger.log(Level.INFO, "Globkurier -> " + ttl);
        listener.start(ttl);

        try {
            // toJson is passed false here, while order creation passes true for the same request
            // type.
            final HttpResponse response = service.client.send(HttpMethod3.POST, "/order/validate", request.toJson(false), service.getCredentials(), "");
            // A 204 reply carries no body, so an empty string is stored instead; a null result
            // therefore means the call itself failed, not that validation failed.
            if (response.getStatusCode() == 204) {
            		validationResult = "";
            } else {
            		validationResult = response.getBody();
            }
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
