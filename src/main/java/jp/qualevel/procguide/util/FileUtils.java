/*
 * Copies streams to files, decodes a downscaled bitmap, and unpacks a zip from the app's files
 * directory into that same directory with entry paths flattened to bare file names. unzipDataFile
 * passes the open ZipInputStream for each entry to createFileWithInputStream. That method closes
 * only the output file it opens, so the zip stream stays usable for the next entry. All closing
 * goes through StreamUtils.close, which logs close failures instead of throwing.
 */
package jp.qualevel.procguide.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * ファイルを扱うユーティリティクラスです。
 */
public final class FileUtils {

	/**
	 * インスタンス化させないためにprivateコンストラクタです。
	 */
	private FileUtils() {
	}

	/**
	 * ストリームの内容をファイルに書き込みます。ストリームは閉じません。
	 */
	public static void createFileWithInputStream(final InputStream in, final File file) throws IOException {
		final OutputStream out = new FileOutputStream(file);
		try {
			// Copies in 8 KB chunks until read returns -1; the input is left open because
			// unzipDataFile keeps reading the next entry from it.
			final byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
		} finally {
			StreamUtils.close(out);
		}
	}

	/**
	 * reqWidth×reqHeight以上の大きさを保つように縮小してBitmapを読み込みます。
	 */
	public static Bitmap loadBitmap(final File file, final int reqWidth, final int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, the first decode returns no bitmap and only fills outWidth
		// and outHeight, so the image size is known without allocating its pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);

		int sampleSize = 1;
		// Doubles the sample size while the halved image still meets both minimums; e.g. 4000×3000
		// with 1000×700 gives 2, then 4 (1000×750), and stops before 8 (500 wide). If the bounds
		// decode failed, outWidth is -1 and the size stays 1.
		while (options.outWidth / (sampleSize * 2) >= reqWidth
				&& options.outHeight / (sampleSize * 2) >= reqHeight) {
			sampleSize *= 2;
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}

	/**
	 * filesディレクトリのzipファイルを、filesディレクトリに展開します。
	 * zip内のフォルダ構成は無視し、ファイル名のみで展開します。
	 */
	public static void unzipDataFile(final String zipFileName, final Context context) throws IOException {
		final File dir = context.getFilesDir();
		final ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(dir, zipFileName)));
		try {
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				if (!entry.isDirectory()) {
					// The name is reduced to its last path segment, so entries with the same name
					// in different folders overwrite each other in the order they appear in the
					// zip.
					createFileWithInputStream(zip, new File(dir, new File(entry.getName()).getName()));
				}
				zip.closeEntry();
			}
		} finally {
			StreamUtils.close(zip);
		}
	}
}
