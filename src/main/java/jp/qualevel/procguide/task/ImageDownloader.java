/*
 * Fills an ImageView from a URL. A cached bitmap is set right away. Otherwise a DownloadTask
 * decodes the image in the background, stores it in ImageCache, and sets it only if the view's tag
 * still equals that URL. Tagging the view first is what lets a recycled view reject a stale
 * result.
 */
package jp.qualevel.procguide.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

import jp.qualevel.procguide.model.ImageCache;
import jp.qualevel.procguide.util.Logger;
import jp.qualevel.procguide.util.StreamUtils;

/**
 * URLの画像を非同期に読み込み、ImageViewに表示します。
 * ImageViewのタグにURLを設定し、再利用されたViewには古い結果を表示しません。
 */
public final class ImageDownloader {

	/**
	 * 画像を表示します。キャッシュにあればすぐに表示します。
	 */
	public void download(final String url, final ImageView imageView) {
		// The tag is set before the cache check, so a later call for another URL on the same view
		// overrides any pending download.
		imageView.setTag(url);
		final Bitmap bitmap = ImageCache.getImage(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// On a cache miss the view keeps its current image until the download finishes.
		new DownloadTask(imageView).execute(url);
	}

	private static final class DownloadTask extends AsyncTask<String, Void, Bitmap> {

		/**
		 * A weak reference, so a pending download does not keep a discarded view alive.
		 */
		private final WeakReference<ImageView> _imageView;
		private String _url;

		DownloadTask(final ImageView imageView) {
			_imageView = new WeakReference<ImageView>(imageView);
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			// Kept for onPostExecute, which runs on the main thread after this method returns.
			_url = params[0];
			InputStream is = null;
			try {
				is = new URL(_url).openStream();
				// decodeStream returns null for data it cannot decode, and onPostExecute then
				// skips it.
				return BitmapFactory.decodeStream(is);
			} catch (IOException e) {
				Logger.error("Error: " + e);
				return null;
			} finally {
				StreamUtils.close(is);
			}
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (result == null) {
				return;
			}
			// The bitmap is cached even if the view has moved on to another URL, so the next
			// request for this URL skips the download.
			ImageCache.setImage(_url, result);
			final ImageView imageView = _imageView.get();
			if (imageView != null && _url.equals(imageView.getTag())) {
				imageView.setImageBitmap(result);
			}
		}
	}
}
