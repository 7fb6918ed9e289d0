/*
 * Loads an image by file name from a RechargeApp folder, on external storage when it is mounted
 * and otherwise in an app-private directory, and wraps it in a BitmapDrawable. A missing file
 * falls back to the bundled demo_icon, and an empty name returns null.
 */
package com.lanbefen.rechargeapp.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import com.lanbefen.rechargeapp.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class ImageFetcher {

	Context _context;

	public ImageFetcher(Context context) {

		this._context = context;

	}

	public Drawable getImageDrawable(String img_name) {

		BitmapDrawable my_draw = null;

		Bitmap bmp;

		if (!"".equals(img_name)) {

			File sdcardFolder;

			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {

				sdcardFolder = new File(
						Environment.getExternalStorageDirectory(), "RechargeApp");

			} else {

				sdcardFolder = _context.getDir("RechargeApp", Context.MODE_PRIVATE);

			}

			// For example, "logo.png" with storage mounted resolves to RechargeApp/logo.png under
			// the external storage root.
			File file = new File(sdcardFolder + "/" + img_name);

			try {

				InputStream inputStream = new FileInputStream(file);

				// Only FileNotFoundException triggers the fallback; decodeStream returns null for
				// a file it cannot decode.
				bmp = BitmapFactory.decodeStream(inputStream);

			} catch (FileNotFoundException e) {

				Log.d("Error", "file not found");

				BitmapDrawable drawer = (BitmapDrawable) _context.getResources()
						.getDrawable(R.drawable.demo_icon);

				bmp = drawer.getBitmap();
			}

			my_draw = new BitmapDrawable(bmp);

			return my_draw;

		} else {

			return my_draw;
		}
	}

}
