/*
 * Sends three kinds of requests to a delivery-tracking HTTP service through one HttpRequestSender
 * built from the base URL, passing the same token on every call. Each method targets a fixed path
 * and wraps the response body in a typed response object. ApiException and ServerException are
 * printed and rethrown, while a caught ApiFailureException makes the method return null.
 * getOrderDetails and syncEmployees write a start and an end log line; syncOrders writes neither.
 */
package unnamed;

import java.util.logging.Level;

public class DeliveryApiClient {
	private final String orderDetailsPath = "/Order/GetOrderDetails";
	private final String employeeSyncPath = "/Employee/Sync";
	private final String orderSyncPath = "/Order/Sync";
	
	private AppLogger logger;
	private String token;
	private HttpRequestSender client;
	private final String logPrefix = "SmartDeliveryTrack -> ";
	
	public DeliveryApiClient(AppLogger logger, String baseUrl, String token) {
		super();
		this.logger = logger;
		this.client = new HttpRequestSender(logger, baseUrl);
		this.token = token;
	}
	
	public OrderDetailsResponse getOrderDetails(OrderDetailsQuery query) throws ApiException, ServerException {		
		OrderDetailsResponse result = null;
		String title = "Szczegoly zamowien";
		logger.log( Level.INFO,logPrefix+ title );
		try {
			// The GET sends an empty JSON body and carries its filters in the query string, for
			// example ?fDLocationId=5&orderExternalIds=A1.
			HttpResponse response = client.send(HttpMethod3.GET, orderDetailsPath, new JsonObject(), token, query.toQueryString());
			result = new OrderDetailsResponse(response.getBody());
		} catch (ApiFailureException e) {
			e.printStackTrace();
		} catch(ApiException a) {
			a.printStackTrace();
			throw a;
		} catch(ServerException a) {
			a.printStackTrace();
			throw a;
		} finally {
			// Runs after success, after a rethrow and after a caught failure, so each start line
			// gets a matching end line.
			logger.log( Level.INFO, logPrefix + "KONIEC -> " + title);
		}
		return result;
	}
	
	public EmployeeSyncResponse syncEmployees(EmployeeSyncRequest request) throws ApiException, ServerException {		
		EmployeeSyncResponse result = null;
		String title = "Synchronizacja kierowcow";
		logger.log( Level.INFO, logPrefix+ title );
		try {
			// The request's JSON goes in the POST body and the query string is empty.
			HttpResponse response = client.send(HttpMethod3.POST, employeeSyncPath, request.toJson(), token, "");
			result = new EmployeeSyncResponse(response.getBody());
		} catch (ApiFailureException e) {
			e.printStackTrace();
		} catch(ApiException a) {
			a.printStackTrace();
			throw a;
		} catch(ServerException a) {
			a.printStackTrace();
			throw a;
		} finally {
			logger.log( Level.INFO, logPrefix + "KONIEC -> " + title);
		}
		return result;
	}
	
	public OrderSyncResponse syncOrders(OrderSyncRequest request) throws ApiException, ServerException {
		OrderSyncResponse result = null;
		try {
			HttpResponse response = client.send(HttpMethod3.POST, orderSyncPath, request.toJson(), token, "");
			result = new OrderSyncResponse(response.getBody());				
		} catch (ApiFailureException e) {
			e.printStackTrace();
		} catch(ApiException a) {
			a.printStackTrace();
			throw a;
		} catch (ServerException a) {
			a.printStackTrace();
			throw a;
		}
		return result;
	}		
	
}
