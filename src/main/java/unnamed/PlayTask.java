/*
 * Runnable that plays one sound resource through its SoundListener's playWav, so playback runs off
 * the calling thread.
 */
package unnamed;

class PlayTask implements Runnable {

  final String resourcePath;
  final SoundListener owner;

  PlayTask(SoundListener aThis, String aResourcePath) {
    owner = aThis;
    resourcePath = aResourcePath;
  }

  @Override
  public void run() {
    owner.playWav(resourcePath);
  }

}
