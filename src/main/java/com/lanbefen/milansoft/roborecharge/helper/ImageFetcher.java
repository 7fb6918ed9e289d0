/*
 * Loads a named image from a RechargeApp folder and returns it as a Drawable. The folder is on
 * external storage when that storage is mounted, and in the app's private directory otherwise. A
 * missing file is replaced by the bundled demo_icon.
 */
package com.lanbefen.milansoft.roborecharge.helper;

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

public class ImageFetcher {
    Context _context;
    public ImageFetcher(Context context) {
        _context = context;
    }
    public Drawable getImageDrawable(String imgName) {
        Drawable d = null;
        // An empty name skips all file access and returns null.
        if (!"".equals(imgName)) {
            File path = null;
            // The same name can therefore resolve to different files depending on whether external
            // storage is mounted at the moment of the call.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                path = new File(Environment.getExternalStorageDirectory(), "RechargeApp");
            else
                path = _context.getDir("RechargeApp",Context.MODE_PRIVATE);
            File componentImage = new File(path+"/"+imgName);
            Bitmap bmp = null;
            try {
                FileInputStream fis = new FileInputStream(componentImage);
                bmp = BitmapFactory.decodeStream(fis);
            } catch (FileNotFoundException e) {
                // fall back to the bundled placeholder icon
                Log.d("Error", "file not found");
                Drawable _d = _context.getResources()
                        .getDrawable(R.drawable.demo_icon);
                // The placeholder is assumed to be a BitmapDrawable so that its Bitmap can be
                // reused.
                bmp = ((BitmapDrawable) _d).getBitmap();
            }
            // BitmapFactory.decodeStream returns null for data it cannot decode, and that null is
            // what gets wrapped here.
            d = new BitmapDrawable(bmp);
        }
        return d;
    }
}
