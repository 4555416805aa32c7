import java.io.IOException;
import java.io.InputStream;

import javax.swing.JOptionPane;

import sun.audio.AudioPlayer;
import sun.audio.AudioStream;

public class Sound implements Runnable {
	
	private AudioStream as;
	private volatile boolean musicStopped;

	public Sound()
	{
	
	};
	public void startMusic()
	{
		Thread t = new Thread(this, "t");
		t.start();
	}
	public void hammaren()
	{
		try{
			InputStream in = Sound.class.getResourceAsStream("trollhammaren.wav");
			// This local stream hides the field, so stopMusic never stops this sound.
			AudioStream as = new AudioStream(in);  									//Laddar in och spelar ljudet
			AudioPlayer.player.start(as);
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	public void stopMusic()
	{
		musicStopped = true;
		AudioPlayer.player.stop(as);
	}
	public void run()
	{
		// Only the thread named "t" plays music, so calling run on any other thread does nothing.
		if (Thread.currentThread().getName().equals("t"))
		{
			try
			{
				InputStream in = Sound.class.getResourceAsStream("rd.wav");
				as = new AudioStream(in);
				AudioPlayer.player.start(as);
				// Waits 88 seconds, then starts a new thread that plays the track again, looping
				// the music until stopMusic is called.
				Thread.sleep(88000L);
				if (!musicStopped)
					startMusic();
			}
			catch(Exception e)
			{
				JOptionPane.showMessageDialog (null, e.getMessage());
			}
		}
	}

}
