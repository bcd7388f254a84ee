/*
 * Fetches the products available for a parcel described by a ParcelSizeQuery and parses the reply
 * into products. The query's toQuery output is sent as the query string of a GET with an empty
 * JSON body. The listener is started before the request and finished in a finally block, with one
 * error message added for each caught failure. API and server failures are also kept in apiError
 * and responseError, and products stays null after any failure.
 */
package unnamed;

import java.util.logging.Level;

class FetchProductsTask implements Runnable {
	
	ProductList products;
	
	private ProcessingResult listener = null;
	private ParcelSizeQuery request;
	
    ApiException apiError = null;
    ServerException responseError = null;

    final GlobkurierService service;
    
    
    public FetchProductsTask(GlobkurierService service, ParcelSizeQuery request, ProcessingResult listener) {
    		this.service = service;
    		this.request = request;
    		this.listener = listener;
		}

    @Override
    public void run() {
        String ttl = "Produkty";
        
        service.logger.log(Level.INFO, "Globkurier -> " + ttl);
        listener.start(ttl);

        try {
            final HttpResponse response = service.client.send(HttpMethod3.GET, "/products", new JsonObject(), service.getCredentials(), request.toQuery());
            products = new ProductList(response.getBody());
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
