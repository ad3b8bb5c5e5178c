// Stand-in for the platform's sound player: plays a clip through javax.sound. Where no audio
// device exists the clip is skipped with a warning.
package ordermate.audio;

import java.net.URL;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

import ordermate.OrderMate;

public class AudioUtils {

    public static AudioInputStream getStreamFromUrl(String url) throws Exception {
        return AudioSystem.getAudioInputStream(new URL(url));
    }

    /** Starts the clip and returns; the line is closed when it finishes. */
    public static void playClip(AudioInputStream stream) {
        try {
            final Clip clip = AudioSystem.getClip();
            clip.addLineListener(new LineListener() {

                @Override
                public void update(LineEvent e) {
                    if (e.getType() == LineEvent.Type.STOP) {
                        clip.close();
                    }
                }
            });
            clip.open(stream);
            clip.start();
        } catch (Exception ex) {
            OrderMate.LOG.warn("Cannot play sound: " + ex);
        }
    }
}
