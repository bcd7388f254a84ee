/*
 * Hands out the silent, beeping or sound-playing state listener, keeping their package-private
 * classes hidden.
 */
package unnamed;

public class ListenerFactory {

  public static StateListener noOpListener() {
    return new NoOpListener();
  }

  public static StateListener beepListener() {
    return new BeepListener();
  }

  public static StateListener soundListener() {
    return new SoundListener();
  }
}
