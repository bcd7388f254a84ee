/*
 * Queries pickup and drop-off points with filters taken from a ParcelLockerQuery and parses the
 * reply into points. The listener is started before the call and finished in a finally block. Each
 * caught failure adds one error message, and API or server failures are also kept in apiError or
 * responseError, so the caller can tell them apart after run returns. points stays null whenever
 * the call or the parsing fails.
 */
package unnamed;

import java.util.logging.Level;

class FetchPickupPointsTask implements Runnable {
	
	PickupPointList points;
	
	private ProcessingResult listener = null;
	private ParcelLockerQuery request;
	
    ApiException apiError = null;
    ServerException responseError = null;

    final GlobkurierService service;
    
    
    public FetchPickupPointsTask(GlobkurierService service, ParcelLockerQuery request, ProcessingResult listener) {
    		this.service = service;
    		this.request = request;
    		this.listener = listener;
		}

    @Override
    public void run() {
        String ttl = "Punkty nadania/odbioru";
        
        service.logger.log(Level.INFO, "Globkurier -> " + ttl);
        listener.start(ttl);

        try {
            // The whole filter comes from request.toQuery(), so the request must be set
            // before run.
            final HttpResponse response = service.client.send(HttpMethod3.GET, "/points", new JsonObject(), service.getCredentials(), request.toQuery());
            // points is assigned only after the constructor returns, so a partly parsed list is
            // never stored.
            points = new PickupPointList(response.getBody());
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
