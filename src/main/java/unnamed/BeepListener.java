/*
 * Reacts to any state change by beeping on a fresh thread.
 */
package unnamed;

class BeepListener implements StateListener {
  @Override public void onStateChange(PetrolState state) {
    new Thread(new BeepTask(this)).start();
  }
}
