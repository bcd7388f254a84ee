/*
 * Requests the payment confirmation report for one shipment in JSON form and parses the reply into
 * result. The shipment is identified either by a hash or by a carrier number, as chosen by
 * useHash. Error handling follows the other tasks.
 */
package unnamed;

import java.util.logging.Level;

class FetchSalesMarginJsonTask implements Runnable {
	
	ShipmentResponse result;
	
	private ProcessingResult listener = null;
	private String hash;
	/**
	 * When true, hash is sent as the hash parameter; when false, the same string is sent as
	 * carrierNumber.
	 */
	private boolean useHash;

	ApiException apiError = null;
	ServerException responseError = null;

	final GlobkurierService service;

	public FetchSalesMarginJsonTask(GlobkurierService service, String hash, boolean useHash, ProcessingResult listener) {
		this.service = service;
		this.hash = hash;
		this.useHash = useHash;
		this.listener = listener;
	}

	@Override
	public void run() {
		String ttl = "Potwierdzenie oplacenia przesylki JSON";

		service.logger.log(Level.INFO, "Globkurier -> " + ttl);
		listener.start(ttl);

		try {
			String search = "";
			// type=json is always added; for example, useHash false with the value 123 gives
			// ?type=json&carrierNumber=123.
			if (useHash)
				search = "?type=json&hash=" + hash;
			else
				search = "?type=json&carrierNumber=" + hash;
			
			final HttpResponse reply = service.client.send(HttpMethod3.GET, "/report/salesMargin/confirmation", new JsonObject(), service.getCredentials(), search);
			result = new ShipmentResponse(reply.getBody());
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
