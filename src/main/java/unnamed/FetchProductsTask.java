package unnamed;

import java.util.logging.Level;

/**
 * Fetches the product list for the request. products is null after run unless both the call and
 * the parsing succeed.
 */
class FetchProductsTask implements Runnable {
	
	ProductList products;
	
	private ProcessingResult listener = null;
	private ProductsRequest request;
	
    ApiRequestException apiError = null;
    ApiResponseException responseError = null;

    final GlobkurierService service;
    
    
    public FetchProductsTask(GlobkurierService service, ProductsRequest request, ProcessingResult listener) {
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
            // The query comes entirely from the request, and no body is sent.
            final ApiResponse2 response = service.client.send(HttpMethod4.GET, "/products", new w(), service.getCredentials(), request.toQueryString());
            products = new ProductList(response.getBody());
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
        	// Called whether or not an error was caught, so start and finish always pair once
        	// start has returned.
        	listener.finish();
        }

        service.logger.log(Level.INFO, "Globkurier -> KONIEC -> " + ttl);
    }

    
  }
