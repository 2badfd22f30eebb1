/*
 * Stand-in for the KJFrame library's KJBitmap: display(view, path) decodes an http URL or a local
 * file on a background thread and shows the bitmap in the ImageView on the main looper.
 */
package org.kymjs.kjframe;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

public class KJBitmap {

	public void display(final View view, final String path) {
		KJHttp.POOL.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = path.startsWith("http") ? new URL(path).openStream() : new FileInputStream(path);
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					return;
				}
				final Bitmap shown = bitmap;
				KJHttp.MAIN.post(new Runnable() {
					@Override
					public void run() {
						if (shown != null && view instanceof ImageView) {
							((ImageView) view).setImageBitmap(shown);
						}
					}
				});
			}
		});
	}
}
