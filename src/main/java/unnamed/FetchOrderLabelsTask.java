/*
 * Downloads the labels for one order into the service's download directory and keeps the String
 * the client returns in labels. The order is picked by appending its hash to an orderHashes[]
 * query parameter. Listener and error-field handling match the other tasks.
 */
package unnamed;

import java.util.logging.Level;

class FetchOrderLabelsTask implements Runnable {
	
	String labels;
	
	private ProcessingResult listener = null;
	private String orderHash;

	ApiException apiError = null;
	ServerException responseError = null;

	final GlobkurierService service;

	public FetchOrderLabelsTask(GlobkurierService service, String orderHash, ProcessingResult listener) {
		this.service = service;
		this.orderHash = orderHash;
		this.listener = listener;
	}

	@Override
	public void run() {
		String ttl = "Etykieta zamówienia";

		service.logger.log(Level.INFO, "Globkurier -> " + ttl);
		listener.start(ttl);

		try {
			// The request always holds exactly one element of the orderHashes[] array; for
			// example, a hash abc gives ?orderHashes[]=abc.
			String search = "?orderHashes[]=" + orderHash;

			labels = service.client.download(HttpMethod3.GET, "/order/labels", new JsonObject(), true, service.getCredentials(), search, service.downloadDir);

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
