package dalsaTec.andorid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * A ViewPager whose page changes can be slowed down and whose swiping can be turned off, while
 * setCurrentItem still moves it.
 */
public class MyPager extends ViewPager {

	private boolean pagingEnabled = true;
	private FactorScroller scroller;

	public MyPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
			// ViewPager keeps its Scroller and interpolator private, so the slower one is put in
			// their place by reflection.
			Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
			interpolator.setAccessible(true);
			scroller = new FactorScroller(context, (Interpolator) interpolator.get(null));
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			scrollerField.set(this, scroller);
		} catch (ReflectiveOperationException e) {
			Consts.log("MyPager keeps the default scroll speed: " + e);
		}
	}

	/** Page changes animate this many times slower than the ViewPager's own speed. */
	public void setScrollDurationFactor(double factor) {
		if (scroller != null) {
			scroller.factor = factor;
		}
	}

	public void setPagingEnabled(boolean enabled) {
		pagingEnabled = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return pagingEnabled && super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return pagingEnabled && super.onInterceptTouchEvent(event);
	}

	private static class FactorScroller extends Scroller {

		double factor = 1;

		FactorScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
		}
	}
}
