/*
 * Sounds three system beeps separated by ThreadUtils.sleep(250) pauses, running on its own thread
 * so the pauses don't stall the caller.
 */
package unnamed;

import java.awt.Toolkit;

class BeepTask implements Runnable {

  final BeepListener owner;

  BeepTask(BeepListener aThis) {
    owner = aThis;
  }

  @Override public void run() {
    Toolkit.getDefaultToolkit().beep();
    ThreadUtils.sleep(250);
    Toolkit.getDefaultToolkit().beep();
    ThreadUtils.sleep(250);
    Toolkit.getDefaultToolkit().beep();
  }
}
