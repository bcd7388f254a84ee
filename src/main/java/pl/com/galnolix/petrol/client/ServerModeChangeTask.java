/*
 * Asks the petrol server to switch to the PetrolServerMode given at construction and records any
 * failure in lastError instead of throwing. run sends a ChangeServerMode request over the
 * PetrolClient connection and checks that the reply is UdrStruct with an OK result. A send failure
 * marks the connection disconnected. Every handled failure is logged through LogUtil and stored as
 * EPetrolUdrServer.
 */
package pl.com.galnolix.petrol.client;

import java.io.InvalidObjectException;
import java.util.logging.Level;

import pl.com.galnolix.petrol.common.EPetrolUdrServer;
import pl.com.galnolix.petrol.common.TPetrolCommonWorker;

import unnamed.ParamMap;
import unnamed.CommunicationException;
import unnamed.ReceiveData;
import unnamed.ReceiveDataType;
import unnamed.DataException;
import unnamed.AppLogger;

class ServerModeChangeTask implements Runnable {

    private PetrolClient connection;
    private AppLogger logger;
    /**
     * Unlike the other tasks, this one stores its failure in lastError. It stays null when run
     * completes without a handled failure.
     */
    EPetrolUdrServer lastError = null;
    private IPetrolClientService.PetrolServerMode mode = null;

    public ServerModeChangeTask(IPetrolClientService.PetrolServerMode mode, PetrolClient connection, AppLogger logger) {
        this.connection = connection;
        this.logger = logger;
        this.mode = mode;
    }

    @Override
    public void run() {
        try {

            // utworzenie żądania
            ParamMap request = TPetrolCommonWorker.createUdr(
                    TPetrolCommonWorker.PSCommandType.ChangeServerMode);
            ParamMap params = new ParamMap();
            // The enum constant's name is sent as a string, so renaming a PetrolServerMode
            // constant changes what the server receives. A null mode throws NullPointerException
            // here, which escapes run.
            params.put("PetrolServerMode", mode.name());
            request.put("Params", params);

            // wysłanie zapytania do serwera
            ReceiveData response = null;
            // A send failure leaves response null, so the check below throws the no-connection
            // exception, and the outer catch overwrites the lastError set here with that
            // exception.
            try {
                response = this.connection.getConnection().send(request);
            } catch (EPetrolUdrServer exc) {
                lastError = exc;
                this.connection.markDisconnected();
            } catch (CommunicationException e) {
                LogUtil.logWithException(logger, Level.SEVERE, "Błąd przy pobieraniu informacji z serwera", e);
                lastError = new EPetrolUdrServer("Błąd przy pobieraniu informacji z serwera", e);
                this.connection.markDisconnected();
            }

            // odebranie struktury
            if (response == null || response.getType() != ReceiveDataType.UdrStruct) {
                if (response == null) {
                    throw new EPetrolUdrServer(LogUtil.NO_CONNECTION_MESSAGE);
                } else {
                    throw new EPetrolUdrServer("Wewnętrzny błąd komunikacji " + "żądano ReceiveDataType.UdrStruct otrzymano ReceiveDataType.UdrIterator");
                }
            } else {
                // Switching modes returns no data; success shows only as lastError staying null,
                // while a non-OK result goes to generateException.
                if (TPetrolCommonWorker.isResultOK(response.getData())) {
                    response.getData().getRow("Return");
                } else {
                    TPetrolCommonWorker.generateException(response.getData());
                }
            }
        } catch (EPetrolUdrServer exc) {
            // The no-connection case is logged as a single short line; other failures are logged
            // with their exception.
            if (exc.getMessage().compareTo(LogUtil.NO_CONNECTION_MESSAGE) == 0) {
                LogUtil.log(logger, Level.SEVERE, LogUtil.NO_CONNECTION_MESSAGE);
            } else {
                LogUtil.logWithException(logger, Level.SEVERE, "Błąd przy pobieraniu informacji z serwera", exc);
            }
            lastError = exc;
        } catch (DataException e) {
            LogUtil.logWithException(logger, Level.SEVERE, "Błąd przy pobieraniu informacji z serwera", e);
            lastError = new EPetrolUdrServer("Błąd przy pobieraniu informacji z serwera", e);
        } catch (InvalidObjectException e) {
            LogUtil.logWithException(logger, Level.SEVERE, "Błąd przy pobieraniu informacji z serwera", e);
            lastError = new EPetrolUdrServer("Błąd przy pobieraniu informacji z serwera", e);
        }
    }
}
