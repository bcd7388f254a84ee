package unnamed;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.logging.Level;

/**
 * Okresowo loguje dane o wykorzystaniu pamięci przez JVM
 */
public class MemoryReporter
{
    // <editor-fold defaultstate="collapsed" desc="Fields">    
    private String jmapPath = "";
    private String dumpDir = "";
    private int pid = 0;
    long reportIntervalMs = 0;
    long dumpIntervalMs = 0;
    private AppLogger log = null;
    private MemoryReporterLoop reporter = null;
    long lastReportTime = 0;
    long lastDumpTime = 0;
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="Methods">
    /**
     * Wyłącza wątek logowania wykorzystania pamięci. Wykorzystać przy
     * zatrzymywaniu aplikacji
     */
    public void stop()
    {
        reporter.stop();
    }
    
    /**
     * Wymusza natychmiastowe zalogowanie wykorzystania pamięci
     */
    public void reportNow()
    {
        this.logMemory();
    }

    /**
     * Zapisuje do loga aktualny stan wykorzystania pamięci
     */
    synchronized final void logMemory()
    {
        Runtime runtime = Runtime.getRuntime();
        // "used" is total minus free. For example, total 256 MB and free 100 MB gives 156 MB. Each
        // Runtime call is a separate reading, so the figures may not add up exactly.
        log.log(Level.INFO, "Memory report, max: "
            + runtime.maxMemory()
            + ", total: "
            + runtime.totalMemory()
            + ", free: "
            + runtime.freeMemory()
            + ", used: "
            + (runtime.totalMemory() - runtime.freeMemory()));
        // A manual reportNow also resets this time, which postpones the next periodic report by a
        // full interval.
        lastReportTime = System.currentTimeMillis();
    }

    /**
     * Pobiera numer PID bieżącego procesu Javy i zapisuje go do loga
     */
    private void logPid()
    {
        String jvmName = ManagementFactory.getRuntimeMXBean().getName();
        // A name without '@' or with a non-numeric prefix leaves pid at 0, and that 0 is still
        // logged and later passed to jmap.
        String[] jvmPid = jvmName.split("[@]");
        if (jvmPid.length > 1)
        {
            try
            {
                pid = Integer.parseInt(jvmPid[0]);
            }
            catch (Throwable e)
            {
               // ignore
            }
        }
        log.log(Level.INFO, "Memory reporter: PID=" 
            + Integer.toString(pid) 
            + ", RuntimeMXBean()=" 
            + jvmName);    
    }

    /**
     * Wykonuje zrzut pamięci JVM na dysk w postaci binarnej struktury, wymaga
     * podania ścieżki to pliku wykonywalnego jmap (zazwyczaj
     * %JAVA_HOME%\bin\jmap)
     */
    final void dumpHeap()
    {
        lastDumpTime = System.currentTimeMillis();
        // lastDumpTime is updated before the early return. Without a jmap path or dump directory,
        // the loop therefore still waits a full dump interval between calls instead of calling
        // this every second.
        if (jmapPath.isEmpty() || dumpDir.isEmpty())
        {
            return;
        }
        try
        {
                DateTime now = DateFormatter.now();
                // dumpDir already ends with a separator. The timestamp has one-second resolution,
                // so two dumps in the same second would get the same file name.
                String dumpFile = dumpDir + now.format("yyyyMMdd_HHmmss") + "_heapdump.jmap";
                // jmap output is read to the end and the process is waited on, so the log line
                // below means jmap has finished.
                Process process = new ProcessBuilder(jmapPath,
                    "-dump:format=b,file=" + dumpFile,
                    Integer.toString(pid)).redirectErrorStream(true).start();
                try
                {
                    process.getOutputStream().close();
                    byte[] buf = new byte[1024];
                    while (process.getInputStream().read(buf) != -1)
                    {
                        // discard jmap output
                    }
                    process.waitFor();
                }
                finally
                {
                    process.getInputStream().close();
                    process.getErrorStream().close();
                    process.getOutputStream().close();
                    process.destroy();
                }
                log.log(Level.INFO, "Memory reporter: Heap dump created to file=" + dumpFile);
        }
        catch (Throwable t)
        {
            log.log(Level.SEVERE, "Error Heap dump", t);
        }
    }

    /**
     * Tworzy katalog do przechowywania plików zrzutu danych
     * @param rootDir ścieżka katalogu aplikacji
     */
    private void createDumpDir(String rootDir)
    {
        // rootDir is concatenated without a separator, so it must already end with one: "root/"
        // gives "root/heapdump".
        File dir = new File(rootDir + "heapdump");
        if (!dir.exists())
        {
            if (dir.mkdir())
            {
                log.log(Level.INFO, "Memory reporter: heapdump directory created");
            }            
        }
        else
        {
            log.log(Level.INFO, "Memory reporter: heapdump directory already exists");
        }
        // dumpDir is set even when mkdir fails.
        dumpDir = rootDir + "heapdump" + File.separator;
    }
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="Contructors">
    /**
     * Konstruktor, inicjalizuje pola i uruchamia wątek cyklicznego logowania
     * danych pamięci
     * @param reportIntervalSeconds czas raportowania stanu pamięci w sekundach
     * @param dumpIntervalSeconds czas wrzucania zrzutu stanu pamięci do pliku
     * w sekundach
     * @param log obiekt loggera do wykorzystania
     * @param jmapPath ścieżka do jmap.exe
     * @param applicationRootPath katalog główny aplikacji
     */
    public MemoryReporter(int reportIntervalSeconds, int dumpIntervalSeconds, AppLogger log,
        String jmapPath, String applicationRootPath)
    {
        // The cast to long comes before the multiplication so large values do not overflow int.
        // For example, 3,000,000 s × 1000 exceeds Integer.MAX_VALUE.
        reportIntervalMs = (long)reportIntervalSeconds * 1000;
        dumpIntervalMs = (long)dumpIntervalSeconds * 1000;        
        this.log = log;
        this.jmapPath = jmapPath;        
        // The dump directory is created only when a jmap path is given. Otherwise dumpDir stays
        // empty and dumpHeap returns early.
        if (this.jmapPath.length() > 0)
        {
            createDumpDir(applicationRootPath);
        }
        logPid();        
        // reporter is assigned before the thread starts, so stop() has a loop to signal as soon as
        // the constructor returns.
        reporter = new MemoryReporterLoop(this);
        new Thread(reporter, "MemoryReporter").start();
    }
    // </editor-fold>
}
