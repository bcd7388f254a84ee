/*
 * Sends a FuelPriceChange command with a barcode and a price to the petrol server and collects the
 * entries the server lists under "fails". The caller sets barcode and price before run. On an OK
 * result, run turns each row of the returned list into a TChangeFuelPrice in changes. Failures are
 * handled as in the other tasks: a send failure marks the connection disconnected, and every
 * handled failure is logged and stored as EPetrolUdrServer in error.
 */
package pl.com.galnolix.petrol.client;

import java.io.InvalidObjectException;
import java.util.logging.Level;

import pl.com.galnolix.petrol.common.EPetrolUdrServer;
import pl.com.galnolix.petrol.common.TChangeFuelPrice;
import pl.com.galnolix.petrol.common.TPetrolCommonWorker;
import pl.com.galnolix.utilities.numbers.INumber;

import unnamed.ParamMap;
import unnamed.CommunicationException;
import unnamed.ReceiveData;
import unnamed.ReceiveDataType;
import unnamed.DataRow;
import unnamed.DataList2;
import unnamed.DataException;
import unnamed.AppLogger;

class FuelPriceChangeTask implements Runnable {

    private PetrolClient connection;
    private AppLogger logger;

    public FuelPriceChangeTask(PetrolClient connection, AppLogger logger) {
        this.connection = connection;
        this.logger = logger;
    }

    @Override
    public void run() {
        try {

            // utworzenie żądania
            ParamMap request = TPetrolCommonWorker.createUdr(
                    TPetrolCommonWorker.PSCommandType.FuelPriceChange);
            ParamMap params = new ParamMap();
            params.put("barcode", barcode);
            // price must be set before run; a null price throws NullPointerException here, which
            // escapes run uncaught.
            params.put("price", price.asBigDecimal());
            request.put("Params", params);

            // wysłanie zapytania do serwera
            ReceiveData response = null;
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
                    throw new EPetrolUdrServer(LogUtil.NO_CONNECTION_MESSAGE);
                } else {
                    throw new EPetrolUdrServer("Wewnętrzny błąd komunikacji " + "żądano ReceiveDataType.UdrStruct otrzymano ReceiveDataType.UdrIterator");
                }
            } else {
                if (TPetrolCommonWorker.isResultOK(response.getData())) {
                    // The "fails" list comes from the Return row of the reply. changes is replaced
                    // only on this path, so a failed run leaves the previous array in place.
                    DataList2 failses = response.getData().getRow("Return").getList("fails");

                    // The array is sized to the list, giving one entry per row in list order. For
                    // example, three rows give a length of 3 filled at indexes 0, 1 and 2, and an
                    // empty list gives an empty array.
                    changes = new TChangeFuelPrice[failses.size()];

                    for (int i = 0; i < failses.size(); i++) {
                        // The cast expects every list element to be a DataRow; any other element
                        // throws ClassCastException, which is not caught here.
                        changes[i] = new TChangeFuelPrice((DataRow) failses.get(i));
                    }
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

    String barcode = null;
    INumber price = null;
    EPetrolUdrServer error = null;
    /**
     * Starts as an empty array, so a caller can iterate it without a null check even when run
     * failed or never ran.
     */
    TChangeFuelPrice[] changes = new TChangeFuelPrice[0];
}
