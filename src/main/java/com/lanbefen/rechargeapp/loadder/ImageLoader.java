/*
 * Shows an image from a URL in an ImageView. The placeholder is set at once on the caller's
 * thread; a new thread then downloads the file, writes it to disk and decodes it; finally the
 * main-thread handler sets the bitmap. Each call starts its own thread and fetches the URL again,
 * so nothing is reused between calls.
 */
package com.lanbefen.rechargeapp.loadder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows a placeholder, downloads the image off the main thread into the RechargeApp folder that
 * ImageFetcher reads (under the last segment of the URL's path), then shows it.
 */
public class ImageLoader {

	Context context;
	/**
	 * Bound to the main looper, so the bitmap is set on the UI thread even though the download
	 * runs elsewhere.
	 */
	Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		this.context = context;
	}

	public void DisplayImage(final String url, int placeholder, final ImageView imageView) {
		imageView.setImageResource(placeholder);
		new Thread(new Runnable() {
			public void run() {
				final Bitmap bitmap = download(url);
				// A failed download or decode gives null, and the placeholder then simply stays.
				if (bitmap != null) {
					handler.post(new Runnable() {
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				}
			}
		}).start();
	}

	private Bitmap download(String url) {
		File folder;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			folder = new File(Environment.getExternalStorageDirectory(), "RechargeApp");
		} else {
			folder = context.getDir("RechargeApp", Context.MODE_PRIVATE);
		}
		folder.mkdirs();
		// The file name is the URL's last path segment, so two URLs ending in the same segment
		// share one file.
		File file = new File(folder, Uri.parse(url).getLastPathSegment());
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			InputStream is = connection.getInputStream();
			OutputStream os = new FileOutputStream(file);
			Utils.CopyStream(is, os);
			os.close();
			is.close();
			connection.disconnect();
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			// Any network, file or decode error is swallowed here and reported only as a null
			// bitmap.
			return null;
		}
	}
}
