/*
 * Gets the time ranges in which a parcel can be collected, for the conditions given by a
 * ServicePriceQuery, and parses the reply into timeRanges. The query string comes entirely from
 * request.toQuery(), and the GET body is an empty JSON object. The listener gets a start, one
 * error message for each caught failure, and a finish. apiError or responseError tells the caller
 * which failure occurred, and timeRanges then stays null.
 */
package unnamed;

import java.util.logging.Level;

class FetchPickupTimeRangesTask implements Runnable {
	
	PickupRanges timeRanges;
	
	private ProcessingResult listener = null;
	private ServicePriceQuery request;
	
    ApiException apiError = null;
    ServerException responseError = null;

    final GlobkurierService service;
    
    
    public FetchPickupTimeRangesTask(GlobkurierService service, ServicePriceQuery request, ProcessingResult listener) {
    		this.service = service;
    		this.request = request;
    		this.listener = listener;
		}

    @Override
    public void run() {
        String ttl = "Zakres czasowy odbioru paczki";
        
        service.logger.log(Level.INFO, "Globkurier -> " + ttl);
        listener.start(ttl);

        try {
            final HttpResponse response = service.client.send(HttpMethod3.GET, "/order/pickupTimeRanges", new JsonObject(), service.getCredentials(), request.toQuery());
            timeRanges = new PickupRanges(response.getBody());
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
