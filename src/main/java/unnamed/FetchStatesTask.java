/*
 * Fetches the states or regions for a country given by a CountryQuery and parses the reply into
 * states. run logs, starts the listener, sends a GET with the query's toQuery string and an empty
 * JSON body, and finishes the listener in a finally block. API and server failures are kept in
 * apiError and responseError, and states is null after any failure.
 */
package unnamed;

import java.util.logging.Level;

class FetchStatesTask implements Runnable {
	
	StateList states;
	
	private ProcessingResult listener = null;
	private CountryQuery request;
	
    ApiException apiError = null;
    ServerException responseError = null;

    final GlobkurierService service;
    
    
    public FetchStatesTask(GlobkurierService service, CountryQuery request, ProcessingResult listener) {
    		this.service = service;
    		this.request = request;
    		this.listener = listener;
		}

    @Override
    public void run() {
        String ttl = "Stany/regiony";
        
        service.logger.log(Level.INFO, "Globkurier -> " + ttl);
        listener.start(ttl);

        try {
            final HttpResponse response = service.client.send(HttpMethod3.GET, "/states", new JsonObject(), service.getCredentials(), request.toQuery());
            states = new StateList(response.getBody());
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
