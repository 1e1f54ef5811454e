/*
 * Draws a translucent strip of section labels from the adapter's SectionIndexer along the right
 * edge, and jumps the list to the section under the finger while a touch that began on the strip
 * moves. getSections returns null unless the fast-scroll flag is on and the adapter gives a
 * non-empty array, so drawing, hit-testing and jumping all switch off together. A touch is claimed
 * on ACTION_DOWN and kept in _indexing until ACTION_UP or ACTION_CANCEL.
 */
package jp.qualevel.procguide.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * アダプタのSectionIndexerの見出しを右端に並べ、タッチでその位置へ移動するListView。
 * setFastScrollEnabledで表示を切り替える（標準のファストスクロールは使わない）。
 */
public class IndexableListView extends ListView {
	private boolean _indexEnabled;
	private boolean _indexing;
	private final float _indexWidth;
	private final Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The strip is 24dp wide in pixels, e.g. 48px at density 2.
		_indexWidth = 24 * getResources().getDisplayMetrics().density;
		_paint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	public void setFastScrollEnabled(boolean enabled) {
		_indexEnabled = enabled;
		invalidate();
	}

	@Override
	public boolean isFastScrollEnabled() {
		return _indexEnabled;
	}

	private Object[] getSections() {
		if (!_indexEnabled || !(getAdapter() instanceof SectionIndexer)) {
			return null;
		}
		Object[] sections = ((SectionIndexer) getAdapter()).getSections();
		return (sections == null || sections.length == 0) ? null : sections;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		Object[] sections = getSections();
		if (sections == null) {
			return;
		}
		float left = getWidth() - _indexWidth;
		// Each label gets an equal band of the full height; a 480px view with 8 sections gives
		// 60px bands.
		float height = (float) getHeight() / sections.length;
		_paint.setColor(0x20000000);
		canvas.drawRect(left, 0, getWidth(), getHeight(), _paint);
		_paint.setColor(Color.DKGRAY);
		_paint.setTextSize(Math.min(height, _indexWidth) * 0.7F);
		// Baseline shift that centres glyphs in the band, since ascent is negative and descent
		// positive.
		float offset = height / 2 - (_paint.descent() + _paint.ascent()) / 2;
		for (int i = 0; i < sections.length; i++) {
			canvas.drawText(String.valueOf(sections[i]), left + _indexWidth / 2, height * i + offset, _paint);
		}
	}

	private boolean isOnIndex(MotionEvent ev) {
		return getSections() != null && ev.getX() >= getWidth() - _indexWidth;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Claiming ACTION_DOWN here keeps list items from seeing the press and sends the gesture
		// to onTouchEvent below.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && isOnIndex(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			_indexing = isOnIndex(ev);
		}
		if (!_indexing) {
			return super.onTouchEvent(ev);
		}
		Object[] sections = getSections();
		if (sections != null) {
			// With 480px and 8 sections, y=130 gives 2.16, truncated to section 2; the clamp keeps
			// drags past either end on the first or last section.
			int section = (int) (ev.getY() * sections.length / getHeight());
			section = Math.max(0, Math.min(sections.length - 1, section));
			setSelection(((SectionIndexer) getAdapter()).getPositionForSection(section));
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			_indexing = false;
		}
		return true;
	}
}
