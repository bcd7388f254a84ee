package unnamed;

import java.util.logging.Level;

/**
 * Saves a shipment template. saveResult holds the raw reply body and is not parsed.
 */
class SaveProductTemplateTask implements Runnable {
	
	String saveResult;
	
	private ProcessingResult listener = null;
	private ProductTemplateRequest template;
	
    ApiRequestException apiError = null;
    ApiResponseException responseError = null;

    final GlobkurierService service;
    
    
    public SaveProductTemplateTask(GlobkurierService service, ProductTemplateRequest template, ProcessingResult listener) {
    		this.service = service;
    		this.template = template;
    		this.listener = listener;
		}

    @Override
    public void run() {
        String ttl = "Zapis szablonu przesyłki";
        
        service.logger.log(Level.INFO, "Globkurier -> " + ttl);
        listener.start(ttl);

        try {
            // Any status returned without an exception is accepted. The body is stored as is, so
            // callers interpret it themselves.
            final ApiResponse2 response = service.client.send(HttpMethod4.POST, "/order/productTemplate", template.toPayload(), service.getCredentials(), "");
            saveResult = response.getBody();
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
        	// Runs after a caught error too. saveResult then stays null, and for v neither error
        	// field is set.
        	listener.finish();
        }

        service.logger.log(Level.INFO, "Globkurier -> KONIEC -> " + ttl);
    }

    
  }
