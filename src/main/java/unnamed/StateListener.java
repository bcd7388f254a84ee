/*
 * Callback receiving each PetrolState change; implementations stay silent, beep or play sounds.
 */
package unnamed;

public interface StateListener {
  void onStateChange(PetrolState state);
}
