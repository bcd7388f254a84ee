/*
 * Saves a shipment template by POSTing its JSON and keeps the raw reply body, unparsed, in
 * saveResult. Unlike the fetch tasks, the body carries the data and the query string is empty. The
 * listener gets a start, one error message for each caught failure, and a finish from the finally
 * block. apiError or responseError records API or server failures, and saveResult stays null after
 * any failure.
 */
package unnamed;

import java.util.logging.Level;

class SaveProductTemplateTask implements Runnable {
	
	String saveResult;
	
	private ProcessingResult listener = null;
	private ParcelOrder template;
	
    ApiException apiError = null;
    ServerException responseError = null;

    final GlobkurierService service;
    
    
    public SaveProductTemplateTask(GlobkurierService service, ParcelOrder template, ProcessingResult listener) {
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
            final HttpResponse response = service.client.send(HttpMethod3.POST, "/order/productTemplate", template.toJson(), service.getCredentials(), "");
            saveResult = response.getBody();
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
