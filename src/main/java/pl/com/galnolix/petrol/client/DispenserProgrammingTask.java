/*
 * Sends a ProgrammingDispenser command to the petrol server and records any failure in error
 * instead of throwing. The caller fills the package-visible fields (dispenser number,
 * value-program flag, value, fuel code and user tag) before run. run copies them into the request
 * parameters, sends it over the PetrolClient connection and checks the reply. The error handling
 * matches the other dispenser tasks: a send failure marks the connection disconnected and ends as
 * the no-connection exception, and every handled failure is logged and stored as EPetrolUdrServer.
 */
package pl.com.galnolix.petrol.client;

import java.io.InvalidObjectException;
import java.util.logging.Level;

import pl.com.galnolix.petrol.common.EPetrolUdrServer;
import pl.com.galnolix.petrol.common.TPetrolCommonWorker;
import pl.com.galnolix.utilities.numbers.INumber;

import unnamed.ParamMap;
import unnamed.CommunicationException;
import unnamed.ReceiveData;
import unnamed.ReceiveDataType;
import unnamed.DataException;
import unnamed.AppLogger;

class DispenserProgrammingTask implements Runnable {

    private PetrolClient connection;
    private AppLogger logger;

    public DispenserProgrammingTask(PetrolClient connection, AppLogger logger) {
        this.connection = connection;
        this.logger = logger;
    }

    @Override
    public void run() {
        try {

            // utworzenie żądania
            ParamMap request = TPetrolCommonWorker.createUdr(
                    TPetrolCommonWorker.PSCommandType.ProgrammingDispenser);
            ParamMap params = new ParamMap();
            params.put("dispenserNumber", dispenserNumber);
            params.put("isValueProgram", valueProgram);
            // value must be set before run; if it is null, the NullPointerException here is not
            // one of the caught types and escapes run with error left unchanged.
            params.put("value", value.asBigDecimal());
            params.put("fuelCode", fuelCode);
            params.put("userTag", userTag);
            request.put("Params", params);

            // wysłanie zapytania do serwera
            ReceiveData response = null;
            // A send failure leaves response null. The check below then throws the no-connection
            // exception, which overwrites the error stored here.
            try {
                response = this.connection.getConnection().send(request);
            } catch (EPetrolUdrServer exc) {
                this.error = exc;
                this.connection.markDisconnected();
            } catch (CommunicationException e) {
                LogUtil.logWithException(logger, Level.SEVERE, "Błąd przy pobieraniu informacji z serwera", e);
                this.error = new EPetrolUdrServer("Błąd przy pobieraniu informacji z serwera", e);
                this.connection.markDisconnected();
            }

            // odebranie struktury
            if (response == null || response.getType() != ReceiveDataType.UdrStruct) {
                if (response == null) {
                    // This literal has the same text as LogUtil.NO_CONNECTION_MESSAGE. Because the
                    // catch below compares by content, it takes the short no-connection log path.
                    throw new EPetrolUdrServer("Brak łączności z Petrol Server'em");
                } else {
                    throw new EPetrolUdrServer("Wewnętrzny błąd komunikacji " + "żądano ReceiveDataType.UdrStruct otrzymano ReceiveDataType.UdrIterator");
                }
            } else {
                // The programming command returns no data to the caller; success shows only as
                // error staying null.
                if (TPetrolCommonWorker.isResultOK(response.getData())) {
                    response.getData().getRow("Return");
                } else {
                    TPetrolCommonWorker.generateException(response.getData());
                }
            }
        } catch (EPetrolUdrServer exc) {
            if (exc.getMessage().compareTo(LogUtil.NO_CONNECTION_MESSAGE) == 0) {
                LogUtil.log(logger, Level.SEVERE, LogUtil.NO_CONNECTION_MESSAGE);
            } else {
                LogUtil.logWithException(logger, Level.SEVERE, "Błąd przy pobieraniu informacji z serwera", exc);
            }
            this.error = exc;
        } catch (DataException e) {
            LogUtil.logWithException(logger, Level.SEVERE, "Błąd przy pobieraniu informacji z serwera", e);
            this.error = new EPetrolUdrServer("Błąd przy pobieraniu informacji z serwera", e);
        } catch (InvalidObjectException e) {
            LogUtil.logWithException(logger, Level.SEVERE, "Błąd przy pobieraniu informacji z serwera", e);
            this.error = new EPetrolUdrServer("Błąd przy pobieraniu informacji z serwera", e);
        }
    }

    int dispenserNumber;
    boolean valueProgram;
    String userTag;
    String fuelCode;
    INumber value;
    /**
     * Null unless run records a failure; read by the caller after run returns.
     */
    EPetrolUdrServer error = null;
}
