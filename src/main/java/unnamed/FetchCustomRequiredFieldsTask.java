/*
 * Asks for the fields that are required under given conditions and parses the reply into
 * requiredFields. The conditions travel only as a query string built by the request object, and
 * the JSON body is empty. A caller builds the task with the service, request and listener, runs
 * it, then reads requiredFields, apiError and responseError. A single run sets at most one of the
 * three.
 */
package unnamed;

import java.util.logging.Level;

class FetchCustomRequiredFieldsTask implements Runnable {
	
	CustomRequiredFields requiredFields;
	
	private ProcessingResult listener = null;
	private CustomRequiredFieldsRequest request;
	
    ApiException apiError = null;
    ServerException responseError = null;

    final GlobkurierService service;
    
    
    public FetchCustomRequiredFieldsTask(GlobkurierService service, CustomRequiredFieldsRequest request, ProcessingResult listener) {
    		this.service = service;
    		this.request = request;
    		this.listener = listener;
		}

    @Override
    public void run() {
        String ttl = "Pola wymagane warunkowo";
        
        service.logger.log(Level.INFO, "Globkurier -> " + ttl);
        listener.start(ttl);

        try {
            // The query string comes from toQueryString here, not from toQuery as in the other
            // tasks.
            final HttpResponse response = service.client.send(HttpMethod3.GET, "/order/customRequiredFields", new JsonObject(), service.getCredentials(), request.toQueryString());
            requiredFields = new CustomRequiredFields(response.getBody());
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
