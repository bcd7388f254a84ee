/*
 * State listener whose handler ignores every state change.
 */
package unnamed;

class NoOpListener implements StateListener {
  @Override public void onStateChange(PetrolState state) {}
}
