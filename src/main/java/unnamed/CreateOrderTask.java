package unnamed;

import java.util.logging.Level;

/**
 * Saves the order. createdOrder holds the parsed reply, or null when a caught error occurred.
 */
class CreateOrderTask implements Runnable {
	
	CreatedOrder createdOrder;
	
	private ProcessingResult listener = null;
	private OrderRequest request;
	
    ApiRequestException apiError = null;
    ApiResponseException responseError = null;

    final GlobkurierService service;
    
    
    public CreateOrderTask(GlobkurierService service, OrderRequest request, ProcessingResult listener) {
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
            // Uses toPayload(true), unlike validation, so the body sent here can differ from the
            // one that was validated.
            final ApiResponse2 response = service.client.send(HttpMethod4.POST, "/order", request.toPayload(true), service.getCredentials(), "");
            createdOrder = new CreatedOrder(response.getBody());
        } catch (v e) {
        		listener.addMessage(LogSeverity.ERROR, e.getMessage());
        		e.printStackTrace();
        } catch (ApiRequestException e) {
        		listener.addMessage(LogSeverity.ERROR, e.getMessage());
        		apiError = e;
        		e.printStackTrace();
        } catch (ApiResponseException e) {
        		listener.addMessage(LogSeverity.ERROR, e.getMessage());
        		responseError = e;
        		e.printStackTrace();
        } finally {
        	// Runs on every path, pairing with start.
        	listener.finish();
        }

        service.logger.log(Level.INFO, "Globkurier -> KONIEC -> " + ttl);
    }

    
  }
