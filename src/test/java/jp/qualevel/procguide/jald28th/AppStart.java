/*
 * Starts the app with native graphics, prints the stub server root and each top-menu row's text,
 * then lays the window out at 1080×1920 and writes it to target/start.png.
 */
package jp.qualevel.procguide.jald28th;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (not part of the test run): starts the app as a phone would, prints
 * the top menu's rows and writes target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

	@Test
	public void run() throws Exception {
		TopMenuActivity top = start();
		System.out.println("Confit server replacement: " + server.root());
		ListView list = (ListView) top.findViewById(R.id.topmenu_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row view is built from the adapter, and its text is flattened onto one line.
			System.out.println(text(list.getAdapter().getView(i, null, list)).trim().replace('\n', ' '));
		}
		View root = top.getWindow().getDecorView();
		// Measuring and laying out the decor view explicitly gives it a size; without this step it
		// would draw into an unsized area.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Creates target if it is missing; PNG is lossless, so the quality value of 100 has no
		// effect.
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: target/start.png");
	}
}
