package unnamed;

/**
 * Wykonuje cykliczne operacje raportowania stanu pamięci JVM oraz zrzuty danych
 */
class MemoryReporterLoop implements Runnable
{
    // <editor-fold defaultstate="collapsed" desc="Fields">
    private boolean stopped;
    final MemoryReporter owner;
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="Methods">
    /**
     * Wyłącza wątek raportowania stanu pamięci JVM
     */
    synchronized void stop()
    {
        // Synchronized together with isStopped, so the write is visible to the loop thread.
        stopped = true;
    }
    
    /**
     * Sprawdza czy wątek został wyłączony
     * @return true = wyłączony
     */
    private synchronized boolean isStopped()
    {
        return stopped;
    }
    
    /**
     * Kod wątku wykonującego cykliczne operacje: regularne raportowanie
     * danych oraz zrzut stanu pamięci do pliku
     */
    @Override
    public void run()
    {        
        while (!isStopped())            
        {
            long now = System.currentTimeMillis();
            // The last times start at 0, so the first pass both reports and dumps. An interval of
            // 0 fires on every pass, about once a second.
            if (now > owner.lastReportTime + owner.reportIntervalMs)
            {
                owner.logMemory();
            }
            if (now > owner.lastDumpTime + owner.dumpIntervalMs)
            {
                owner.dumpHeap();
            }
            try
            {
                // The one-second sleep sets the timing granularity and how long stop() takes to
                // take effect.
                Thread.sleep(1000);
            }
            catch (InterruptedException e)
            {
                // An interrupt ends the loop just as stop() does.
                break;
            }
        }        
    }
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="Constructors">
    MemoryReporterLoop(MemoryReporter owner)
    {
        this.owner = owner;
        this.stopped = false;
    }
    // </editor-fold>
}
