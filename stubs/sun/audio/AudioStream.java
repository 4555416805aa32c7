/*
 * Stand-in for the sound device and for sun.audio.AudioStream, which the JDK no longer ships
 * (gone since Java 9). It holds only what Sound calls: a stream of sound data for AudioPlayer.
 */
package sun.audio;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AudioStream extends FilterInputStream {

	/**
	 * Buffered, since javax.sound.sampled needs mark and reset to read the file's header.
	 */
	public AudioStream(InputStream in) throws IOException {
		super(new BufferedInputStream(in));
	}

}
