/*
 * Lets a caller block until a process ends and then learn whether it failed. onProcessStart clears
 * the done flag and the stored exception. The error, warning, device-error, connection-error and
 * fatal-error callbacks store the exception they receive, and onProcessEnd sets done.
 * waitForCompletion polls that flag and then rethrows whatever was stored. The other callbacks do
 * nothing, and confirmProcess always declines.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Stub class to wait for the process to complete.
 * 
 */
public class BlockingProgressListener implements ProgressListener {

  /**
   * Volatile so that the thread polling in waitForCompletion sees the write made by whichever
   * thread calls onProcessEnd.
   */
  private volatile boolean done = false;
  /**
   * Holds only the latest exception reported, because each callback overwrites the one stored
   * before it.
   */
  private volatile Exception exception = null;
  
	@Override
	public void startProcess(String processName) {
	}

	@Override
	public boolean confirmProcess(String processName) {
		// Always returns false, so every confirmation request is declined.
		return false;
	}

	@Override
	public void endProcess(String processName) {
		
	}

	@Override
	public void onBegin() {
		
	}

	@Override
	public void onCancel() {
		
	}

	@Override
	public void onError(Exception ex) {
		exception = ex;
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onDeviceError(DeviceException ex) {
    exception = ex;
	}

	@Override
	public void onRetry() {
		
	}

	@Override
	public void onSkip() {
		
	}

	@Override
	public void onWarning(Exception ex) {
    // A warning is stored the same way as an error, so waitForCompletion will throw it.
    exception = ex;
	}

	@Override
	public void onWaiting() {
		
	}

	@Override
	public void onReady() {
		
	}

	@Override
	public void onTimeout() {
		
	}

	@Override
	public void onConnected() {
		
	}

	@Override
	public void onConnectionError(Exception ex) {
    exception = ex;
	}

	@Override
	public void onDisconnected() {
		
	}

	@Override
	public void onFatalError(Exception ex) {
    exception = ex;
	}

	@Override
	public void onProgress(INumber current, INumber total) {
		
	}

	@Override
	public void showLines(String[] lines) {
		
	}

	@Override
	public void printLines(String[] lines) {
		
	}

	@Override
  public void onProcessStart() {
    // Clearing both fields here lets the same listener be reused for the next process without
    // reporting an old result.
    done = false;
    exception = null;
  }
  
	@Override
  public void onProcessEnd() {
    done = true;
  }

  // Czeka na zakończenie procesu i zgłasza zapamiętany błąd
  void waitForCompletion() throws Exception {
    // Checks the flag every 500 ms with no timeout, so it keeps waiting until onProcessEnd is
    // called.
    for(;;) {
      if(done) 
        break;
      ThreadUtils.sleep(500);
    }
    // Checked only after done is set, so an error reported during the process is thrown at its
    // end.
    if(exception!=null)
      throw exception;
  }
  
}
