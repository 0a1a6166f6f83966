/*
 * Downloads one image over HTTP on its own thread and hands the result to a Handler. Message what
 * 1 carries the byte array on success, and what 2 signals failure. The connection is disconnected
 * in the finally block whenever it was opened, before any message is sent.
 */
package cn.egame.terminal.sdk.pay.tv.task;

import android.os.Handler;

import cn.egame.terminal.sdk.pay.tv.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * TV版图片下载
 */
public final class ImageDownloadThread extends Thread {

	private String imageUrl;
	private Handler handler;

	public ImageDownloadThread(String imageURL, Handler handler) {
		this.imageUrl = imageURL;
		this.handler = handler;
	}

	/**
	 * Copies the stream in 512-byte chunks until read returns -1, then closes both streams. An
	 * empty body yields a zero-length array, which run still reports as success because only null
	 * counts as failure.
	 */
	private static byte[] readStream(InputStream inStream) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[512];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		inStream.close();
		out.close();
		return out.toByteArray();
	}

	@Override
	public final void run() {
		byte[] data = null;
		InputStream inStream = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(imageUrl);
			Logger.lazy("#ImageThread start to download image:" + imageUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(6 * 1000);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.connect();
			inStream = conn.getInputStream();
			data = readStream(inStream);

			inStream.close();

		} catch (Exception e) {
			Logger.lazy("#download image error");
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		// data stays null only when an exception was caught, since readStream always returns an
		// array otherwise.
		if (data != null) {
			Logger.lazy("#imageTast get image success");
			handler.obtainMessage(1, data).sendToTarget();
		} else {
			handler.obtainMessage(2).sendToTarget();
		}

	}
}
