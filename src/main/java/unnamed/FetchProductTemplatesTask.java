/*
 * Lists saved shipment templates, optionally narrowed by name, and parses the reply into
 * templates. With no filter the query string is empty, so the whole list is requested. As well as
 * the API and server errors that every task here handles, a failed UTF-8 encoding of the filter is
 * caught and reported to the listener without setting either error field.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.logging.Level;

class FetchProductTemplatesTask implements Runnable {
	
	ProductTemplateList templates;
	
	private ProcessingResult listener = null;
	private String nameFilter;
	
    ApiException apiError = null;
    ServerException responseError = null;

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
            // Null and empty filters are treated alike: neither sends a query string. A filter
            // such as "a b" is URL-encoded as UTF-8, which gives ?filters[name]=a+b.
            if (nameFilter != null && nameFilter.length() > 0) {
            		search = "?filters[name]=" + URLEncoder.encode(nameFilter, "UTF-8");
            }

            final HttpResponse response = service.client.send(HttpMethod3.GET, "/order/productTemplate", new JsonObject(), service.getCredentials(), search);
            templates = new ProductTemplateList(response.getBody());
        } catch (UnsupportedEncodingException e) {
        		listener.addMessage(LogSeverity.ERROR, e.getMessage());
        		e.printStackTrace();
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
