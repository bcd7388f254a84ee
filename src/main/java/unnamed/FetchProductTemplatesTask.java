package unnamed;

import java.util.logging.Level;

/**
 * Lists saved shipment templates, optionally narrowed by name.
 */
class FetchProductTemplatesTask implements Runnable {
	
	ProductTemplateList templates;
	
	private ProcessingResult listener = null;
	private String nameFilter;
	
    ApiRequestException apiError = null;
    ApiResponseException responseError = null;

    final GlobkurierService service;
    
    
    public FetchProductTemplatesTask(GlobkurierService service, String nameFilter, ProcessingResult listener) {
    		this.service = service;
    		this.nameFilter = nameFilter;
    		this.listener = listener;
		}

    @Override
    public void run() {
        String ttl = "Szablony przesyłek";
        
        service.logger.log(Level.INFO, "Globkurier -> " + ttl);
        listener.start(ttl);

        try {
            String search = "";
            // A null or empty filter sends no query at all, so every template is requested.
            // Otherwise only filters[name] is set.
            if (nameFilter != null && nameFilter.length() > 0) {
            		search = "?filters[name]=" + nameFilter;
            }

            final ApiResponse2 response = service.client.send(HttpMethod4.GET, "/order/productTemplate", new w(), service.getCredentials(), search);
            templates = new ProductTemplateList(response.getBody());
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
        	// Called on every path. templates stays null after a caught error, and v leaves both
        	// error fields null.
        	listener.finish();
        }

        service.logger.log(Level.INFO, "Globkurier -> KONIEC -> " + ttl);
    }

    
  }
