/*
 * Command-line client that connects to a petrol server and, depending on the -cmd option, either
 * reads the full station state or programs one tank's density. The state read covers fuels,
 * dispensers, hose totalizers, tanks, tank levels, volume tables and deliveries, and it is written
 * to the -oFile file as a semicolon-separated report. Control runs main → run → parseArgs, then
 * through config setup, opening the file, starting the service and executing the command. Each
 * stage that fails first records resultCode/resultMessage and then rethrows. The finally block in
 * run always stops the service and, if the file is open, writes the RESULT line followed by the
 * accumulated report.
 */
package pl.com.galnolix.petrol.pcmclient;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.logging.Level;

import pl.com.galnolix.petrol.client.ConnectionMode;
import pl.com.galnolix.petrol.client.IPetrolClientService;
import pl.com.galnolix.petrol.client.PetrolClientFactory;
import pl.com.galnolix.petrol.common.EPetrolUdrServer;
import pl.com.galnolix.petrol.common.IDispenser;
import pl.com.galnolix.petrol.common.IDispenser.IDispenserHose;
import pl.com.galnolix.petrol.common.IDispenserTotalizer;
import pl.com.galnolix.petrol.common.IDispenserTotalizer.IHoseTotalizer;
import pl.com.galnolix.petrol.common.IFuel;
import pl.com.galnolix.petrol.common.ITank;
import pl.com.galnolix.petrol.common.ITankDelivery;
import pl.com.galnolix.petrol.common.ITankTotalizer;
import pl.com.galnolix.petrol.common.ITankVolTab;
import pl.com.galnolix.petrol.common.ITankVolTabItem;
import pl.com.galnolix.petrol.common.TPetrolCalculator;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

import unnamed.ServiceLocator;
import unnamed.TerminalConfig;
import unnamed.TerminalConfigException;
import unnamed.ThreadUtils;
import unnamed.CharsetId;
import unnamed.LoggerFactory;
import unnamed.AppLogger;

/**
 * Klient PetrolServer-a.<br><br>
 *
 * Program zapisuje do pliku wskazanego parametrem -oFile odczytane informacje o zbiornikach,
 * dystrybutorach, ... itp., a takze kod bledu wyniku.<br><br>
 */
public class TPcmPetrolClient {

    // Service Petrol Servera

  private IPetrolClientService service = null;

  // Logger
  private final AppLogger rootLogger,
          logger;

  // Parametry programu
  private String hostIp       = "";
  /**
   * -1 means "not given"; parseArgs rejects the call while it is still -1.
   */
  private int    hostPort     = -1;
  private String outputPath   = "";
  /**
   * Defaults to TOT, so omitting -cmd performs the full state read.
   */
  private Command command      = Command.TOT;
  /**
   * Set by a bare -clearsale flag. It is passed to getDispenserTotalizers and also decides the
   * clearSaleOk column in formatHose.
   */
  private boolean clearSale    = false;
  private String tankCode     = "";
  /**
   * -1 means absent or unparseable. An explicit -density-1 is therefore indistinguishable from a
   * missing value and is rejected in PRGDENSITY mode.
   */
  private int    density      = -1;

  // Zapis do pliku OFile
  private RandomAccessFile outputFile = null;

  // Kod i komunikat bledu wyniku
  private ResultCode resultCode       = ResultCode.OK;
  /**
   * Semicolons in this text are replaced by commas when it is written, so the RESULT line keeps
   * its field count.
   */
  private String              resultMessage    = "Ok";

  // Sformatowany raport
  private StringBuilder       report           = new StringBuilder();


    /**
     * Konstruktor.
     */
    public TPcmPetrolClient() {
    // Messages go to a child logger named "PCC" under the root logger. The root logger itself is
    // later handed to the petrol service.
    rootLogger = LoggerFactory.getRootLogger();
    logger  = LoggerFactory.getLogger( "PCC", rootLogger );
    }

    /**
     * Glowna metoda.
     * @param args Lista parametrow przekazanych do programu.
     */
    public static void main( String[] args ) {
    try {
        // Pobieramy parametry programu i uruchamiamy aplikacje
        new TPcmPetrolClient().run( args );
    } catch ( Throwable ex ) {
        // Blad aplikacji
            ex.printStackTrace();
    }
    }

    /**
     * Parsuje listę argumentów przekazanych do programu.
     * @param args Lista parametrów przekazanych do programu.
     */
    private void parseArgs( String args[] ) {

    // The outer catch rethrows any Throwable through sneakyThrow, so checked exceptions reach run
    // without being declared here. Options match by case-insensitive prefix, unknown arguments are
    // ignored, and a repeated option overwrites the earlier value.
    try {
    // Parsowanie
    for ( String arg : args ) {
        // hostIp
            if ( arg.toLowerCase().startsWith( "-hostip" ) ) {
              hostIp = arg.substring( 7 ).trim();
        // hostPort
            } else if ( arg.toLowerCase().startsWith( "-hostport" ) ) {
                try {
                // Strips the 9-character "-hostport" prefix, e.g. "-hostPort5000" gives 5000. A
                // non-numeric value aborts parsing with a wrapped exception.
                hostPort = Integer.valueOf( arg.substring( 9 ).trim() );
                } catch ( NumberFormatException ex ) {
                throw new Exception( "Nieprawidłowa wartość parametru -hostPort", ex );
                }
                // oFile
            } else if ( arg.toLowerCase().startsWith( "-ofile" ) ) {
              outputPath = arg.substring( 6 ).trim();
                // cmd
            } else if ( arg.toLowerCase().startsWith( "-cmd" ) ) {
                // An unknown command name makes Command.valueOf throw IllegalArgumentException.
                // That reaches run's catch and is reported as an ARGS error.
                command = Command.valueOf( arg.substring( 4 ).trim().toUpperCase() );
            // clear sale
            } else if ( arg.toLowerCase().startsWith( "-clearsale" ) ) {
              // Any argument starting with -clearsale turns the flag on; the rest of the argument
              // is not examined.
              clearSale = true;
        // tankCode
            } else if ( arg.toLowerCase().startsWith( "-tankcode" ) ) {
              // Strips the 9-character "-tankcode" prefix.
              tankCode = arg.substring( 9 ).trim();
        // density (do wpisania do zbiornika o kodzie tankCode)
            } else if ( arg.toLowerCase().startsWith( "-density" ) ) {
          try {
            // Unlike the other values this one is not trimmed, and a parse failure is silent. The
            // value falls back to -1 and is only rejected later if the command is PRGDENSITY.
            density = Integer.valueOf( arg.substring( 8 ) );
          } catch ( NumberFormatException ex ) {
            density = -1;
          }
      }
    }

    // Test parametrow
    try {
            // Host, port and output file are required for every command. Tank code and density are
            // checked only for PRGDENSITY.
            if ( hostIp.length() == 0 ) {
                throw new Exception( "Brak parametru \"-hostIp\"" );
            }
        if ( hostPort == -1 ) {
        throw new Exception( "Brak parametru \"-hostPort\"" );
        }
            if ( outputPath.length() == 0 ) {
                throw new Exception( "Brak parametru \"-oFile\"" );
            }
      if ( command == Command.PRGDENSITY ) {
        if ( (density == -1) || (tankCode.length() == 0) ) {
          throw new Exception( "W trybie PRGDENSITY muszą być ustawione parametry -tankCode oraz -density" );
        }
      }
        } catch ( Exception ex ) {
            // Sygnalizujemy bledne wywolanie
            System.out.println( "Wywołanie:\npcmclient.jar -hostIp<hostIp> -hostPort<hostPort> " +
                                "-oFile<fileName>" );
            // The usage line is printed before the exception continues to run, which turns it into
            // an ARGS result.
            throw ex;
        }
    } catch ( Throwable ex ) {
        // Wyjatek przekazujemy dalej bez deklarowania go w sygnaturze
        throw sneakyThrow( ex );
    }
    }

    /**
     * Metoda uruchamiająca program.
     * @param args Lista parametrow przekazanych do programu.
     */
    private void run( String args[] ) throws IOException, EPetrolUdrServer {

    // try/finally guarantees that the service is stopped and the result file written whichever
    // stage throws. The exception still propagates to main, which prints its stack trace.
    try {
            // Parsujemy parametry
            try {
                // On an ARGS failure outputFile is still null, so the finally block writes nothing
                // to any file.
                parseArgs( args );
            } catch ( Exception ex ) {
                // Ustawiamy wynik działania programu
                setResult( ResultCode.ARGS, "Nieprawidłowe parametry programu. " + ex.getMessage() );
                throw ex;
                // Przerywamy wykonanie programu
            }

            // Tworzymy obiekt konfiguracji polaczenia
            TerminalConfig config = ServiceLocator.findConfig( ServiceLocator.getInstance(),
                            "PetrolService" );

            // Ustawiamy host IP i port
            try {
          // Any TerminalConfigException from these two calls is caught and discarded, and startup
          // continues with the config as it then stands.
          config.set( "ServerIP", hostIp );
          config.set( "ServerPortNumber", hostPort );
        } catch ( TerminalConfigException ex ) {
        }

            // The file is opened before connecting, so a later communication failure can still be
            // recorded in it. setLength(0) truncates any earlier contents.
            try {
            // Otwieramy plik ofile
            outputFile = new RandomAccessFile( outputPath, "rw" );
            outputFile.setLength( 0 );
        } catch ( Exception ex ) {
                // Ustawiamy wynik działania programu
                setResult( ResultCode.FILE, "Błąd otwarcia pliku." );
                throw ex;
                // Przerywamy wykonanie programu
        }

            // Pobieramy service Petrol Servera
        try {
      // ACTIVE connection mode with the config that now carries the host and port. start() must
      // succeed before any data call; if it throws, the result is COMMUNICATION.
      service = PetrolClientFactory.createService( ConnectionMode.ACTIVE, config, rootLogger );
        service.start();
        } catch ( Exception ex ) {
            // Ustawiamy wynik działania programu
            setResult( ResultCode.COMMUNICATION, "Błąd połączenia z Petrol Serverem. " + ex.getMessage() );
            throw ex;
        }

            // Rejestrujemy komponent odbierający wyniki
        service.addListener( new PetrolServiceListener( this ) );

      // Wykonanie zlecenia
            switch ( command ) {
        // TOT polls for and reads all data, and PRGDENSITY writes one tank's density. Any other
        // Command value does nothing, and the run ends with the initial OK result.
        case TOT:
          waitForData();
          break;
        case PRGDENSITY:
          programDensity();
          break;
        default:
          break;
      }

    } finally {

        // Stopping first means the file is written after the connection is closed. If creating the
        // service failed, service is still null and is skipped.
        if ( service != null ) {
          service.stop();
        }

            if ( outputFile != null ) {

                // The RESULT line always comes first in the file, followed by the report. After a
                // failure or timeout the report may be empty.
                writeResult();
                outputFile.write( encode( report.toString() ) );
                outputFile.close();
            }
        }
    }

  /**
   * Programuje gęstość w zbiorniku wskazanym przez parametr -tankCode.
   */
  private void programDensity() throws EPetrolUdrServer {
    // Sends the density parsed from -density, wrapped as a number, for the tank identified by
    // -tankCode.
    try {
      // Komunikat logowania
      System.out.println( String.format( "Programowanie zbiornika %s, nowa gęstość: %d", tankCode, density ) );
      // Programujemy zbiornik
      service.setTankDensity( tankCode, TNumbersFactory.createNumber( density ) );
    } catch ( EPetrolUdrServer ex ) {
      // A server error becomes a COMMUNICATION result before being rethrown; the report stays
      // empty in this mode.
      setResult( ResultCode.COMMUNICATION, "Błąd programowania gęstości zbiornika. " + ex.getMessage() );
      throw ex;
    }
  }

    /**
     * Czeka na dane z Petrol Servera.
     */
    private void waitForData() throws EPetrolUdrServer {

    // Przechodzimy do odczytu wybranego obiektu
    boolean dataReady = false;
        // Polls isReady up to 10 times with a 1-second pause, about 10 seconds in total. Data is
        // read on the first ready check.
        try {
            // Czekamy na dane
            for ( int i = 0; i < 10; ++i ) {
              if ( service.isReady() == true ) {
                  readAll();
                  dataReady = true;
                  break;
                }
                // Pauza - 1 sek
                ThreadUtils.sleep( 1000 );
            }
        } catch ( Exception ex ) {
            // Ustawiamy wynik działania programu
            setResult( ResultCode.COMMUNICATION, "Bład odczytu danych z Petrol Servera (I). " + ex.getMessage() );
            // Exceptions thrown by readAll also land here, so a failure in any single read is
            // reported as error (I).
            throw ex;
            // Przerywamy wykonanie programu
        }
        // A timeout only records error (II) and does not throw. run therefore finishes normally
        // and the file holds just the RESULT line.
        if ( !dataReady ) {
            setResult( ResultCode.COMMUNICATION, "Błąd odczytu danych z Petrol Servera (II)." );
        }
    }

    /**
     * Ustawia wynik działania programu.
     */
    private void setResult( ResultCode code, String message ) {
    // A later call overwrites an earlier one, so only the last recorded failure reaches the file.
    resultCode = code;
    resultMessage = message;
    }


    /**
    * Zapisuje wynik bledu do pliku.
   */
   private void writeResult() throws IOException {
   // The RESULT line is terminated by a blank line (two CRLF) to separate it from the sections
   // that follow.
   if ( outputFile != null ) {
       // The second field is the enum's ordinal and the third its name; semicolons in the message
       // become commas so the line still splits into four fields.
       String result = String.format( "RESULT;%d;%s;%s\r\n\r\n", resultCode.ordinal(), resultCode.toString(), resultMessage.replace( ';', ',' ) );
       outputFile.write( encode( result ) );
   }
   // Logged only when run's finally finds the file open, since writeResult is called from there
   // alone.
   logger.log( Level.INFO, "Zakończono. Kod błędu: " + resultCode.ordinal() + " (" + resultCode.toString() + " - \"" + resultMessage + "\")." );
   }

  /**
     * Odczytuje z Petrol Servera informacje o stanie urzadzen i dodaje je do raportu.
     */
    private void readAll() throws EPetrolUdrServer {

      // All seven reads happen before any formatting, so an exception in any of them leaves the
      // report empty. The report sections are then appended in a different order from the reads.
      logger.log( Level.INFO, "1. Odczyt listy paliw" );
      // Odczytujemy liste paliw
      IFuel[] fuels = service.getFuels();

      logger.log( Level.INFO, "2. Odczyt listy dystrybutorów" );
      // Odczytujemy liste dystrybutorow
      IDispenser[] dispensers = service.getDispensers();

      logger.log( Level.INFO, "3. Odczyt totalizerów dystrybutorów" );
      // Odczytujemy totalizery dystrybutorow
      IDispenserTotalizer[] dispenserTotalizers = service.getDispenserTotalizers( clearSale );

      logger.log( Level.INFO, "4. Odczyt listy zbiorników" );
      // Odczytujemy liste zbiornikow
      ITank[] tanks = service.getTanks();

      logger.log( Level.INFO, "5. Odczyt stanów zbiorników" );
      // Odczytujemy stany zbiornikow
      ITankTotalizer[] tankTotalizers = service.getTankTotalizers();

      logger.log( Level.INFO, "6. Odczyt tablic litrażowych" );
      // Odczytujemy tablice litrazowe
      ITankVolTab[] tankVolTabs = service.getTankVolTabs();

      logger.log( Level.INFO, "7. Odczyt dostaw" );
      // Odczytujemy dostawy
      ITankDelivery[] tankDeliverys = service.getTankDeliveries();


      // Formatujemy odczytane dane
      // Nazwy paliw do raportu
      appendFuels( fuels );
      // Zbiorniki + tank/water levels
      appendTanks( tanks, tankTotalizers, tankVolTabs );
      // Tablice litrazowe do raportu
      appendTankVolTabs( tankVolTabs );
      // Dostawy do raportu
      appendDeliveries( tankDeliverys );
      // Liste dystrybutorow
      appendDispensers( dispensers );
      // Liste wezy i wartosci liczydel
      appendHoses( dispensers, dispenserTotalizers );

     }

     /**
     * Dodaje liste paliw do raportu.
     */
    private void appendFuels( IFuel fuels[] ) {

      // Rows are built separately and appended after the section header.
      StringBuilder sb = new StringBuilder();

      for ( IFuel fuel : fuels ) {
      sb.append( formatFuel( fuel ) );
      }

      // Listujemy paliwa do raportu
      report.append( "[FUELS]\r\n" );
      // Lines starting with '#' describe the column layout of the rows that follow.
      report.append( "#FUEL;<fuelBarcode>;<fuelName>;<fuelPrice>\r\n" );
      report.append( sb.toString() );
    }

    /**
     * Dodaje liste dystrybutorow do raportu.
     */
    private void appendDispensers( IDispenser[] dispensers ) {

      // Each dispenser row carries its hose count from getAllHoses().
      StringBuilder sb = new StringBuilder();

      for ( IDispenser dispenser : dispensers ) {
      sb.append( formatDispenser( dispenser ) );
      }

      // Listujemy dystrybutory do raportu
      report.append( "\r\n[DISPENSERS]\r\n" );
      // This section begins with a blank line (leading CRLF) after the previous one.
      report.append( "#DISPENSER;<dispNo>;<dispType>;<noHoses>\r\n" );
      report.append( sb.toString() );
    }

  // Dodaje do raportu liste wszystkich wezy dystrybutorow wraz z ich totalizerami
  private void appendHoses( IDispenser[] dispensers, IDispenserTotalizer[] dispenserTotalizers ) {

    // Produces one row per hose, walking dispensers in server order and their hoses in
    // getAllHoses() order.
    StringBuilder sb = new StringBuilder();

    // Totalizery wezy
    for ( IDispenser dispenser : dispensers ) {
      // Hoses come from the dispenser list, not from the totalizer list. A hose without a matching
      // totalizer still gets a row.
      for ( IDispenserHose hose : dispenser.getAllHoses() ) {
        // Looks up the totalizer by dispenser number plus hose code; a miss yields a zero-valued
        // totalizer.
        IHoseTotalizer totalizer = findHoseTotalizer( dispenserTotalizers, hose.getDispenserNumber(), hose.getHoseCode() );
        String str = formatHose( hose, totalizer );
        sb.append( str );
      }
    }

    // Listujemy totalizery dystrybutorow do raportu
    report.append( "\r\n[HOSES]\r\n" );
    // Flags are 'T'/'F'. Quantities are written multiplied by 1000 and formatted without decimals.
    report.append( "#HOSE;<dispNumber>;<hoseCode>;<tankCode>;<isSaleQuantity>;<saleQuantity>;<isTotalQuantity>;<totalQuantity>;<clearSaleOk>\r\n" );
    report.append( sb.toString() );
  }

    /**
     * Dodaje opisy zbiornikow do raportu.
     */
    private void appendTanks( ITank tanks[], ITankTotalizer[] tankTotalizers, ITankVolTab[] tankVolTabs ) {

      // Each tank is paired with its state by tank code; the volume tables are passed along to
      // compute alarm volume and ullage.
      StringBuilder sb = new StringBuilder();

      // Pozycje zbiornikow
      for ( ITank tank : tanks ) {
      // A tank with no reported state still produces a row, built from a ZeroTankTotalizer.
      sb.append( formatTank( tank, findTankTotalizer( tankTotalizers, tank ), tankVolTabs ) );
      }

      // Listujemy zbiorniki do raportu
      report.append( "\r\n[TANKS]\r\n" );
      // The header spans several '#' lines, while each data row is a single line with all these
      // fields in this order.
      report.append( "#TANK;<tankCode>;<tankName>;<fuelBarcode>;\r\n" +
                     "#     <isFuelLevelMm>;<fuelLevelMm>;\r\n" +
                     "#     <isFuelQuantity>;<fuelQuantity>;\r\n" +
                     "#     <isFuelQuantity15>;<fuelQuantity15>;\r\n" +
                     "#     <isWaterLevelMm>;<waterLevelMm>;\r\n" +
                     "#     <isWaterQuantity>;<waterQuantity>;\r\n" +
                     "#     <isTemperature>;<temperature>;\r\n" +
                     "#     <isDensity15>;<density15>\r\n" +
                     "#     <isAlarmProductLevelMm>;<alarmProductLevelMm> - poziom alarmu\r\n" +
                     "#     <isAlarmProductVol>;<alarmProductVol> - objętość alarmowa\r\n" +
                     "#     <isProductFreeVol>;<productFreeVol> - wolne miejsce w zbiorniku do objętości alarmowej\r\n" );
      report.append( sb.toString() );
    }



    /**
     * Dodaje tablice litrazowe do raportu, po 10 pozycji w wierszu.
     */
    private void appendTankVolTabs( ITankVolTab[] tankVolTabs ) {

      // sb is reused for every table and holds the pairs of the current output line. It is flushed
      // into the report before the 11th, 21st, … item and once more after each table.
      StringBuilder sb = new StringBuilder();

      report.append( "\r\n[TANKVOLTAB]\r\n" );
      report.append( "#TVT;<tankCode>;<levelMm1>;<quantity1>;<levelMm2>;<quantity2>; ... ;<levelMm..10>;<quantity..10>\r\n" );
      // This header has no trailing CRLF because every data line starts with one.
      report.append( "#TVT;<tankCode>;<levelMm11>;<quantity11>;<levelMm12>;<quantity12>; ... ;<levelMm..n>;<quantity..n>" );

      for ( ITankVolTab tvt : tankVolTabs ) {

      // Tables are keyed by tank number padded to two digits, e.g. tank 3 gives "\r\nTVT;03".
      String prefix = String.format( "\r\nTVT;%02d", tvt.getNumber() );
      int i = 0;

      for ( ITankVolTabItem tvti : tvt.getTable() ) {

          // For 23 items: at i=0 the buffer is empty, so nothing is flushed. At i=10 and i=20 ten
          // pairs are flushed each time, and the last 3 are flushed after the loop, giving lines
          // of 10, 10 and 3 pairs.
          if ( (i++ % 10) == 0 ) {

        if ( sb.length() != 0 ) {
          report.append( prefix );
          report.append( sb );
          sb.setLength( 0 );
        }
      }

      int level = tvti.getHeightMm();
      // Only the integer part is written, as returned by asInt.
      int qty   = tvti.getVolume().asInt();

      // Zero-pads the values, e.g. a level of 850 with a quantity of 12345 gives ";0850;012345".
      // Wider values are written in full.
      sb.append( String.format( ";%04d;%06d", level, qty ) );
      }

      // A table with no items writes no line at all.
      if ( sb.length() != 0 ) {
      report.append( prefix );
      report.append( sb );
      sb.setLength( 0 );
      }
      }

      // Terminates the last TVT line, which would otherwise have no line ending.
      report.append( "\r\n" );
    }

    /**
     * Dodaje dostawy do raportu.
     */
  private void appendDeliveries( ITankDelivery[] tankDeliverys ) {

      // Deliveries appear in the order the server returned them.
      StringBuilder sb = new StringBuilder();

      report.append( "\r\n[TANKDELIVERY]\r\n" );
      report.append( "#TDELVRY;<deliveryId><tankCode>;<fuelBarcode>;\r\n" +
                     "#        <timeBegin>;<timeEnd>;\r\n" +
                     "#        <fuelQuantityBegin>;<fuelQuantityEnd>;\r\n" +
                     "#        <fuelQuantity15Begin>;<fuelQuantity15End>;\r\n" +
                     "#        <waterQuantityBegin>;<waterQuantityEnd>;\r\n" +
                     "#        <temperatureBegin>;<temperatureEnd>;\r\n" +
                     "#        <densityBegin>;<densityEnd>;\r\n" +
             "#        <fuelSaleDuringDelivery>\r\n" );

      // The number written in the first field is the 1-based position in this array, not an
      // identifier from the server.
      for ( int n = 0; n < tankDeliverys.length; ++n ) {
        sb.append( formatDelivery( tankDeliverys[n], n + 1 ) );
      }

      report.append( sb );
    }


  /**
     * Tworzy opis pojedynczej dostawy jako String.
     * @param delivery - dostawa
     * @param deliveryNumber - numer dostawy dla celow wizualizacji
     * @return Opis dostawy.
     */
  private String formatDelivery( ITankDelivery delivery, int deliveryNumber ) {

    // Fuel, fuel@15 and water quantities and sale during delivery are multiplied by 1000, and
    // temperatures by 100, all formatted with pattern "0". Densities are written unscaled, and
    // times use each timestamp's own format().
    return String.format( "TDELVRY;%d;%s;%s;" +
              "%s;%s;" +
              "%s;%s;" +
              "%s;%s;" +
              "%s;%s;" +
              "%s;%s;" +
              "%s;%s;" +
              "%s\r\n",
              deliveryNumber,
              delivery.getFuelTankCode(), delivery.getFuelBarcode(),
              delivery.getDeliveryDatetimeBegin().format(), delivery.getDeliveryDatetimeEnd().format(),
        delivery.getFuelQuantityBegin().multiply( TNumbersFactory.THOUSAND ).toStringFormatted( "0" ),
        delivery.getFuelQuantityEnd().multiply( TNumbersFactory.THOUSAND ).toStringFormatted( "0" ),
        delivery.getFuelQuantity15Begin().multiply( TNumbersFactory.THOUSAND ).toStringFormatted( "0" ),
        delivery.getFuelQuantity15End().multiply( TNumbersFactory.THOUSAND ).toStringFormatted( "0" ),
        delivery.getWaterQuantityBegin().multiply( TNumbersFactory.THOUSAND ).toStringFormatted( "0" ),
        delivery.getWaterQuantityEnd().multiply( TNumbersFactory.THOUSAND ).toStringFormatted( "0" ),
        delivery.getTemperatureBegin().multiply( TNumbersFactory.HUNDRED ).toStringFormatted( "0" ),
        delivery.getTemperatureEnd().multiply( TNumbersFactory.HUNDRED ).toStringFormatted( "0" ),
        delivery.getDensityBegin().toStringFormatted( "0" ),
        delivery.getDensityEnd().toStringFormatted( "0" ),
        delivery.getSaleFuelDuringDelivery().multiply( TNumbersFactory.THOUSAND ).toStringFormatted( "0" ) );
  }

    /**
     * Tworzy opis paliwa fuel jako String.
     */
    private String formatFuel( IFuel fuel ) {

    // The price is written as an integer in hundredths, e.g. 5.89 gives 589.
    int pricePj = fuel.getPrice().multiply( TNumbersFactory.HUNDRED ).asInt();

    return String.format( "FUEL;%s;%s;%d\r\n",
                  fuel.getBarcode(), fuel.getName().replace( ';', ',' ), // Escape separator character
                  pricePj );
    }

    /**
     * Tworzy opis dyspenser.
     */
    private String formatDispenser( IDispenser dispenser ) {

    // The dispenser number is padded to two digits, e.g. 4 gives "04", and the type is the enum's
    // toString.
    return String.format( "DISPENSER;%02d;%s;%d\r\n",
                  dispenser.getNumber(), dispenser.getDispenserType().toString(), dispenser.getAllHoses().length );
  }

  // Zwraca totalizer weza o danym kodzie  hoseCode dispensera z numerem dispNumber
  private IHoseTotalizer findHoseTotalizer( IDispenserTotalizer[] dispenserTotalizers, int dispNumber, String hoseCode ) {

    // Returns the first totalizer whose dispenser number and hose code both match. Hose codes are
    // compared with equals, so matching is case-sensitive.
    for ( IDispenserTotalizer dt : dispenserTotalizers ) {
      if ( dt.getDispenserNumber() == dispNumber ) {
        for ( IHoseTotalizer ht : dt.getHoseTotalizers() ) {
          if ( ht.getHoseCode().equals( hoseCode ) ) {
            return ht;
          }
        }
      }
    }
    // With this fallback the caller never receives null.
    return new ZeroHoseTotalizer( this, hoseCode );
  }


  /**
   * The last column is 'F' only when -clearsale was given and the totalizer reports the clear as
   * refused. Without -clearsale it is always 'T'.
   */
  private String formatHose( IDispenserHose hose, IHoseTotalizer totalizer ) {

    return String.format( "HOSE;%02d;%s;%s;%c;%s;%c;%s;%c\r\n",
                  hose.getDispenserNumber(),
                  hose.getHoseCode(),
                  hose.getFuelTankCode(),
                  totalizer.isSaleTotalizer() ? 'T' : 'F',
                  totalizer.getSaleTotalizer().multiply( TNumbersFactory.THOUSAND ).toStringFormatted( "0" ),
                  totalizer.isQuantityTotalizer() ? 'T' : 'F',
                  totalizer.getQuantityTotalizer().multiply( TNumbersFactory.THOUSAND ).toStringFormatted( "0" ),
                  (clearSale && totalizer.isClearRefused()) ? 'F' : 'T' ); // Clear

  }

  /**
   * Matches by tank code and returns the first hit, falling back to a ZeroTankTotalizer so
   * formatTank never gets null.
   */
  private ITankTotalizer findTankTotalizer( ITankTotalizer[] tankTotalizer, ITank tank ) {

    for ( ITankTotalizer tt : tankTotalizer ) {
      if ( tt.getFuelTankCode().equals( tank.getFuelTankCode() ) ) {
        return tt;
      }
    }

    return new ZeroTankTotalizer( this, tank );
  }



    /**
     * Formatuje nr, mm, L@15st, oraz L@temp. oraz temp. zbiornika tank.
     *
     */
  private CharSequence formatTank( ITank tank, ITankTotalizer tankTotalizer, ITankVolTab[] tankVolTabs ) {

    // The alarm volume is the volume-table value at the totalizer's max fuel level. For a
    // ZeroTankTotalizer that level is 0.
    INumber tankVolume = tankVolume( tank.getNumber(), tankTotalizer.getMaxFuelMm(), tankVolTabs );
    INumber ullage = null;
    // Uses the server's ullage when it provides one, otherwise derives it from the tank, its state
    // and the volume tables.
    if ( tankTotalizer.isUllage() ) {
      ullage = tankTotalizer.getUllage();
    } else {
      ullage = TPetrolCalculator.calculateUllage( tank, tankTotalizer, tankVolTabs );
    }

    // The last three column pairs are always flagged 'T'. Temperature is multiplied by 100 and
    // written as an int, while quantities are multiplied by 1000 and formatted with "0".
    return String.format( "TANK;%s;%s;%s;" +
                  "%c;%d;" +
                  "%c;%s;" +
                  "%c;%s;" +
                  "%c;%d;" +
                  "%c;%s;" +
                  "%c;%d;" +
                  "%c;%d;" +
                  "%c;%d;" +
                  "%c;%s;" +
                  "%c;%s\r\n",
                  tank.getFuelTankCode(), tank.getName().replace( ';', ',' ), tank.getFuelBarcode(),
                  // fuel level mm
                  tankTotalizer.isFuelLevelMm() ? 'T' : 'F', tankTotalizer.getFuelLevelMm(),
                  // quantity
                  tankTotalizer.isFuelQuantity() ? 'T' : 'F', tankTotalizer.getFuelQuantity().multiply( TNumbersFactory.THOUSAND ).toStringFormatted( "0" ),
                  // quantity 15
                  tankTotalizer.isFuelQuantity15() ? 'T' : 'F',
        tankTotalizer.getFuelQuantity15().multiply( TNumbersFactory.THOUSAND ).toStringFormatted( "0" ),
                  // Water mm
                  tankTotalizer.isWaterLevelMm() ? 'T' : 'F', tankTotalizer.getWaterLevelMm(),
                  // Water Quantity
                  tankTotalizer.isWaterQuantity() ? 'T' : 'F',
        tankTotalizer.getWaterQuantity().multiply( TNumbersFactory.THOUSAND ).toStringFormatted( "0" ),
                  // Temperature
                  tankTotalizer.isTemperatute() ? 'T' : 'F',
              tankTotalizer.getTemperatute().multiply( TNumbersFactory.HUNDRED ).asInt(),
                  // Density 15
                  tank.isFuelDensity() ? 'T' : 'F',
        tank.getFuelDensity().asInt(),
                  // Alarm Fuel mm
                  'T',
                  tankTotalizer.getMaxFuelMm(),
                  // Alarm Fuel volume
                  'T',
          tankVolume.multiply( TNumbersFactory.THOUSAND ).toStringFormatted( "0" ),
                  // Product free volume
                  'T',
        ullage.multiply( TNumbersFactory.THOUSAND ).toStringFormatted( "0" ) );
    }

    // Zwraca objętość dla poziomu levelMm z tablicy litrażowej zbiornika o numerze tankNumber.
    // Gdy brak tablicy dla zbiornika, zwraca zero.
    public synchronized INumber tankVolume( int tankNumber, int levelMm, ITankVolTab[] tankVolTabs ) {

      // Looks tables up by tank number, whereas totalizers are matched by tank code. The first
      // table with that number wins.
      for ( ITankVolTab tankVolTab : tankVolTabs ) {
        if ( tankVolTab.getNumber() == tankNumber ) {
          return tankVolTab.height2volume( levelMm );
        }
      }

      // A missing table is reported on stderr and yields zero, so the report row is still written.
      System.err.println( "Brak tablic litrażowych dla zbiornika o numerze " + tankNumber );
      return TNumbersFactory.ZERO;
    }

    /**
     * Every piece of text written to the output file goes through this conversion from the UTF8
     * charset id to the WINDOWS one via ThreadUtils.
     */
    private byte[] encode( String str ) {
    return ThreadUtils.toBytes( ThreadUtils.convert( str.toString(), CharsetId.UTF8, CharsetId.WINDOWS ) );
    }

    /**
     * The cast to T is erased at runtime, so a checked exception is thrown without being declared.
     * The RuntimeException return type lets callers write "throw sneakyThrow(ex)", although the
     * method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T {
    throw (T) thrown;
    }

}
