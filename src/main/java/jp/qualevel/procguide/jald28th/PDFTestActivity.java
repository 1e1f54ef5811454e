/*
 * Test screen with one button that asks an installed viewer to open a bundled PDF through a
 * content URI. If no viewer resolves, it shows a toast; a failure while launching is reported and
 * logged.
 */
package jp.qualevel.procguide.jald28th;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import jp.qualevel.procguide.util.CrashReport;
import jp.qualevel.procguide.util.Logger;

public class PDFTestActivity extends Activity implements View.OnClickListener {
	private static final String ASSET = "jp.qualevel.procguide.jald28th.AssetFile";

	private static final String PDF_PATH = "content://" + ASSET + "/html_files/";
	private static final String PDF_TYPE = "application/pdf";

	Button _button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		_button = new Button(this);
		_button.setText("PDF表示");
		_button.setOnClickListener(this);
		setContentView(_button);
	}

	@Override
	public void onClick(View v) {
		if (v == _button) {
			onGoPDFButtonClick(v);
		}
	}

	public void onGoPDFButtonClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// resolveActivity rules out a missing viewer first. The try still catches any failure from
		// the launch itself.
		intent.setDataAndType(Uri.parse(PDF_PATH + "test.pdf"), PDF_TYPE);

		// PDFビューアがインストールされているか確認
		if (intent.resolveActivity(getPackageManager()) != null) {
			// PDFビューアがインストールされている
			try {
				startActivity(intent);
			} catch (Exception e) {
				CrashReport.notify(e);
				Logger.debug(e.toString());
			}
		} else {
			// PDFビューアがインストールされていない
			Toast.makeText(this, getString(R.string.msg_pdf_viewer_not_found), Toast.LENGTH_LONG).show();
		}
	}

}
