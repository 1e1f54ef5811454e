/*
 * Opens a PDF from a URL, either in an installed PDF viewer through a cached local copy or, when
 * no viewer can handle the intent, through the Google Docs web viewer. The constructor fixes the
 * cache file path and builds a FileProvider-backed view intent. showPdf then chooses one of four
 * actions: download the file, open the cached copy, fall back to the web viewer, or show a
 * not-connected toast. Downloads run in AsyncPDFFileDownloadTask, which writes to a temporary file
 * behind a progress dialog and, on success, renames it onto the cache path before starting the
 * same intent.
 */
package jp.qualevel.procguide.task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.List;

import jp.qualevel.procguide.jald28th.R;
import jp.qualevel.procguide.util.DeviceUtils;
import jp.qualevel.procguide.util.StringUtils;

public class ShowPdfTask {
	/**
	 * Maximum cache age in milliseconds before a connected device downloads again; at 0, any
	 * cached file at least one millisecond old is fetched anew whenever the network is up.
	 */
	private final int UPDATE_INTERVAL = 0;
	/**
	 * Static, so shared by every instance in the process: the Google Docs explanation dialog
	 * appears only on the first fallback, and later fallbacks open the viewer directly.
	 */
	private static boolean _isFirst = true;

	/**
	 * Must match the authority of a FileProvider declared for the app, or getUriForFile cannot
	 * build the content URI.
	 */
	private static final String AUTHORITY = "jp.qualevel.procguide.jald28th.FileProvider";
	private Context _context;

	// Pdfを表示するIntent
	private Intent _pdfIntent;

	// グローバルULR
	private String _url;

	// ローカルファイル
	private File _outputFile;

	public ShowPdfTask(Context context, String url) {
		_context = context;
		_url = url;

		// 出力先のファイル
		File folder = new File(_context.getCacheDir(), "pdf");
		// ?以降をのぞいたものでファイル名とする。
		String urlWithout = url;
		if (url.lastIndexOf("?") >= 0)
			urlWithout = url.substring(0, url.lastIndexOf("?"));
		_outputFile = new File(folder, String.valueOf(urlWithout.hashCode())
				+ ".pdf");

		// fileからUri生成。
		Uri uri = FileProvider.getUriForFile(_context, AUTHORITY, _outputFile);
		// 端末ローカルに保存されたPDFを表示するIntent
		_pdfIntent = new Intent(Intent.ACTION_VIEW);
		// pdfファイルをIntentにセット. Uri登録.
		_pdfIntent.setDataAndType(uri, "application/pdf");
		_pdfIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

	}

	public void showPdf() {
		String url = _url;
		// The encoded URL is used for the download and inside the Google Docs link, while the
		// cache name comes from the unencoded _url.
		url = StringUtils.encodeWholeUrl(url);

		if (isIntentAvailable(_context, _pdfIntent)) {

			if (DeviceUtils.isNetWorkConnected(_context) ||
					_outputFile.exists()) {

				Calendar now = Calendar.getInstance();
				long time = now.getTimeInMillis();
				// Downloads when online and the cache is stale or absent; otherwise the device is
				// offline with a cached file, or online with a fresh one, and the cached copy is
				// opened.
				if (DeviceUtils.isNetWorkConnected(_context) &&
						(time - _outputFile.lastModified() > UPDATE_INTERVAL || !_outputFile
						.exists())) {
					// PDF読み込み中。。。のダイアログを表示して、バックグランドでファイル読み込みを行う。
					new AsyncPDFFileDownloadTask(_context, _outputFile, url,
							_pdfIntent).execute();
				}
				// 読み込み完了
				else {
					_context.startActivity(_pdfIntent);
				}
			} else {
				Toast.makeText(_context,
						R.string.msg_not_connected,
						Toast.LENGTH_LONG).show();
			}
		} else {
			// Intentがインストールされていないときはgoogleドキュメントで代用
			if (DeviceUtils.isNetWorkConnected(_context)) {
				// The web viewer fetches the PDF itself, so this path needs a connection but no
				// local file.
				String googleViewUrl = "https://docs.google.com/gview?embedded=true&url="
						+ url;
				final Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(googleViewUrl));

				if (_isFirst == true) {
					new AlertDialog.Builder(_context)
							.setMessage(R.string.msg_show_pdf_with_google_doc)
							.setPositiveButton(android.R.string.ok,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											_context.startActivity(intent);
										}
									}).show();
					// Cleared as soon as the dialog is shown, whether or not the user presses OK.
					_isFirst = false;
				} else {
					_context.startActivity(intent);
				}
			} else {
				Toast.makeText(_context,
						R.string.msg_not_connected,
						Toast.LENGTH_LONG).show();
			}
		}
	}


	/**
	 * 指定したIntentを呼び出すアプリケーションが存在するかをチェックする。
	 * 
	 * @return true：存在する、false：存在しない
	 */
	private static boolean isIntentAvailable(Context context, Intent intent) {
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		// A single matching activity is enough for the PDF viewer path to be used.
		return list.size() > 0;
	}

	/**
	 * Downloads urlString on a worker thread, then on the UI thread moves the result onto
	 * _outputFile and starts _pdfIntent; cancelling the progress dialog cancels the task.
	 */
	public static class AsyncPDFFileDownloadTask extends
			AsyncTask<String, Void, Boolean> implements
			DialogInterface.OnCancelListener {

		private final String TAG = "AsyncFileDownload";
		private final int TIMEOUT_READ = 5000;
		private final int TIMEOUT_CONNECT = 30000;
		private final int BUFFER_SIZE = 1024;

		// Pdf用の設定
		private File _outputFile;
		private File _tempFile;
		private Intent _pdfIntent;
		private ProgressDialog _progressDialog;

		private URL url;
		private URLConnection urlConnection;

		private InputStream inputStream;
		private BufferedInputStream bufferedInputStream;
		private FileOutputStream fileOutputStream;

		private Exception _exception;

		// ダウンロードサイズ
		private int totalByte = 0;
		private int currentByte = 0;

		private byte[] buffer = new byte[BUFFER_SIZE];
		public Context _context;

		private String urlString;

		public AsyncPDFFileDownloadTask(Context context, File outputFile,
				String url, Intent pdfIntent) {

			_pdfIntent = pdfIntent;
			_outputFile = outputFile;
			_context = context;
			urlString = url;
		}

		@Override
        protected Boolean doInBackground(String... params) {
			_exception = null;
			try {
				// The download goes to a temporary file so that a partial or failed download does
				// not replace the cached PDF.
				_tempFile = File.createTempFile("downloadingTempFile",
						null, _context.getCacheDir());
			} catch (IOException e1) {
				e1.printStackTrace();
			}


			try {
				connect();
			} catch (FileNotFoundException e) {

				Log.d(TAG, "FileNotFoundError:" + e.toString());
				_exception = e;

				return true;
			} catch (IOException e) {

				Log.d(TAG, "ConnectError:" + e.toString());
				_exception = e;

				return true;
			}

			if (isCancelled()) {

				return false;
			}

			if (bufferedInputStream != null) {

				int len = 0;
				try {
					// Copies in BUFFER_SIZE chunks and checks for cancellation after each chunk; a
					// read error sets _exception, so onPostExecute deletes the temporary file.
					while ((len = bufferedInputStream.read(buffer)) != -1) {

						fileOutputStream.write(buffer, 0, len);
						currentByte += len;

						if (isCancelled()) {
							break;
						}
					}
				} catch (IOException e) {

					Log.d(TAG, e.toString());
					_exception = e;
				}

			} else {

				Log.d(TAG, "bufferedInputStream == null");
			}

			try {

				close();
			} catch (IOException e) {

				Log.d(TAG, "CloseError:" + e.toString());
			}

			return false;
		}

		@Override
        protected void onPreExecute() {

			// Indeterminate, so byte progress is not shown; cancelling the dialog calls onCancel
			// below.
			_progressDialog = new ProgressDialog(_context);
			_progressDialog.setMessage(_context.getResources().getText(
					R.string.label_download));
			_progressDialog.setIndeterminate(true);
			_progressDialog.setCancelable(true);
			_progressDialog.setOnCancelListener(this);
			_progressDialog.show();
		}

		@Override
        protected void onProgressUpdate(Void... values) {
		}

		@Override
        protected void onPostExecute(Boolean result) {

			_progressDialog.dismiss();
			_progressDialog = null;

			if (_exception != null) {
				if (_tempFile != null) {
					_tempFile.delete();
				}
				// FileNotFoundException extends IOException, so it is tested first to get its own
				// message.
				if (_exception instanceof FileNotFoundException) {

					Toast.makeText(_context,
							R.string.msg_cannot_download_file, Toast.LENGTH_LONG).show();
				} else if (_exception instanceof IOException) {

					Toast.makeText(_context,
							R.string.msg_fail_connect, Toast.LENGTH_LONG).show();
				} else {

					Toast.makeText(_context,
							R.string.msg_cannot_download_file, Toast.LENGTH_LONG).show();
				}
				return;
			}

			// ダウンロード完了後
			if (_tempFile.exists() != true) {
				Toast.makeText(_context,
						R.string.msg_file_not_found, Toast.LENGTH_LONG).show();
				return;
			}

			// tempから本ファイルへ
			_outputFile.getParentFile().mkdirs();
			_tempFile.renameTo(_outputFile);

			_context.startActivity(_pdfIntent);
		}

		private void connect() throws FileNotFoundException, IOException {

			url = new URL(urlString);

			urlConnection = url.openConnection();
			urlConnection.setReadTimeout(TIMEOUT_READ);
			urlConnection.setConnectTimeout(TIMEOUT_CONNECT);

			// ファイルが存在しないかどうか確認
			if (((HttpURLConnection) urlConnection).getResponseCode() == 404) {
				throw new FileNotFoundException();
			}

			inputStream = urlConnection.getInputStream();
			bufferedInputStream = new BufferedInputStream(inputStream,
					BUFFER_SIZE);
			fileOutputStream = new FileOutputStream(_tempFile);

			// May be -1 when the server sends no length, in which case getLoadedBytePercent
			// reports 0.
			totalByte = urlConnection.getContentLength();
			currentByte = 0;
		}

		private void close() throws IOException {

			fileOutputStream.flush();
			fileOutputStream.close();
			bufferedInputStream.close();
		}

		public int getLoadedBytePercent() {

			if (totalByte <= 0) {
				return 0;
			}

			// Uses integer arithmetic: 512 of 2048 bytes gives 51200 / 2048 = 25.
			return (int) Math.floor((currentByte * 100) / totalByte);
		}

		@Override
		protected void onCancelled() {

			// Runs instead of onPostExecute after a cancel, so it removes the partial temporary
			// file and dismisses the dialog itself.
			super.onCancelled();

			if (_tempFile.exists()) {
				_tempFile.delete();
			}

			_progressDialog.dismiss();
			_progressDialog = null;
		}

		@Override
		public void onCancel(DialogInterface dialog) {

			// Passing true interrupts a blocked worker thread; the copy loop also stops on
			// isCancelled.
			this.cancel(true);
		}
		
		public Exception getException() {
			return _exception;
		}
	}
}
