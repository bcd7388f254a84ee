/*
 * Socket.IO client linking this POS side to its peer. connect must run first: it creates the
 * socket, logs lifecycle events, and hands each message on the incoming event to a new RequestTask
 * thread. Outgoing requests get a random UUID id, are emitted on the outgoing event, and the
 * caller blocks polling pendingResponses until RequestTask stores the reply with that id, or the
 * timeout ends the wait with null.
 */
package unnamed;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.util.HashMap;
import java.util.UUID;
import java.util.logging.Level;

public class ScdSocketClient {
	
	private final String incomingEvent = "SCD1-POS";
	private final String outgoingEvent = "POS-SCD1";

	private final int typeRequest = 0;
	private final int typeResponse = 1;

	/** How long a request waits for its reply, in milliseconds. */
	int responseTimeoutMillis = 15 * 1000;

	final AppLogger logger;
	final PosService posService;
	
	private String host;	
	private int port;	
	
	Socket socket;	
	
	/**
	 * Written by RequestTask threads and read by threads waiting in awaitResponse, hence the
	 * synchronized accessors.
	 */
	volatile HashMap pendingResponses = new HashMap() {
		@Override
		public synchronized Object get(Object key) { return super.get(key); }
		@Override
		public synchronized Object put(Object key, Object value) { return super.put(key, value); }
		@Override
		public synchronized Object remove(Object key) { return super.remove(key); }
		@Override
		public synchronized boolean containsKey(Object key) { return super.containsKey(key); }
	};

	ScdSocketClient(AppLogger logger, PosService posService, String host, int port) {
		this.logger = logger;
		this.posService = posService;

		this.host = host;
		this.port = port;
	}

	// START / STOP ----------------------------------------------------------------------------------------------------
	
	public void connect() {
		try {
			logger.log(Level.FINE, "Inicjalizacja klienta.");

			socket = IO.socket(String.format("http://%s:%d", host, port));
			
			socket.on("connect", (args) -> { 
				logServerEvent("EVENT_CONNECT", args);
			});
			
			socket.on("connect_error", (args) -> { 
				logServerEvent("EVENT_CONNECT_ERROR", args);
			});
			
			socket.on("connect_timeout", (args) -> { 
				logServerEvent("EVENT_CONNECT_TIMEOUT", args);
			});
			
			socket.on("connecting", (args) -> { 
				logServerEvent("EVENT_CONNECTING", args);
			});
			
			socket.on("disconnect", (args) -> { 
				logServerEvent("EVENT_DISCONNECT", args);
			});
			
			socket.on("error", (args) -> { 
				logServerEvent("EVENT_ERROR", args);
			});
			
			socket.on("message", (args) -> { 
				logServerEvent("EVENT_MESSAGE", args);
			});
			
			socket.on("reconnect", (args) -> { 
				logServerEvent("EVENT_RECONNECT", args);
			});
			
			socket.on("reconnect_attempt", (args) -> { 
				logServerEvent("EVENT_RECONNECT_ATTEMPT", args);
			});
			
			socket.on("reconnect_error", (args) -> { 
				logServerEvent("EVENT_RECONNECT_ERROR", args);
			});
			
			socket.on("reconnect_failed", (args) -> { 
				logServerEvent("EVENT_RECONNECT_FAILED", args);
			});
			
			socket.on("reconnecting", (args) -> { 
				logServerEvent("EVENT_RECONNECTING", args);
			});

			socket.on(incomingEvent, (args) -> { 
				// Payloads arriving as org.json objects are re-parsed from their text into
				// JsonObject, the type RequestTask casts args[0] to; anything else is forwarded
				// unchanged.
				sendAsync(args.length > 0 && args[0] instanceof org.json.JSONObject ? new Object[] { new JsonObject(args[0].toString()) } : args);
			});
			
			socket.connect();
		}
		catch (Exception exception) {
			// Failures while building the socket are only logged; socket may then stay null.
			logger.log(Level.SEVERE, "Błąd inicjalizacja klienta", exception);
		}
	}

	public void disconnect() {
		try {
			// Throws if connect never assigned socket; that is caught and logged like any other
			// failure.
			socket.disconnect();
		}
		catch (Exception exception) {
			logger.log(Level.SEVERE, "Błąd zamykania klienta", exception);
		}
	}

	// REQUESTS --------------------------------------------------------------------------------------------------------

	public void sendPaymentStatus(JsonObject status) {
		// Blocks until the peer replies or the wait times out, because sendRequest waits on the
		// request id; the reply is discarded.
		JsonObject arguments = new JsonObject();
		arguments.put("status", status);

		sendRequest(ScdMethod.ScdReportPaymentStatus, arguments);
	}

	/**
	 * Same blocking round trip as sendPaymentStatus; RequestTask calls it after state-changing
	 * methods.
	 */
	public void sendPosStatus(JsonObject status) {
		JsonObject arguments = new JsonObject();
		arguments.put("status", status);

		sendRequest(ScdMethod.ScdReportPosStatus, arguments);
	}

	private void sendAsync(Object... args) {
		// One new thread per incoming message, so a task blocked in a status push does not stop
		// the reply it waits for from being handled.
		new Thread(new RequestTask(this, args)).start();
	}
	private JsonObject sendRequest(ScdMethod method, JsonObject arguments) {
		// The peer must echo this random id back so awaitResponse can match the reply.
		String id = UUID.randomUUID().toString();
		
		JsonObject request = new JsonObject();
		request.put("id", id);
		request.put("method", method);
		request.put("type", typeRequest);
		request.put("arguments", arguments);
		request.put("results", JsonObject.EMPTY);
	
		logger.log(Level.FINE, "-> " + request.toString(2));
	
		// Emitted before waiting; a reply stored before awaitResponse starts is still found, since
		// the map keeps it until read.
		socket.emit(outgoingEvent, request);

		return awaitResponse(id);
	}
	
	// Polls until a response with the given id has been stored by the incoming message handler.
	private JsonObject awaitResponse(String id) {
		// The map is checked every 50 ms. With no reply within responseTimeoutMillis, the wait ends
		// with null.
		for (long deadline = System.currentTimeMillis() + responseTimeoutMillis; System.currentTimeMillis() < deadline; ) {
			JsonObject response = (JsonObject) this.pendingResponses.get(id);
			
			if (response != null) {
				// Removing on a hit keeps consumed replies out of the map.
				this.pendingResponses.remove(id);
				
				return response;
			}
			
			// With the default 15000 ms timeout and 50 ms pauses, this checks roughly 300 times
			// before giving up.
			ThreadUtils.sleep(50);
		}
		return null;
	}

	// EVENTS ----------------------------------------------------------------------------------------------------------

	private void logServerEvent(String event, Object... args) {
		logger.log(Level.FINE, "Server event: " + event);

		for (Object arg: args) {
			logger.log(Level.FINE, " - arg: " + arg);
		}
	}

}
