/*
 * Stand-in for the sound device and for sun.audio.AudioPlayer, which the JDK no longer ships
 * (gone since Java 9). It holds only what Sound calls and hands the sound on to
 * javax.sound.sampled; on a machine with no output line it says so on stderr and plays nothing.
 */
package sun.audio;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;

public class AudioPlayer {

	public static final AudioPlayer player = new AudioPlayer();

	private final Map<InputStream, Clip> playing = new HashMap<>();

	/**
	 * Decodes the stream and plays it on the default output line; returns at once.
	 */
	public void start(InputStream in) {
		try {
			Clip clip = AudioSystem.getClip();
			clip.open(AudioSystem.getAudioInputStream(in));
			clip.addLineListener(e -> {
				if (e.getType() == LineEvent.Type.STOP) {
					e.getLine().close();
					forget(in, clip);
				}
			});
			synchronized (playing) {
				playing.put(in, clip);
			}
			clip.start();
		} catch (Exception e) {
			System.err.println("sun.audio stand-in: no sound output line, not played: " + e);
		}
	}

	/**
	 * Stops what start started for this stream; does nothing for null or an unknown stream.
	 */
	public void stop(InputStream in) {
		Clip clip;
		synchronized (playing) {
			clip = playing.remove(in);
		}
		if (clip != null) {
			clip.stop();
		}
	}

	private void forget(InputStream in, Clip clip) {
		synchronized (playing) {
			playing.remove(in, clip);
		}
	}

}
