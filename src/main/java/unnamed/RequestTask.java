/*
 * Handles one message received on the socket, on its own thread. A request (type 0) is dispatched
 * by method name to the PosService and answered on the outgoing event with an envelope echoing its
 * id, carrying state 0 and any result data, or state 1 with error details. A response (type 1) is
 * stored in the client's pendingResponses under its id for a thread waiting in ScdSocketClient.
 * The separate thread matters because status pushes block until their reply arrives, and that
 * reply is stored by another RequestTask.
 */
package unnamed;

import java.util.logging.Level;

class RequestTask implements Runnable {
    final Object[] args;
    final ScdSocketClient client;

    RequestTask(ScdSocketClient client, Object[] args) {
        this.client = client;
        this.args = args;
    }

    @Override
    public void run() {
        // Set to 1 by state-changing methods and checked after the reply is sent, to decide
        // whether to push a fresh POS status. Stays 0 when the call throws, because it is assigned
        // only after the call returns.
        int sendStatus = 0;
        try {
            // When the socket payload was not an org.json object it arrives raw, this cast fails,
            // and the outer catch only logs it, so nothing is answered.
            JsonObject message = (JsonObject)this.args[0];
            
            client.logger.log(Level.FINE, "<- " + message.toString(2));

            String id = message.getString("id");
            String methodName = message.getString("method");
            // A missing type defaults to -1, which matches neither branch, so such messages get no
            // further handling after the incoming trace.
            int type = message.getInt("type", -1);

            // type 0 = request, type 1 = response
            if (type == 0) {
                JsonObject arguments = message.getJsonObject("arguments");
                // valueOf throws IllegalArgumentException for an unknown name; that escapes to the
                // outer catch, so the peer receives no reply.
                PosMethod method = PosMethod.valueOf(methodName);
                // Reply envelope: id and method echo the request, type 1 marks it as a response,
                // and results.response carries source, state and error, with method-specific data
                // added beside it in results.
                JsonObject response = new JsonObject();
                response.put("id", id);
                response.put("method", methodName);
                response.put("type", 1);
                response.put("arguments", JsonObject.EMPTY);
                JsonObject results = new JsonObject();
                JsonObject responseInfo = new JsonObject();
                responseInfo.put("source", methodName);
                results.put("response", responseInfo);
                response.put("results", results);

                try {
                    switch(method) {
                        case PosTest:
                        client.posService.test(arguments);
                        break;
                        case PosLogIn:
                        client.posService.login(arguments);
                        sendStatus = 1;
                        break;
                        case PosLogOut:
                        client.posService.logout(arguments);
                        sendStatus = 1;
                        break;
                        case PosGetError:
                        results.put("details", client.posService.getError(arguments));
                        sendStatus = 1;
                        break;
                        case PosOpenTransaction:
                        client.posService.openTransaction(arguments);
                        sendStatus = 1;
                        break;
                        case PosVoidTransaction:
                        client.posService.voidTransaction(arguments);
                        sendStatus = 1;
                        break;
                        case PosCloseTransaction:
                        client.posService.closeTransaction(arguments);
                        break;
                        case PosGetCustomerData:
                        results.put("customers", client.posService.getCustomerData(arguments));
                        break;
                        case PosGetGroupData:
                        results.put("groups", client.posService.getGroupData(arguments));
                        break;
                        case PosGetProductData:
                        results.put("products", client.posService.getProductData(arguments));
                        break;
                        case PosAddProduct:
                        client.posService.addProduct(arguments);
                        break;
                        case PosRemovePosition:
                        client.posService.removePosition(arguments);
                        sendStatus = 1;
                        break;
                        case PosAddDiscount:
                        client.posService.addDiscount(arguments);
                        sendStatus = 1;
                        break;
                        case PosAddCustomDiscount:
                        client.posService.addCustomDiscount(arguments);
                        sendStatus = 1;
                        break;
                        case PosRemoveDiscount:
                        client.posService.removeDiscount(arguments);
                        sendStatus = 1;
                        break;
                        case PosSetCustomer:
                        client.posService.setCustomer(arguments);
                        sendStatus = 1;
                        break;
                        case PosClearCustomer:
                        client.posService.clearCustomer(arguments);
                        sendStatus = 1;
                        break;
                        case PosPerformWeighting:
                        results.put("data", client.posService.performWeighting(arguments));
                        break;
                        case PosCalculatePrice:
                        results.put("output", client.posService.calculatePrice(arguments));
                        break;
                        case PosPerformPayment:
                        client.posService.performPayment(arguments);
                        break;
                        case PosGetProperties:
                        results.put("properties", client.posService.getProperties(arguments));
                        break;
                        case PosReportScdProperties:
                        client.posService.reportScdProperties(arguments);
                        break;
                        case PosGetStatus:
                        results.put("status", client.posService.getStatus(arguments));
                        break;
                        case PosCancelTask:
                        client.posService.cancelTask(arguments);
                        break;
                        case PosPerformPrinting:
                        client.posService.performPrinting(arguments);
                        break;
                        case PosInvokeEvent:
                        client.posService.invokeEvent(arguments);
                        break;
                        case PosReportScdStatus:
                        client.posService.reportScdStatus(arguments);
                        break;
                        case PosGetGastroMenuData:
                        client.posService.getGastroMenuData(arguments);
                        sendStatus = 1;
                        break;
                        default:
                        throw new PosException("Nieznany event", "", "", 200);
                    }

                    // Reached only when the handler returned normally: state 0 with an empty error
                    // object means success.
                    responseInfo.put("state", 0);
                    responseInfo.put("error", JsonObject.EMPTY);
                } catch (PosException exception) {
                    JsonObject error = new JsonObject();
                    error.put("code", exception.getCode());
                    error.put("logMessage", exception.getLogMessage());
                    // scdMessage is a two-element array: the message first, then its details.
                    JsonArray scdMessage = new JsonArray();
                    scdMessage.add(exception.getScdMessage());
                    scdMessage.add(exception.getScdDetails());
                    error.put("scdMessage", scdMessage);
                    responseInfo.put("error", error);
                    // State 1 signals failure to the peer.
                    responseInfo.put("state", 1);
                }

                client.logger.log(Level.FINE, "-> " + response.toString(2));
                // The reply is emitted before the status push below, so the peer receives the
                // method's result first.
                client.socket.emit("POS-SCD1", new Object[]{response});

                if (sendStatus != 0) {
                    // sendPosStatus blocks until the peer answers with a type 1 message or the
                    // timeout passes, so this thread waits here while another RequestTask stores
                    // that answer.
                    client.sendPosStatus((JsonObject)client.posService.getStatus(new JsonObject()));
                }
            } else if (type == 1) {
                // Hands the reply to awaitResponse, which polls this map by the same id.
                client.pendingResponses.put(id, message);
            }
        } catch (Throwable throwable) {
            client.logger.log(Level.SEVERE, "Błąd przetwarzania zdarzenia:" + throwable.getLocalizedMessage(), throwable);
        }

    }
}
