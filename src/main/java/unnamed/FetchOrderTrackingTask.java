package unnamed;

import java.util.logging.Level;

/**
 * Fetches the tracking status for one tracking number.
 */
class FetchOrderTrackingTask implements Runnable {
	
	TrackingInfo tracking;
	
	private ProcessingResult listener = null;
	private String trackingNumber;	
    ApiRequestException apiError = null;
    ApiResponseException responseError = null;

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
        		// The request is built inside the try. If its constructor throws one of the caught
        		// types, it is reported to the listener like a failed call.
        		TrackingRequest req = new TrackingRequest(trackingNumber);

        		final ApiResponse2 response = service.client.send(HttpMethod4.GET, "/order/tracking", new w(), service.getCredentials(), req.toQueryString());
            tracking = new TrackingInfo(response.getBody());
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
        	// Runs on every path. tracking stays null after a caught error.
        	listener.finish();
        }

        service.logger.log(Level.INFO, "Globkurier -> KONIEC -> " + ttl);
    }

    
  }
