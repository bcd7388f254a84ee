/*
 * Plays a WAV resource chosen by the reported state, with each playback on its own thread via
 * PlayTask. playWav streams the file from the classpath into an audio output line in 2000-byte
 * chunks, then drains and closes the line and the stream. Exceptions during playback are printed
 * and do not reach the caller.
 */
package unnamed;

import java.io.IOException;
import java.net.URL;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

class SoundListener implements StateListener {

  @Override
  public void onStateChange(PetrolState state) {
    switch (state) {
      case st_Error:
        playAsync("/pl/com/galnolix/soundsource/st_Error2.wav");
        break;
      case st_PetrolTankStart:
        playAsync("/pl/com/galnolix/soundsource/st_PetrolTankStart.wav");
        break;
      case st_PetrolTankEnd:
        playAsync("/pl/com/galnolix/soundsource/st_PetrolTankEnd.wav");
        break;
      case st_PetrolUpdatePrices:
        playAsync("/pl/com/galnolix/soundsource/st_PetrolUpdatePrices.wav");
        break;
      case st_PetrolDispenserCalling:
        playAsync("/pl/com/galnolix/soundsource/st_PetrolDispenserCalling.wav");
        break;
    }
  }

  /**
   * Each call starts a new thread, so playbacks are not queued behind one another.
   */
  private void playAsync(String resourcePath) {
    new Thread(new PlayTask(this,resourcePath)).start();
  }

  final void playWav(String resourcePath) {
    try {
      // getResource returns null for a missing file, and the exception that follows lands in the
      // outer catch.
      URL url = this.getClass().getResource(resourcePath);
      AudioInputStream audioInputStream = null;
      audioInputStream = AudioSystem.getAudioInputStream(url);
      try {
      AudioFormat format = audioInputStream.getFormat();
      SourceDataLine auline = null;
      DataLine.Info info = new DataLine.Info(SourceDataLine.class, format);

      auline = (SourceDataLine) AudioSystem.getLine(info);
      try {
      auline.open(format);
      auline.start();

      int nBytesRead = 0;
      byte[] abData = new byte[2000];
      // Copies until read reports end of stream with -1; write blocks until the chunk is handed to
      // the line.
      while (nBytesRead != -1) {
        try {
          nBytesRead = audioInputStream.read(abData, 0, abData.length);
        } catch (IOException e) {
        }
        if (nBytesRead >= 0) {
          auline.write(abData, 0, nBytesRead);
        }
      }

      // drain waits for queued audio to finish playing, so close does not cut off the end of the
      // sound.
      auline.drain();
      } finally {
        // Nested finally blocks release the line first and then the stream, even when playback
        // throws.
        auline.close();
      }
      } finally {
        audioInputStream.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
