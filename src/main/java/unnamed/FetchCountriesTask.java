/*
 * Fetches the country list with a GET that carries an empty JSON body and no query string, and
 * parses the reply into countries. Failures are reported to the listener, and API and server
 * errors are also kept in apiError and responseError. countries stays null after any failure.
 * finish is called from a finally block, so the listener sees an end even when a catch ran.
 */
package unnamed;

import java.util.logging.Level;

class FetchCountriesTask implements Runnable {
	
	ServiceListResponse countries;
	
    private ProcessingResult listener = null;
    ApiException apiError = null;
    ServerException responseError = null;

    final GlobkurierService service;
    
    
    public FetchCountriesTask(GlobkurierService service, ProcessingResult listener) {
    	this.service = service;
    	this.listener = listener;
		}

    @Override
    public void run() {
        String ttl = "Kraje";

        service.logger.log(Level.INFO, "Globkurier -> " + ttl);
        listener.start(ttl);

        try {
            final HttpResponse response = service.client.send(HttpMethod3.GET, "/countries", new JsonObject(), service.getCredentials(), "");
            countries = new ServiceListResponse(response.getBody());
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
