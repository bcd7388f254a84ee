/*
 * Looks up the tracking status for a tracking number and parses the reply into tracking. The
 * number is wrapped in an OrderNumberQuery, whose toQuery result becomes the query string, and the
 * GET carries an empty JSON body. Errors go to the listener, API and server errors are kept in
 * their fields, and tracking stays null after any failure.
 */
package unnamed;

import java.util.logging.Level;

class FetchOrderTrackingTask implements Runnable {
	
	TrackingInfo tracking;
	
	private ProcessingResult listener = null;
	private String trackingNumber;	
    ApiException apiError = null;
    ServerException responseError = null;

    final GlobkurierService service;

   
    public FetchOrderTrackingTask(GlobkurierService service, String trackingNumber, ProcessingResult listener) {
    		this.service = service;
    		this.trackingNumber = trackingNumber;
    		this.listener = listener;
	}

    @Override
    public void run() {
        String ttl = "Status zamówienia";
        
        service.logger.log(Level.INFO, "Globkurier -> " + ttl);
        listener.start(ttl);

        try {
        		// This object is built inside the try, so the finally block still calls
        		// listener.finish if building it fails.
        		OrderNumberQuery req = new OrderNumberQuery(trackingNumber);

        		final HttpResponse response = service.client.send(HttpMethod3.GET, "/order/tracking", new JsonObject(), service.getCredentials(), req.toQuery());
            tracking = new TrackingInfo(response.getBody());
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
