/*
 * Sends one dispenser command to the petrol server and records the outcome in the package-visible
 * error field instead of throwing. A caller first picks the command with one of the command
 * methods, which store commandType and, where needed, a dispenser number; nothing is sent until
 * run is called. run builds the request with TPetrolCommonWorker.createUdr, sends it over the
 * PetrolClient connection and checks the reply type and result. Send failures mark the connection
 * disconnected, and every handled failure is logged through LogUtil and stored in error.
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

class DispenserCommandTask implements Runnable {

    private PetrolClient connection;
    private AppLogger logger;

    public DispenserCommandTask(PetrolClient connection, AppLogger logger) {
        this.connection = connection;
        this.logger = logger;
    }

    @Override
    public void run() {
        try {

            // utworzenie żądania
            ParamMap request = TPetrolCommonWorker.createUdr(commandType);
            ParamMap params = new ParamMap();
            // Only the five single-dispenser commands carry a dispenserNumber;
            // ForceLockAllDispenser and ForceUnlockAllDispenser fall to default and send an empty
            // Params map.
            switch (commandType) {
                case FreeDispenser:
                case ForceLockDispenser:
                case ForceUnlockDispenser:
                case ForceIncrementQueue:
                case UnprogramDispenser:
                    params.put("dispenserNumber", dispenserNumber);
                    break;
                default:
                    break;
            }
            request.put("Params", params);

            // wysłanie zapytania do serwera
            ReceiveData response = null;
            // A send failure is caught here, so response stays null and the null check below
            // throws the no-connection exception. The outer catch then replaces error with that
            // exception. For example, an EPetrolUdrServer from send is stored at first, but error
            // ends up holding the generic no-connection exception, logged without a stack trace.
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
                // A successful command yields no data to the caller; success shows only as no
                // failure being recorded. A non-OK result goes to generateException, and any
                // EPetrolUdrServer, DataException or InvalidObjectException raised there reaches
                // the catches below.
                if (TPetrolCommonWorker.isResultOK(response.getData())) {
                    response.getData().getRow("Return");
                } else {
                    TPetrolCommonWorker.generateException(response.getData());
                }
            }
        } catch (EPetrolUdrServer exc) {
            // Messages are compared by content, so the no-connection case is logged as one short
            // line, while other server errors are logged with their exception.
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

    /**
     * Holds the failure recorded by run, always wrapped as EPetrolUdrServer; it stays null when no
     * handled failure occurred. The caller reads it after run completes.
     */
    EPetrolUdrServer error = null;
    private TPetrolCommonWorker.PSCommandType commandType = null;
    /**
     * Read only for the five single-dispenser commands; the all-dispenser methods leave whatever
     * value was set before.
     */
    private int dispenserNumber;

    /**
     * Each command method only records what to send; one of them must be called before run,
     * because run switches on commandType.
     */
    void lockDispenser(int dispenserNumber) {
        this.commandType = TPetrolCommonWorker.PSCommandType.ForceLockDispenser;
        this.dispenserNumber = dispenserNumber;
    }

    void lockAllDispensers() {
        this.commandType = TPetrolCommonWorker.PSCommandType.ForceLockAllDispenser;
    }

    void unlockDispenser(int dispenserNumber) {
        this.commandType = TPetrolCommonWorker.PSCommandType.ForceUnlockDispenser;
        this.dispenserNumber = dispenserNumber;
    }

    void incrementQueue(int dispenserNumber) {
        this.commandType = TPetrolCommonWorker.PSCommandType.ForceIncrementQueue;
        this.dispenserNumber = dispenserNumber;
    }

    void unlockAllDispensers() {
        this.commandType = TPetrolCommonWorker.PSCommandType.ForceUnlockAllDispenser;
    }

    void freeDispenser(int dispenserNumber) {
        this.commandType = TPetrolCommonWorker.PSCommandType.FreeDispenser;
        this.dispenserNumber = dispenserNumber;
    }

    void unprogramDispenser(int dispenserNumber) {
        this.commandType = TPetrolCommonWorker.PSCommandType.UnprogramDispenser;
        this.dispenserNumber = dispenserNumber;
    }
}
