/*
 * Fetches the add-ons available for a product, using the query string of a
 * ServiceAvailabilityQuery, and parses the reply into addons. The flow is the same as in the other
 * tasks: log, start the listener, send, parse, then finish in a finally block and log the end.
 * ApiFailureException only adds a listener message, while ApiException and ServerException are
 * also stored in apiError or responseError. addons is null in every failure case.
 */
package unnamed;

import java.util.logging.Level;

class FetchProductAddonsTask implements Runnable {
	
	ProductAddons addons;
	
	private ProcessingResult listener = null;
	private ServiceAvailabilityQuery request;
	
    ApiException apiError = null;
    ServerException responseError = null;

    final GlobkurierService service;
    
    
    public FetchProductAddonsTask(GlobkurierService service, ServiceAvailabilityQuery request, ProcessingResult listener) {
    		this.service = service;
    		this.request = request;
    		this.listener = listener;
		}

    @Override
    public void run() {
        String ttl = "Dodatki produktu";
        
        service.logger.log(Level.INFO, "Globkurier -> " + ttl);
        listener.start(ttl);

        try {
            final HttpResponse response = service.client.send(HttpMethod3.GET, "/product/addons", new JsonObject(), service.getCredentials(), request.toQuery());
            addons = new ProductAddons(response.getBody());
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
