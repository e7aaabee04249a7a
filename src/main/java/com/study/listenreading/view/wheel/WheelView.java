package com.study.listenreading.view.wheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.study.listenreading.view.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：竖直排列适配器给出的条目，当前项在正中，可拖动、快速滑动，松手后对齐到某一项
 */
public class WheelView extends View {
	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	private int itemHeight = 0;
	// 内容相对当前项的偏移（像素），正数表示向下移动
	private int scrollingOffset;
	private boolean isScrollingPerformed;
	private ValueAnimator animator;
	private VelocityTracker velocityTracker;
	private float downY, lastY;
	private int touchSlop, minFlingVelocity;
	// 条目视图缓存，按下标
	private SparseArray<View> itemViews = new SparseArray<View>();
	// 给适配器作父控件用，条目不真正加入
	private LinearLayout itemsParent;
	private final Paint linePaint = new Paint();
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			itemViews.clear();
			itemHeight = 0;
			requestLayout();
			invalidate();
		}
	};

	public WheelView(Context context) {
		super(context);
		inIt(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inIt(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inIt(context);
	}

	private void inIt(Context context) {
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		itemsParent = new LinearLayout(context);
		itemsParent.setOrientation(LinearLayout.VERTICAL);
		linePaint.setColor(Color.parseColor("#dddddd"));
		linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		dataObserver.onChanged();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public int getVisibleItems() {
		return visibleItems;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * 设置当前项，超出范围时不变；animated为true时从原来的项滚动过去（当前项立即生效）
	 */
	public void setCurrentItem(int index, boolean animated) {
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount() || index == currentItem) {
			return;
		}
		stopAnimation();
		int old = currentItem;
		currentItem = index;
		if (animated && getItemHeight() > 0) {
			scrollingOffset = (index - old) * getItemHeight();
			justify();
		} else {
			scrollingOffset = 0;
		}
		notifyChangingListeners(old, currentItem);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}

	/** 条目高度，取第一条的高度 */
	private int getItemHeight() {
		if (itemHeight == 0 && viewAdapter != null && viewAdapter.getItemsCount() > 0) {
			View view = getItemView(0);
			// 条目布局写了固定高度时用它，否则取内容高度
			ViewGroup.LayoutParams params = view.getLayoutParams();
			view.measure(MeasureSpec.UNSPECIFIED, params != null && params.height > 0
					? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY) : MeasureSpec.UNSPECIFIED);
			itemHeight = view.getMeasuredHeight();
		}
		return itemHeight;
	}

	private View getItemView(int index) {
		View view = itemViews.get(index);
		View item = viewAdapter.getItem(index, view, itemsParent);
		itemViews.put(index, item);
		return item;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getSuggestedMinimumWidth();
		if (getItemHeight() > 0) {
			width = Math.max(width, getItemView(0).getMeasuredWidth());
		}
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int h = getItemHeight();
		if (h <= 0) {
			return;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		float center = getHeight() / 2f;
		int half = visibleItems / 2 + 1;
		// 偏移很大时（动画滚动到远处的项）从偏移后正中的那一项算起
		int middle = currentItem - Math.round((float) scrollingOffset / h);
		for (int i = middle - half; i <= middle + half; i++) {
			if (i < 0 || i >= viewAdapter.getItemsCount()) {
				continue;
			}
			View view = getItemView(i);
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			view.layout(0, 0, width, h);
			canvas.save();
			canvas.translate(getPaddingLeft(), center - h / 2f + (i - currentItem) * h + scrollingOffset);
			view.draw(canvas);
			canvas.restore();
		}
		// 选中区域上下两条线
		canvas.drawLine(0, center - h / 2f, getWidth(), center - h / 2f, linePaint);
		canvas.drawLine(0, center + h / 2f, getWidth(), center + h / 2f, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null || getItemHeight() <= 0) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);
			stopAnimation();
			downY = lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (isScrollingPerformed || Math.abs(event.getY() - downY) > touchSlop) {
				startScrolling();
				doScroll((int) (event.getY() - lastY));
				lastY = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (!isScrollingPerformed) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// 点击：算出点中的是哪一项
					int item = currentItem + Math.round((event.getY() - getHeight() / 2f) / getItemHeight());
					if (item >= 0 && item < viewAdapter.getItemsCount()) {
						for (OnWheelClickedListener listener : clickingListeners) {
							listener.onItemClicked(this, item);
						}
					}
				}
			} else if (Math.abs(velocity) > minFlingVelocity) {
				fling((int) velocity);
			} else {
				justify();
			}
			break;
		}
		return true;
	}

	/** 滚动delta像素，越过半个条目时切换当前项 */
	private void doScroll(int delta) {
		int h = getItemHeight();
		int count = viewAdapter.getItemsCount();
		int old = currentItem;
		scrollingOffset += delta;
		while (scrollingOffset > h / 2 && currentItem > 0) {
			currentItem--;
			scrollingOffset -= h;
		}
		while (scrollingOffset < -h / 2 && currentItem < count - 1) {
			currentItem++;
			scrollingOffset += h;
		}
		// 两端最多拉出半个条目
		scrollingOffset = Math.max(-h / 2, Math.min(h / 2, scrollingOffset));
		if (old != currentItem) {
			notifyChangingListeners(old, currentItem);
		}
		invalidate();
	}

	/** 快速滑动：按速度算出距离，停在整项上，之后对齐 */
	private void fling(int velocity) {
		int h = getItemHeight();
		Scroller scroller = new Scroller(getContext());
		scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
		int distance = Math.round((float) (scrollingOffset + scroller.getFinalY()) / h) * h - scrollingOffset;
		animator = ValueAnimator.ofInt(0, distance);
		animator.setDuration(Math.max(100, scroller.getDuration()));
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			int last = 0;

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				doScroll(value - last);
				last = value;
			}
		});
		onEnd(animator, new Runnable() {
			@Override
			public void run() {
				justify();
			}
		});
		animator.start();
	}

	/** 把偏移平滑地归零，使当前项回到正中 */
	private void justify() {
		if (scrollingOffset == 0) {
			finishScrolling();
			return;
		}
		animator = ValueAnimator.ofInt(scrollingOffset, 0);
		animator.setDuration(Math.min(400, 100 + Math.abs(scrollingOffset)));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollingOffset = (Integer) animation.getAnimatedValue();
				invalidate();
			}
		});
		onEnd(animator, new Runnable() {
			@Override
			public void run() {
				finishScrolling();
			}
		});
		animator.start();
	}

	/** 动画正常结束（不是被取消）时执行action */
	private void onEnd(ValueAnimator anim, final Runnable action) {
		anim.addListener(new AnimatorListenerAdapter() {
			boolean canceled;

			@Override
			public void onAnimationCancel(Animator animation) {
				canceled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!canceled) {
					action.run();
				}
			}
		});
	}

	private void stopAnimation() {
		if (animator != null) {
			ValueAnimator running = animator;
			animator = null;
			running.cancel();
			scrollingOffset = Math.max(-getItemHeight() / 2, Math.min(getItemHeight() / 2, scrollingOffset));
		}
	}
}
