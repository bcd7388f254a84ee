package unnamed;

import java.util.logging.Level;

/**
 * Fetches states or regions for the request. states stays null unless both the call and the
 * parsing succeed.
 */
class FetchStatesTask implements Runnable {
	
	StateList states;
	
	private ProcessingResult listener = null;
	private StatesRequest request;
	
    ApiRequestException apiError = null;
    ApiResponseException responseError = null;

    final GlobkurierService service;
    
    
    public FetchStatesTask(GlobkurierService service, StatesRequest request, ProcessingResult listener) {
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
            // All filters travel in the query string built by the request.
            final ApiResponse2 response = service.client.send(HttpMethod4.GET, "/states", new w(), service.getCredentials(), request.toQueryString());
            states = new StateList(response.getBody());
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
        	// Always runs after start, so the listener is closed even when an error was caught. An
        	// uncaught exception still skips the final log line.
        	listener.finish();
        }

        service.logger.log(Level.INFO, "Globkurier -> KONIEC -> " + ttl);
    }

    
  }
