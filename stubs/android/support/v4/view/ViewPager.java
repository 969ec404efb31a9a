// Stand-in for the support library's ViewPager: shows one page at a time, page 0 first; a horizontal swipe
// moves one page left or right. Each page is a container holding the adapter's fragment.
package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.r;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ViewPager extends ViewGroup {

	/** Page transformer: gets each page and its offset from the current page. */
	public interface g {
		void a(View page, float position);
	}

	/** Told when the current page changes. */
	public interface OnPageChangeListener {
		void onPageSelected(int position);
	}

	private final int touchSlop;
	private int currentItem;
	private g transformer;
	private OnPageChangeListener listener;
	private float downX, downY;

	public ViewPager(Context context) {
		this(context, null);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Makes one container a page and puts each page's fragment in it. */
	public void setAdapter(r adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.b(); i++) {
			FrameLayout page = new FrameLayout(getContext());
			page.setId(View.generateViewId());
			addView(page);
			adapter.instantiateItem(page, i);
		}
		select(0);
	}

	/** Every page is kept, so there is nothing to limit. */
	public void setOffscreenPageLimit(int limit) {
	}

	/** Sets the page transformer (the drawing order is left as it is). */
	public void a(boolean reverseDrawingOrder, g transformer) {
		this.transformer = transformer;
		select(currentItem);
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.listener = listener;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	private void select(int item) {
		currentItem = Math.max(0, Math.min(item, getChildCount() - 1));
		for (int i = 0; i < getChildCount(); i++) {
			View page = getChildAt(i);
			page.setVisibility(i == currentItem ? VISIBLE : INVISIBLE);
			if (transformer != null) {
				transformer.a(page, i - currentItem);
			}
		}
		if (listener != null) {
			listener.onPageSelected(currentItem);
		}
	}

	private boolean isSwipe(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		return dx > touchSlop && dx > Math.abs(ev.getY() - downY);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		}
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && isSwipe(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && isSwipe(ev)) {
			select(currentItem + (ev.getX() < downX ? 1 : -1));
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, 0, r - l, b - t);
		}
	}
}
