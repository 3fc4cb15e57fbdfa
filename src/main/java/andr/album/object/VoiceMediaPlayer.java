/*
 * Downloads a voice clip from a URL into a temp file and plays it, one clip at a time, through a
 * single shared instance. doVoiceUrl starts a voiceDownloadTask: its onPreExecute marks the player
 * busy and creates a fresh MediaPlayer, the background step fetches the file, and onPostExecute
 * plays it if the request is still current. The flags isPlaying and voiceUrl are shared between
 * the outer object and the task. mediaEnd resets both when a download fails, playback fails or a
 * clip finishes, and each stage is reported to the optional listener.
 */
package andr.album.object;

import andr.album.overall.ThisField;

import android.media.MediaPlayer;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VoiceMediaPlayer {

	public interface onVoiceMediaListener {

		public void onOperationPre(boolean isPlaying, String voiceUrl);
		
		public void onVoiceDownloadStart();
		public void onVoiceDownloadFail(String voiceUrl);
		public void onVoiceDownloadComplete(File voiceFile);
		
		public void onVoiceCheckFail(File voiceFile); // downloaded file could not be opened

		public void onMediaPlayStart();
		public void onMeidaPlayComplete();
	}

	/**
	 * One download-and-play run; url keeps the requested address so onPostExecute can report it
	 * and compare it with the current request.
	 */
	private class voiceDownloadTask extends AsyncTask<String, String, File>{
		
		private String url;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Runs on the calling thread inside execute, so isPlaying is already true before
			// doVoiceUrl returns and later calls are turned away.
			mediaStart();
			
			mediaPlayer = new MediaPlayer();
			
			if (voiceListener != null) {
				voiceListener.onVoiceDownloadStart();
			}

		}

		@Override
		protected File doInBackground(String... params) {
			url = params[0];
			// The millisecond timestamp gives each download its own cache file name.
			String filePath = ThisField.PATH_APP_TEMP_AUDIO + "audio_cache_"
					+ System.currentTimeMillis();
			try {
				new File(ThisField.PATH_APP_TEMP_AUDIO).mkdirs();
				File voiceFile = new File(filePath);
				if (!voiceFile.exists()) {
					voiceFile.createNewFile();
				}

				HttpURLConnection conn = (HttpURLConnection) new URL(url)
						.openConnection();

				conn.setConnectTimeout(5000);
				conn.connect();

				// Any status other than 200 yields null, which onPostExecute reports as a download
				// failure.
				if (conn.getResponseCode() != 200) {
					return null;
				} else {
					int length = conn.getContentLength();
					InputStream inputstream = conn.getInputStream();
					FileOutputStream fileoutputstream = new FileOutputStream(
							voiceFile);

					byte buffer[] = new byte[1024];
					int currentReadTotal = 0;
					int currentRead = -1;

					// Sums the bytes copied so the total can be checked against the declared
					// length: a declared 3000 succeeds only when exactly 3000 bytes arrive, and an
					// absent length, which getContentLength gives as -1, never matches.
					while ((currentRead = inputstream.read(buffer)) != -1) {
						currentReadTotal += currentRead;
						fileoutputstream.write(buffer, 0, currentRead);
					}

					// only a complete download is accepted
					if (currentReadTotal == length) {
						return voiceFile;
					} else {
						if (conn != null) {
							conn.disconnect();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(File result) {
			super.onPostExecute(result);
			
			if (voiceListener != null) {
				// Also called on failure, with a null file, before onVoiceDownloadFail.
				voiceListener.onVoiceDownloadComplete(result);
			}
			
			if(result==null){
				if (voiceListener != null) {
					voiceListener.onVoiceDownloadFail(url);
				}
				// Returns to idle so the next doVoiceUrl call is accepted.
				mediaEnd();
			}else{

				// a newer request has replaced this one
				if (!url.equals(voiceUrl) ) {
					return;
				}
				
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(result);
					
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					if(voiceListener!=null){
						voiceListener.onVoiceCheckFail(result);
					}
					mediaEnd();
					return;
				}
				if (voiceListener != null) {
					voiceListener.onMediaPlayStart();
				}
				try {
					// On completion this player is released and mediaEnd runs.
					mediaPlayer.setOnCompletionListener(completionListener);
					// The descriptor may be closed once setDataSource returns, which the finally
					// block does after prepare and start.
					mediaPlayer.setDataSource(fis.getFD());
					mediaPlayer.prepare();
					
					mediaPlayer.start();
					
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					mediaEnd();
				} catch (IllegalStateException e) {
					e.printStackTrace();
					mediaEnd();
				} catch (IOException e) {
					e.printStackTrace();
					mediaEnd();
				}finally{
					if(fis!=null){
						try {
							fis.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}
		
	
	}

	/**
	 * Created on the first getMediaInstance call and shared by every caller after that.
	 */
	private static VoiceMediaPlayer mVoiceMediaPlayer;
	private onVoiceMediaListener voiceListener;

	public static VoiceMediaPlayer getMediaInstance(){
		if(mVoiceMediaPlayer==null){
			mVoiceMediaPlayer = new VoiceMediaPlayer();
		}
		return mVoiceMediaPlayer;
	}
	
	private VoiceMediaPlayer() {}
	
	/**
	 * Replaced by onPreExecute for each download and set to null by mediaEnd.
	 */
	private MediaPlayer mediaPlayer = new MediaPlayer();
	private boolean isPlaying = false;

	/**
	 * Address of the request in progress; empty when idle.
	 */
	private String voiceUrl = "";
	private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			if (voiceListener != null) {
				voiceListener.onMeidaPlayComplete();
			}
			
			mp.release();
			mediaEnd();
		}
	};

	/**
	 * Returns false and starts nothing when the URL equals the current request or a clip is still
	 * downloading or playing; otherwise starts the task and returns true. The listener gets
	 * onOperationPre before this check, with the state as it was then.
	 */
	public boolean doVoiceUrl(String url) {
		if (voiceListener != null) {
			voiceListener.onOperationPre(isPlaying, url);
		}
		if (voiceUrl.equals(url) || isPlaying) {
			return false;
		}

		new voiceDownloadTask().execute(url);
		
		// Set after execute; onPostExecute compares its own url against this later to skip
		// replaced requests.
		voiceUrl = url;
		return true;
	}
	
	private void mediaStart(){
		isPlaying = true;
	}
	
	/**
	 * Drops the player reference and clears both the busy flag and the current URL.
	 */
	private void mediaEnd(){
		mediaPlayer = null;
		isPlaying = false;
		voiceUrl = "";
	}

	public void setOnVoiceMediaListener(onVoiceMediaListener l) {
		this.voiceListener = l;
	}
}
