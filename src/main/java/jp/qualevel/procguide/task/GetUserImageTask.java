/*
 * Loads a bitmap for an ImageView from an in-memory cache or, on a miss, by downloading it from
 * the URL given to execute. It then shows the bitmap only if the view still carries the same tag.
 * Capturing the tag at construction keeps a view that was re-tagged in the meantime from receiving
 * the wrong image.
 */
package jp.qualevel.procguide.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import jp.qualevel.procguide.model.ImageCache;
import jp.qualevel.procguide.util.Logger;
import jp.qualevel.procguide.util.StreamUtils;

public final class GetUserImageTask extends
        AsyncTask<String, Void, Bitmap> {

    private Context _context;
    private ImageView _image;
    private ProgressBar _progress;
    private String _tag;

    public GetUserImageTask(Context context, ImageView image,
                            ProgressBar progress) {

        this._context = context;
        this._image = image;
        this._progress = progress;
        // The ImageView must already have a non-null tag, or this line throws.
        this._tag = _image.getTag().toString();
    }

    @Override
    protected Bitmap doInBackground(String... params) {

        Bitmap bitmap = null;

        // Synchronizing on the context lets only one such task per context check the cache or
        // download at a time.
        synchronized (_context) {

            try {

                bitmap = ImageCache.getImage(params[0]);
                if (bitmap == null) {

                    URL url = new URL(params[0]);
                    InputStream is = url.openStream();
                    try {
                        bitmap = BitmapFactory.decodeStream(is);
                    } finally {
                        StreamUtils.close(is);
                    }
                    // A stream that fails to decode yields null, and that null is still passed to
                    // setImage.
                    ImageCache.setImage(params[0], bitmap);
                }
            } catch (MalformedURLException e) {
                Logger.error("Error: " + e);
                return null;
            } catch (IOException e) {
                Logger.error("Error: " + e);
                return null;
            }
        }

        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {

        // String.equals matches only while the current tag is still a String with the same text.
        if (_tag.equals(_image.getTag())) {
            if (result != null) {
                _image.setImageBitmap(result);
            }
            // The spinner is hidden and the image shown even when loading failed.
            _progress.setVisibility(View.GONE);
            _image.setVisibility(View.VISIBLE);
        }
    }
}
