// Stand-in for com.zhpan.bannerview.BannerViewPager (zhpan's BannerViewPager, served by no registry
// Maven can reach): a ViewPager2 that shows the adapter's pages and turns them automatically every 3 s
// (back to the first after the last), pausing while the user drags. Page margin, reveal width of the
// neighbouring pages, scroll duration and the multi-page-scale style are applied.
package com.zhpan.bannerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

public class BannerViewPager<T> extends FrameLayout {
    /** setPageStyle value: several pages on screen, the side ones scaled down. */
    private static final int PAGE_STYLE_MULTI_PAGE_SCALE = 8;
    private static final float SIDE_PAGE_SCALE = 0.85f;
    private static final int INTERVAL = 3000;

    private final ViewPager2 viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BaseBannerAdapter<T> adapter;
    private int pageMargin;
    private int leftRevealWidth;
    private int rightRevealWidth;
    private int scrollDuration;
    private int pageStyle;
    private boolean loopWanted;
    private boolean loopScheduled;
    private ValueAnimator scrollAnimator;

    private final Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            loopScheduled = false;
            int count = adapter == null ? 0 : adapter.getItemCount();
            if (count > 1) {
                int current = viewPager.getCurrentItem();
                // After the last page this scrolls back to page 0 across every page in between.
                // The library with looping on keeps turning forward over a repeated page range
                // instead.
                scrollTo(current + 1 >= count ? 0 : current + 1);
            }
            schedule();
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager2(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // A drag restarts the wait, so the page the user chose stays a full interval.
                if (state == ViewPager2.SCROLL_STATE_DRAGGING && !viewPager.isFakeDragging()) {
                    cancelScheduled();
                } else if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    schedule();
                }
            }
        });
    }

    public BannerViewPager<T> setAdapter(BaseBannerAdapter<T> adapter) {
        this.adapter = adapter;
        return this;
    }

    /** Gap in px between pages. */
    public BannerViewPager<T> setPageMargin(int margin) {
        pageMargin = margin;
        return this;
    }

    /** Px of the previous / next page left visible at the sides. */
    public BannerViewPager<T> setRevealWidth(int left, int right) {
        leftRevealWidth = left;
        rightRevealWidth = right;
        return this;
    }

    /** Ms an automatic page turn takes; 0 keeps ViewPager2's own speed. */
    public BannerViewPager<T> setScrollDuration(int duration) {
        scrollDuration = duration;
        return this;
    }

    /** 8: several pages on screen with the side ones scaled down; other values: one page. */
    public BannerViewPager<T> setPageStyle(int style) {
        pageStyle = style;
        return this;
    }

    /**
     * Shows the pages of data with the settings made so far and starts the automatic turning.
     * setAdapter must come first.
     */
    public void create(List<T> data) {
        if (adapter == null) {
            throw new NullPointerException("You must set adapter for BannerViewPager");
        }
        RecyclerView recyclerView = (RecyclerView) viewPager.getChildAt(0);
        boolean multiPage = leftRevealWidth > 0 || rightRevealWidth > 0 || pageStyle == PAGE_STYLE_MULTI_PAGE_SCALE;
        if (multiPage) {
            recyclerView.setPadding(leftRevealWidth + pageMargin, 0, rightRevealWidth + pageMargin, 0);
            recyclerView.setClipToPadding(false);
            viewPager.setOffscreenPageLimit(1);
        }
        CompositePageTransformer transformer = new CompositePageTransformer();
        if (pageMargin > 0) {
            transformer.addTransformer(new MarginPageTransformer(pageMargin));
        }
        if (pageStyle == PAGE_STYLE_MULTI_PAGE_SCALE) {
            transformer.addTransformer((page, position) -> {
                float scale = Math.max(SIDE_PAGE_SCALE, 1 - Math.abs(position) * (1 - SIDE_PAGE_SCALE));
                page.setScaleY(scale);
            });
        }
        viewPager.setPageTransformer(transformer);
        adapter.setData(data);
        viewPager.setAdapter(adapter);
        startLoop();
    }

    /** Starts turning the pages automatically (only while attached and with more than one page). */
    public void startLoop() {
        loopWanted = true;
        schedule();
    }

    public void stopLoop() {
        loopWanted = false;
        cancelScheduled();
    }

    private void schedule() {
        if (loopWanted && !loopScheduled && isAttachedToWindow() && adapter != null && adapter.getItemCount() > 1) {
            loopScheduled = true;
            handler.postDelayed(loopRunnable, INTERVAL);
        }
    }

    private void cancelScheduled() {
        loopScheduled = false;
        handler.removeCallbacks(loopRunnable);
    }

    private void scrollTo(int item) {
        int current = viewPager.getCurrentItem();
        RecyclerView recyclerView = (RecyclerView) viewPager.getChildAt(0);
        int pageWidth = viewPager.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();
        // A fake drag of one page width turns the page in scrollDuration; the jump back to the first
        // page and any case without a duration use ViewPager2's smooth scroll.
        if (scrollDuration <= 0 || item != current + 1 || pageWidth <= 0 || !viewPager.beginFakeDrag()) {
            viewPager.setCurrentItem(item, true);
            return;
        }
        final int[] dragged = {0};
        scrollAnimator = ValueAnimator.ofInt(0, pageWidth);
        scrollAnimator.setDuration(scrollDuration);
        scrollAnimator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            if (viewPager.isFakeDragging()) {
                viewPager.fakeDragBy(-(value - dragged[0]));
            }
            dragged[0] = value;
        });
        scrollAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (viewPager.isFakeDragging()) {
                    viewPager.endFakeDrag();
                }
            }
        });
        scrollAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelScheduled();
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
