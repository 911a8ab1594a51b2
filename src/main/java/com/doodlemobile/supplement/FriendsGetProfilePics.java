/*
 * Downloads images by URL on background threads, one at a time. getImage starts a task when
 * runningCount is below MAX_ALLOWED_TASKS and queues the URL otherwise. Each finished task
 * decrements the count and calls getNextImage, which starts the next queued URL. Decoded bitmaps
 * go to TextureUtils.notifyBitmapTexture on the render thread through postRunnable, and reset
 * clears both the queue and the counter.
 */
package com.doodlemobile.supplement;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.badlogic.gdx.Gdx;
import com.doodlemobile.social.utils.TextureUtils;
import com.zentelio.dragon.utils.LogUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.ConcurrentLinkedQueue;

public class FriendsGetProfilePics{
	static final int MAX_ALLOWED_TASKS = 1;
	
	public FriendsGetProfilePics(){
		runningCount = 0;
	}
	
	
	public synchronized void reset(){
		runningCount = 0;
		queue.clear();
	}
	
	int runningCount = 0;
	ConcurrentLinkedQueue<String> queue = new ConcurrentLinkedQueue<String>();
	public synchronized void getImage(String download_url){
		if(runningCount >= MAX_ALLOWED_TASKS){
			queue.add(download_url);
			return;
		}
		runningCount ++;
		GetProfilePicAsyncTask task = new GetProfilePicAsyncTask();
		task.execute(download_url);
	}
	
	/**
	 * This does not check MAX_ALLOWED_TASKS. It relies on being called after a task has released
	 * its slot.
	 */
	public synchronized void getNextImage(){
		if (!queue.isEmpty()) {
			String next = queue.poll();
			runningCount ++;
			GetProfilePicAsyncTask task = new GetProfilePicAsyncTask();
			task.execute(next);
		}
	}
	
	
	private class GetProfilePicAsyncTask {
		String download_url;
		

		private Bitmap download(){

			Bitmap bitmap = null;
			LogUtils.important("==== download image: " + download_url);
			if (download_url != null) {
				URL url;
				InputStream in = null;
				// The buffer holds 51200 bytes. When it fills, read is asked for 0 bytes and
				// returns 0, so the exception is thrown, caught below, and a larger image yields a
				// null bitmap.
				byte[] out = new byte[50*1024];
				int len = 0;
				int current = 0;
				int buffersize = out.length;
				try {
					url = new URL(download_url);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setDoInput(true);
					conn.setDoOutput(false);
					// Connect and read each time out after 10 seconds. A timeout is caught and the
					// bitmap stays null.
					conn.setConnectTimeout(10 * 1000);
					conn.setReadTimeout(10 * 1000);
					conn.connect();
					in = conn.getInputStream();
					while ((len = in.read(out, current, buffersize - current)) != -1) {
						if (len == 0) {
							throw new RuntimeException(
									"Buffer too small for downloading content");
						}
						current += len;
					}
					// An empty response logs and returns null, so nothing is posted for that URL.
					if (current > 0) {
						bitmap = BitmapFactory.decodeByteArray(out, 0, current);
					} else {
						Gdx.app.log("tag", "download nothing");
					}
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (Exception e) {
						}
					}

				}
			}

			return bitmap;
		}
		
		public void execute(final String downloadImage){
			// With more than 50 textures in TextureUtils, no thread starts and no callback is
			// posted; the slot taken for this url is given back.
			if(TextureUtils.getTextureSize() > 50) {
				runningCount --;
				return;
			}
			// Each task gets its own thread, and onPostExecute runs on that thread rather than the
			// render thread.
			new Thread(new Runnable(){

				@Override
				public void run() {
					onPostExecute(doInBackground(downloadImage));
					
				}
				
			}).start();
				
			
		}

		protected Bitmap doInBackground(Object... urls) {
			// The URL is kept in a field because the runnable posted in onPostExecute reads it
			// later.
			download_url = (String) urls[0];
			return download();
		}
		/**
		 * Texture creation is posted to the render thread with postRunnable. Nothing is posted
		 * when the download failed, so the placeholder stays unloaded.
		 */
		protected void onPostExecute(final Bitmap result) {
			runningCount--;
			if (result != null) {
				Gdx.app.postRunnable(new Runnable(){
					@Override
					public void run() {
						TextureUtils.notifyBitmapTexture(download_url, result);
					}
				});
			}
			getNextImage();
		}
	}
}
