/*
 * Maps a configured service name to a card payment driver and returns it. Names with the first
 * prefix choose among four variants; every other name is compared case-insensitively, branch by
 * branch, and a name that matches nothing throws. Before choosing, it supplies default receipt
 * data when none is given and builds four subdirectory paths under dataDir, adding a separator
 * only when dataDir has none at its end. Four branches read a connection type from the config:
 * "RS232" uses the passed serial port with a serial connect string, and any other value creates a
 * new serial port object and joins a host and port from the config.
 */
package unnamed;

import java.io.File;
import java.net.ServerSocket;

import pl.com.galnolix.cardpayment.mpay.MPayDriverFactory;
import pl.com.galnolix.cardpayment.uposeft.UposeftDriverFactory;
import pl.com.galnolix.cardpayment.uposeft2.Uposeft2DriverFactory;
import pl.com.galnolix.cardpayment.vemat.VematDriverFactory;
import pl.com.galnolix.cashierevents.CashierEventListener;
import pl.com.galnolix.cashierevents.CashierEvents;
import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.serialport.ISerialPort;
import pl.com.galnolix.serialport.SerialPortFactory;

public class CardServiceFactory
{
    /**
     * Tworzy serwis obsługi kart płatniczych.
     *
     * @param rodzajSerwisu nazwa serwisu
     * @param dataDir katalog na dane
     */
    public static PaymentProcess createCardService( final String rodzajSerwisu, final String dataDir, String regionalSettingsID, String hostname, String port, AppLogger logger, AppLogger log, AppLogger reportDisplay, ReceiptData rcp, ISerialPort sp, Printer printer, TerminalConfig config, ServerSocket serverSocket ) throws Exception
    {
        PaymentProcess cardService;

        // One options object per call, shared by every driver that takes one.
        final SoapTransportOptions soapTransportOptions = new SoapTransportOptions();

        if( rcp == null ) {
            // Replaced before any branch runs, so no driver is handed a null receipt argument from
            // this method.
            rcp = CardServiceDefaults.getDefaultReceiptData();
        }

        // A data directory with or without a trailing separator gives the same path, for example
        // data and data/ both give data/cardReports on a system using slashes.
        final String cardReportsDir = dataDir + (dataDir.endsWith( File.separator ) ? "" : File.separator) + "cardReports";
        final String cardReceiptDir = dataDir + (dataDir.endsWith( File.separator ) ? "" : File.separator) + "cardReceipts";
        final String cardDataDir = dataDir + (dataDir.endsWith( File.separator ) ? "" : File.separator) + "cardData";
        final String cardLogDir = dataDir + (dataDir.endsWith( File.separator ) ? "" : File.separator) + "cardLogs";
        // A fixed false value passed to every driver that takes a debug flag.
        final boolean DebugMode = false;

        final boolean UposNeoNeedAutologin = true;
        final String appName = "PC-Market 7";
        // Holds the install path, and both values are used only by one branch.
        final String appBuild = AppLauncher.getInstallPath();

        // The prefix test is case-sensitive while the inner comparisons are not, so a variant name
        // typed in lower case fails here and reaches the final throw.
        if( rodzajSerwisu.startsWith( "Upos" ) ) { // UPOS
            if( rodzajSerwisu.equalsIgnoreCase( "UposDemo" ) ) {
                cardService = UposeftDriverFactory.create( config, printer, rcp, soapTransportOptions, DebugMode );
            } else if( rodzajSerwisu.equalsIgnoreCase( "Upos" ) ) {
                cardService = UposeftDriverFactory.create( config, printer, rcp, log, soapTransportOptions );
            } else if( rodzajSerwisu.equalsIgnoreCase( "UposEMV" ) ) {
                cardService = Uposeft2DriverFactory.create( rodzajSerwisu, config, printer, rcp, logger, log );
            } else if( rodzajSerwisu.equalsIgnoreCase( "UposEMV3" ) ) {
                // Same factory as the branch above; the service name passed on is the only
                // difference between the two calls.
                cardService = Uposeft2DriverFactory.create( rodzajSerwisu, config, printer, rcp, logger, log );
            } else {
                throw new Exception( "Nie istnieje serwis kart płatniczych o nazwie " + rodzajSerwisu );
            }
        } else if( rodzajSerwisu.equalsIgnoreCase( "Celto" ) ) {
            cardService = CeltoDriverFactory.create( config, logger, printer );
        } else if( rodzajSerwisu.equalsIgnoreCase( "CeltoI3070" ) ) {
            cardService = CeltoI3070DriverFactory.create( config, logger, printer );
        } else if( rodzajSerwisu.equalsIgnoreCase( "CSTicket" ) ) {
            cardService = CsTicketDriverFactory.create( config, logger, printer,
                    (CashierEventListener) CashierEvents.getInstance() );
        } else if( rodzajSerwisu.equalsIgnoreCase( "SkiWin" ) ) {
            cardService = SkiWinDriverFactory.create( config, logger, printer );
        } else if( rodzajSerwisu.equalsIgnoreCase( "MPay" ) ) {
            // This driver gets its own subdirectory of dataDir, built the same way as the four
            // paths above.
            cardService = MPayDriverFactory.create( config, logger, dataDir + (dataDir.endsWith( File.separator ) ? "" : File.separator) + "mPay" );
        } else if( rodzajSerwisu.equalsIgnoreCase( "Elavon" ) ) {
            cardService = ElavonDriverFactory.create( sp, config, logger );
        } else if( rodzajSerwisu.equalsIgnoreCase( "ElavonTCPIP" ) ) {
            // Same factory as the serial branch above, called without a serial port.
            cardService = ElavonDriverFactory.create( config, logger );
        } else if( rodzajSerwisu.equalsIgnoreCase( "Polcard26" ) ) {
            cardService = TerminalFactory.create( sp, config, logger );
        } else if( rodzajSerwisu.equalsIgnoreCase( "eService" ) ) {
            cardService = EServiceDriverFactory.create( sp, config, logger, DebugMode );
        } else if( rodzajSerwisu.equalsIgnoreCase( "PolePlatn" ) ) {
            cardService = EServiceDriverFactory.createPolePlatn( sp, config, logger, DebugMode );
        } else if( rodzajSerwisu.equalsIgnoreCase( "PayTel" ) ) {
            cardService = PayOneDriverProvider.create( sp, config, logger );
        } else if( rodzajSerwisu.equalsIgnoreCase( "Smoopay" ) ) {
            cardService = SmoopayDriverFactory.create( config, printer, logger );
        } else if( rodzajSerwisu.equalsIgnoreCase( "PeP" ) ) {
            cardService = PePDriverFactory.create( sp, config, printer, rcp, logger, reportDisplay, DebugMode, cardReportsDir, soapTransportOptions, false, appName, appBuild );
        } else if( rodzajSerwisu.equalsIgnoreCase( "Elavon2" ) ) {
            // The passed server socket is used when given; otherwise port 5190 is bound here and
            // closed again if the driver cannot be created.
            final ServerSocket elavonSocket = serverSocket != null ? serverSocket : new ServerSocket( 5190 );
            try {
                cardService = Elavon2DriverFactory.create( config, printer, rcp, logger, reportDisplay, dataDir, elavonSocket, cardReportsDir, DebugMode, soapTransportOptions );
            } catch( Exception e ) {
                // Only a socket bound in this branch is closed; a socket the caller passed in
                // stays open, and the original exception is rethrown.
                if( elavonSocket != serverSocket ) {
                    elavonSocket.close();
                }
                throw e;
            }
        } else if( rodzajSerwisu.equalsIgnoreCase( "Vemat" ) ) {
            cardService = VematDriverFactory.create( config, logger, dataDir );
        } else if( rodzajSerwisu.equalsIgnoreCase( "FirstData" ) ) {
            cardService = FirstDataDriverFactory.create( sp, config, printer, rcp, logger, reportDisplay, DebugMode, cardReportsDir, soapTransportOptions, false );
        } else if( rodzajSerwisu.equalsIgnoreCase( "eService2" ) ) {
            cardService = EService2DriverFactory.create( sp, config, printer, rcp, logger, logger, DebugMode, cardReportsDir, soapTransportOptions, UposNeoNeedAutologin );
        } else if( rodzajSerwisu.equalsIgnoreCase( "ITCard" ) ) {
            cardService = ConnectionFactory2.createConnection( sp, config, logger, DebugMode );
        } else if( rodzajSerwisu.equalsIgnoreCase( "PayTel2" ) ) {
            cardService = PayTel2DriverFactory.create( sp, config, printer, rcp, logger, logger, DebugMode, cardReportsDir, soapTransportOptions, UposNeoNeedAutologin );
        } else if( rodzajSerwisu.equalsIgnoreCase( "ITCard2" ) ) {
            // equals is case-sensitive, so any value other than exactly RS232, including a
            // lower-case one, selects the network connection; a config without the key uses
            // serial.
            final String typPolaczenia = config.getString( "ITCard2_TypeConnection", "RS232" );
            String connectionString;
            ISerialPort serialPort;
            if( typPolaczenia.equals( "RS232" ) ) {
                serialPort = sp;
                connectionString = config.getString( "ITCard2_ConnectStringRS232", "Port:COM1|Speed:BR115200|Parity:PARITY_NONE|StopBits:STOPBITS_1|DataBits:DATABITS_8" );
            } else {
                // A new serial port object from the factory is passed instead of sp when the
                // network is chosen.
                serialPort = SerialPortFactory.createSerialPort();
                // The result is host and port joined by a semicolon, taken from two config keys
                // with defaults.
                connectionString = config.getString( "ITCard2_ConnectStringEthernetIP", "192.168.0.100" ) + ";"
                        + config.getString( "ITCard2_ConnectStringEthernetPort", 100 );
            }
            cardService = ITCard2DriverFactory.create( serialPort, logger, connectionString, DebugMode );
        } else if( rodzajSerwisu.equalsIgnoreCase( "Paymentsense" ) ) {
            cardService = PaymentsenseDriverFactory.create( config, printer, logger, DebugMode, cardReceiptDir, cardReportsDir );
        } else if( rodzajSerwisu.equalsIgnoreCase( "PEKAO" ) ) {
            final String typPolaczenia = config.getString( "PEKAO_TypeConnection", "RS232" );
            // The encryption flag is parsed from a config string whose default is T.
            final boolean encryptionCBC = ThreadUtils.parseBoolean( config.getString( "PEKAO_EnableEncryption", "T" ) );
            String connectionString;
            ISerialPort serialPort;
            if( typPolaczenia.equals( "RS232" ) ) {
                serialPort = sp;
                connectionString = config.getString( "PEKAO_ConnectStringRS232", "Port:COM1|Speed:BR115200|Parity:PARITY_NONE|StopBits:STOPBITS_1|DataBits:DATABITS_8" );
            } else {
                serialPort = SerialPortFactory.createSerialPort();
                connectionString = config.getString( "PEKAO_ConnectStringEthernetIP", "192.168.0.100" ) + ";"
                        + config.getString( "PEKAO_ConnectStringEthernetPort", 8282 );
            }
            // This driver, like the next two, also receives the card data directory and the
            // regional settings ID.
            cardService = PekaoDriverFactory.createDriver( cardDataDir, regionalSettingsID, serialPort, logger, printer, connectionString, DebugMode, encryptionCBC );
        } else if( rodzajSerwisu.equalsIgnoreCase( "PayTel3" ) ) {
            final String typPolaczenia = config.getString( "IPT3_TypeConnection", "RS232" );
            String connectionString;
            ISerialPort serialPort;
            if( typPolaczenia.equals( "RS232" ) ) {
                serialPort = sp;
                connectionString = config.getString( "IPT3_ConnectStringRS232", "Port:COM1|Speed:BR115200|Parity:PARITY_NONE|StopBits:STOPBITS_1|DataBits:DATABITS_8" );
            } else {
                serialPort = SerialPortFactory.createSerialPort();
                connectionString = config.getString( "IPT3_ConnectStringEthernetIP", "192.168.0.100" ) + ";"
                        + config.getString( "IPT3_ConnectStringEthernetPort", 8282 );
            }
            cardService = PayTel3DriverFactory.create( cardDataDir, regionalSettingsID, serialPort, logger, printer, connectionString, DebugMode );
        } else if( rodzajSerwisu.equalsIgnoreCase( "Frob" ) ) {
            final String typPolaczenia = config.getString( "FROB_TypeConnection", "RS232" );
            String connectionString;
            ISerialPort serialPort;
            if( typPolaczenia.equals( "RS232" ) ) {
                serialPort = sp;
                connectionString = config.getString( "FROB_ConnectStringRS232", "Port:COM1|Speed:BR115200|Parity:PARITY_NONE|StopBits:STOPBITS_1|DataBits:DATABITS_8" );
            } else {
                serialPort = SerialPortFactory.createSerialPort();
                connectionString = config.getString( "FROB_ConnectStringEthernetIP", "192.168.0.100" ) + ";"
                        + config.getString( "FROB_ConnectStringEthernetPort", 8282 );
            }
            cardService = FrobDriverFactory.create( cardDataDir, regionalSettingsID, serialPort, logger, printer, connectionString, DebugMode );
        } else if( rodzajSerwisu.equalsIgnoreCase( "SIXPayment" ) ) {
            cardService = SixPaymentDriverFactory.create( config, printer, logger, cardLogDir, DebugMode );
        } else if( rodzajSerwisu.equalsIgnoreCase( "Przelewy24" ) ) {
            cardService = Przelewy24DriverFactory.create( config, printer, logger );
        } else if( rodzajSerwisu.equalsIgnoreCase( "Hoppay" ) ) {
            // The hostname and port parameters reach only this driver.
            cardService = PaymentFactory.createPaymentProcess( config, printer, logger, DebugMode, cardDataDir,
                    regionalSettingsID, hostname, port );
        } else if( rodzajSerwisu.equalsIgnoreCase( "PayOne" ) ) {
            cardService = PayOneDriverFactory.create( config, printer, sp, logger, DebugMode );
        } else if( rodzajSerwisu.equalsIgnoreCase( "None" ) ) {
            // The explicit no-service name gets the service built by CardServiceDefaults.
            cardService = CardServiceDefaults.createNoneService();
        } else {
            // Any name not matched above ends here with an exception that names it.
            throw new Exception( "Nie istnieje serwis kart płatniczych o nazwie " + rodzajSerwisu );
        }
        return cardService;
    }
}
