/*
 * Stand-in for the DragSortListView list library (com.mobeta.android.dslv), kept small: a row
 * pressed and released over another row is dropped there, and a row swiped sideways past half the
 * list's width is removed.
 */
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class DragSortListView extends ListView {

	/** Drop: the row at from now stands at to. */
	public interface g {
		void a(int from, int to);
	}

	/** Remove: the row at which is swiped away. */
	public interface l {
		void a(int which);
	}

	/** Drag scroll profile: the scroll speed for a slide ratio. */
	public interface c {
		float a(float slideRatio);
	}

	private g dropListener;
	private l removeListener;
	private int downPosition = INVALID_POSITION;
	private float downX;

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void a(g listener) {
		dropListener = listener;
	}

	public void a(l listener) {
		removeListener = listener;
	}

	/** This small stand-in does not scroll while a row is dragged, so it has no use for the profile. */
	public void a(c profile) {
	}

	/** Sees every touch, also those its rows handle; a drop or removal cancels the row's own click. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downPosition = pointToPosition((int) event.getX(), (int) event.getY());
			downX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_UP && downPosition != INVALID_POSITION) {
			int from = downPosition;
			int to = pointToPosition((int) event.getX(), (int) event.getY());
			downPosition = INVALID_POSITION;
			if (Math.abs(event.getX() - downX) > getWidth() / 2f) {
				if (removeListener != null) {
					removeListener.a(from);
				}
				event.setAction(MotionEvent.ACTION_CANCEL);
			} else if (to != INVALID_POSITION && to != from) {
				if (dropListener != null) {
					// Called only on release, and no row moves during the press; the library drags
					// a floating copy of the row under the finger.
					dropListener.a(from, to);
				}
				event.setAction(MotionEvent.ACTION_CANCEL);
			}
		}
		return super.dispatchTouchEvent(event);
	}
}
