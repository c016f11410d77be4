/*
 * Shows a list of option items as horizontally swipeable pages inside a FrameLayout, keeping up to
 * three page views attached: the current one, its right neighbour and, when there is one, its left
 * neighbour. Touch events feed onDragMove, which sets dragOffset, and applyDragOffset adds that to
 * each view's base offset and refreshes the page indicator. On release, settlePage picks
 * animateToLeft, animateToRight or snapBack from the swipe velocity and drag distance. When a
 * slide ends, shiftToPrevious or shiftToNext rotates the three view roles and updates
 * currentIndex. Pages are built only in onLayout once the width is known, and with auto scroll on,
 * a handler posts a slide to the next page every five seconds.
 */
package com.gardafen.members.sdk.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardafen.members.sdk.LayoutIds;
import com.gardafen.members.sdk.ViewIds;
import com.gardafen.members.sdk.model.TextStyle;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.utils.FontFactory;
import com.gardafen.members.sdk.utils.SwipeVelocityTracker;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class OptionPager
        extends FrameLayout
        implements SwipeVelocityTracker.SwipeSampleListener {
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; the auto-scroll end handler reads it
     * before shifting pages.
     */
    boolean dragging;
    /**
     * When true and not looping, pulling past the first or last page moves the views a dampened
     * distance instead of not at all; see dampen.
     */
    boolean resistAtEdges;
    private boolean autoScroll;
    /**
     * Wraps between the last page and the first; the constructor also forces it on when auto
     * scroll starts playing.
     */
    private boolean loop;
    private ArrayList<ChoiceFieldView.OptionItem> pageItems;
    private ChoiceFieldView.OnScrollListener scrollListener;
    private List<View> pageViews;
    private Handler handler;
    /**
     * The attached page roles. Each one sits at its base offset plus dragOffset; leftView or
     * rightView is null when there is no neighbour on that side.
     */
    private View leftView;
    private View currentView;
    private View rightView;
    private Runnable autoScrollRunnable;
    private Activity activity;
    /**
     * Zero until the first layout, so onLayout's width check builds the pages on the first layout
     * with a nonzero width.
     */
    private int pageWidth;
    private int pageHeight;
    private ValueAnimator animator;
    /**
     * Kept apart from animator, but onTouchEvent refuses touches while either one is set.
     */
    private ValueAnimator autoScrollAnimator;
    /**
     * Drag distance past which a release without a fast swipe turns the page.
     */
    private float halfPageWidth;
    private LinkedList<SwipeVelocityTracker> velocityTrackers;
    /**
     * Last velocity reported by SwipeVelocityTracker; settlePage compares it with plus and minus
     * 80.
     */
    private float swipeVelocity;
    private float density;
    private float touchDownX;
    /**
     * Pixel offset of the current drag or slide; negative values move toward the next page.
     */
    private float dragOffset;
    /**
     * Translation each view had when it took its role; applyDragOffset adds dragOffset to these.
     */
    private float leftBaseOffset;
    private float rightBaseOffset;
    private float currentBaseOffset;
    private PageIndicator pageIndicator;
    private ChoiceFieldView.OnPositionChangedListener positionListener;
    /**
     * Index in pageViews of currentView.
     */
    private int currentIndex;

    public OptionPager(Activity activity, ArrayList<ChoiceFieldView.OptionItem> items, boolean loop, boolean startPlaying) {
        super(activity);

        pageViews = new ArrayList<>();
        velocityTrackers = new LinkedList<>();
        resistAtEdges = true;
        density = getResources().getDisplayMetrics().density;
        pageItems = items;
        handler = new Handler();
        this.activity = activity;
        this.loop = loop;
        this.autoScroll = startPlaying;

        // Auto scroll only moves forward through shiftToNext, so it needs looping to keep going
        // past the last page.
        if (startPlaying) {
            this.loop = true;
        }

        // Hides the page views from accessibility services.
        setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
    }

    /**
     * The height is that of the tallest measured page, so the pager keeps one height across all
     * pages.
     */
    private void updateHeight() {
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pageHeight));
    }

    private void measurePage(View page) {
        // Measures at exactly pageWidth with unbounded height to get the page's natural height.
        // pageHeight only grows here; refreshPages and onLayout zero it first.
        page.measure(MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        if (page.getMeasuredHeight() > pageHeight) {
            pageHeight = page.getMeasuredHeight();
        }
    }

    private void addInitialViews() {
        // current page, the next one on the right and, when looping, the last one on the left

        if (pageViews.size() == 0) {
            return;
        }
        addView(pageViews.get(0));
        currentView = pageViews.get(0);

        if (pageViews.size() > 1) {
            addView(pageViews.get(1));
            pageViews.get(1).setTranslationX(pageWidth);
            rightView = pageViews.get(1);
            rightBaseOffset = pageWidth;
        }

        // Needs three or more pages. With two, the last page is already the right view, and
        // applyDragOffset moves that view to the left side during a drag toward the previous page.
        if (loop && pageViews.size() > 2) {
            View view = pageViews.get(pageViews.size() - 1);
            addView(view);
            view.setTranslationX(-pageWidth);
            leftView = view;
            leftBaseOffset = -pageWidth;
        }
    }

    /** Back to the first page, as when the pager was built. */
    public void reset() {
        // Stops running slides and pending auto-scroll posts before rebuilding the views from the
        // first page.
        if (animator != null) animator.cancel();
        if (autoScrollAnimator != null) autoScrollAnimator.cancel();
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
        // Clears offsets left over from earlier shifts so that addInitialViews positions the views
        // from zero.
        for (View page : pageViews) {
            page.setTranslationX(0);
        }
        leftView = null;
        rightView = null;
        currentIndex = 0;
        dragOffset = 0;
        addInitialViews();
        // updatePageIndicator reads currentView, which is null when no pages have been built.
        if (currentView != null) {
            updatePageIndicator();
        }
        if (autoScroll) {
            scheduleAutoScroll();
        }
    }

    /**
     * Runs after animateToLeft ends. The old current view becomes the right view, the old left
     * view becomes current, and a new left view is attached at -pageWidth.
     */
    private void shiftToPrevious() {
        if (currentIndex > 0) {
            currentIndex--;
        } else if (loop) {
            // Wraps to the last page when looping.
            currentIndex = pageViews.size() - 1;
        }

        // shift views to the right

        if (rightView != null) {
            removeView(rightView);
        }
        rightView = currentView;
        rightBaseOffset = rightView.getTranslationX();
        currentView = leftView;

        // With two looping pages there is no separate left view. The view just removed as
        // rightView is the page at the new index, so it is attached again as current, already
        // moved to offset 0 by animateToLeft.
        if (loop && pageViews.size() == 2) {
            currentView = pageViews.get(currentIndex);
            addView(currentView);
        }
        currentBaseOffset = currentView.getTranslationX();

        // set up new left view

        if (loop && pageViews.size() == 2) {
            // Returns before the left-view setup and the position listener call, because the other
            // page already serves as rightView.
            animator = null;
            return;
        } else {
            if (currentIndex > 0) {
                leftView = pageViews.get(currentIndex - 1);
                addView(leftView);
                leftView.setTranslationX(-pageWidth);
                leftBaseOffset = -pageWidth;
            } else if (loop) {
                leftView = pageViews.get(pageViews.size() - 1);
                addView(leftView);
                leftView.setTranslationX(-pageWidth);
                leftBaseOffset = -pageWidth;
            } else {
                leftView = null;
            }
        }
        animator = null;

        // Notified only after the roles and base offsets are final.
        if (positionListener != null) {
            positionListener.onPositionSettled();
        }
    }

    /**
     * Mirror of shiftToPrevious, run after animateToRight or an auto-scroll slide ends.
     */
    private void shiftToNext() {
        if (currentIndex + 1 < pageViews.size()) {
            currentIndex++;
        } else if (loop) {
            currentIndex = 0;
        }

        // shift views to the left

        if (leftView != null) {
            removeView(leftView);
        }
        leftView = currentView;
        leftBaseOffset = leftView.getTranslationX();

        // With two looping pages the old current view is detached here. The right-view setup below
        // attaches it again as the new right view, because it is the only other page.
        if (loop && pageViews.size() == 2) {
            removeView(leftView);
            leftView = null;
        }
        currentView = rightView;
        currentBaseOffset = currentView.getTranslationX();

        // set up new right view

        if (pageViews.size() > currentIndex + 1) {
            rightView = pageViews.get(currentIndex + 1);
            addView(rightView);
            rightView.setTranslationX(pageWidth);
            rightBaseOffset = pageWidth;
        } else if (loop) {
            rightView = pageViews.get(0);
            addView(rightView);
            rightView.setTranslationX(pageWidth);
            rightBaseOffset = pageWidth;
        } else {
            rightView = null;
        }
        animator = null;

        if (positionListener != null) {
            positionListener.onPositionSettled();
        }
    }

    /**
     * Dot alphas come from how far currentView is from center. Example with pageWidth 1000 and
     * dragOffset -300: the current dot gets 1 - 300/1000 = 0.7, the next dot 0.3, and all others
     * 0.
     */
    private void updatePageIndicator() {
        if (pageIndicator == null) {
            return;
        }
        // Offset in pages, -0.3 in the example above. The position listener gets it only when an
        // indicator is set, since the method returns earlier otherwise.
        float pageOffset = currentView.getTranslationX() / pageWidth;

        if (positionListener != null) {
            positionListener.onPositionScrolled(pageOffset);
        }

        float[] alphas = new float[pageViews.size()];
        float alpha = getPageOffsetFraction(currentView);

        for (int i = 0; i < pageViews.size(); i++) {
            alphas[i] = 0;

            if (i == currentIndex) {
                alphas[i] = alpha;
            } else if (i == currentIndex + 1 && dragOffset < 0) {
                alphas[i] = 1 - alpha;
            } else if (i == currentIndex - 1 && dragOffset > 0) {
                alphas[i] = 1 - alpha;
            } else if (loop && dragOffset < 0 && currentIndex == pageViews.size() - 1) {
                alphas[0] = 1 - alpha;
            } else if (loop && dragOffset > 0 && currentIndex == 0) {
                alphas[pageViews.size() - 1] = 1 - alpha;
            }
        }
        pageIndicator.setDotAlphas(alphas);
    }

    /**
     * Auto scroll is rescheduled before the zero-offset check, so a tap without any drag also
     * restarts the five-second timer.
     */
    private void settlePage() {
        if (autoScroll) {
            scheduleAutoScroll();
        }

        if (dragOffset == 0) {
            return;
        }

        // A fast swipe wins over distance: above 80 goes to the previous page and below -80 to the
        // next. At the matching end of a non-looping pager the swipe falls through to the distance
        // checks.
        if (swipeVelocity > 80 && (loop || currentIndex != 0)) {
            animateToLeft();
        } else if (swipeVelocity < -80 && (loop || currentIndex != pageViews.size() - 1)) {
            animateToRight();
        } else if (dragOffset < -halfPageWidth) {
            animateToRight();
        } else if (-dragOffset < -halfPageWidth) {
            animateToLeft();
        } else {
            snapBack();
        }
    }

    /**
     * Fires the one-shot scroll listener, then slides one page forward over 500 ms. It drives
     * dragOffset from 0 to -pageWidth through applyDragOffset, as a drag would.
     */
    private void startAutoScroll() {
        if (scrollListener != null) {
            scrollListener.onScrolled();
            scrollListener = null;
        }

        autoScrollAnimator = ValueAnimator.ofFloat(0f, -pageWidth);
        autoScrollAnimator.setDuration(500);
        autoScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                dragOffset = (Float) valueAnimator.getAnimatedValue();
                applyDragOffset();
            }
        });
        autoScrollAnimator.start();
        autoScrollAnimator.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animator) {}

            // Shifts and queues the next auto slide only when no drag is in progress.
            public void onAnimationEnd(Animator animator) {
                autoScrollAnimator = null;

                if (!dragging) {
                    shiftToNext();
                    scheduleAutoScroll();
                }
            }

            public void onAnimationCancel(Animator animator) {}

            public void onAnimationRepeat(Animator animator) {}
        });
    }

    /**
     * Replaces any pending runnable so only one slide is queued; with fewer than two pages nothing
     * is scheduled.
     */
    private void scheduleAutoScroll() {
        if (pageViews.size() < 2) {
            return;
        }
        handler.removeCallbacks(autoScrollRunnable);
        autoScrollRunnable = new Runnable() {
            public void run() {
                startAutoScroll();
            }
        };
        handler.postDelayed(autoScrollRunnable, 5000);
    }

    private void postHeightUpdate() {
        // Posted to the view's message queue instead of applied at once, because inflatePages runs
        // inside onLayout.
        getHandler().post(() -> updateHeight());
    }

    /**
     * Turns the finger's distance from touchDownX into dragOffset. It is zero with fewer than two
     * pages, a resisted offset when not looping and pulling past the first or last page, and the
     * raw distance otherwise.
     */
    private void onDragMove(MotionEvent event) {
        if (pageViews.size() < 2) {
            dragOffset = 0;
        } else if (!loop && (currentIndex == 0 && event.getX() - touchDownX >= 0 || currentIndex == pageViews.size() - 1 && event.getX() - touchDownX <= 0)) {
            if (resistAtEdges) {
                // Converted to dp before dampen and back to pixels after it, so the resistance is
                // the same at any screen density.
                float offset = (density * dampen(Math.abs(event.getX() - touchDownX) / density));

                if (event.getX() - touchDownX > 0) {
                    dragOffset = offset;
                } else {
                    dragOffset = -offset;
                }
            } else {
                dragOffset = 0;
            }
        } else {
            dragOffset = event.getX() - touchDownX;
        }
        applyDragOffset();
    }

    /**
     * Grows quickly and then levels off below 30. Example: a 30 dp pull gives 30 * (1 - 1/1.95),
     * about 14.6 dp; very long pulls approach 30 dp.
     */
    private float dampen(float offset) {
        return (float) (30 * (1 - 1 / (1 + (offset * 0.95) / 30)));
    }

    private void inflatePages(ArrayList<ChoiceFieldView.OptionItem> optionItems) {
        for (ChoiceFieldView.OptionItem item : optionItems) {
            // Inflated without a parent; addInitialViews and the shift methods attach pages later.
            View pageView = activity.getLayoutInflater().inflate(LayoutIds.optionPage, null);

            TextView valueTextView = pageView.findViewById(ViewIds.pageText);
            valueTextView.setText(item.text);
            valueTextView.setTextColor(item.color);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                valueTextView.setLetterSpacing(AppUtils.getScaledLetterSpacing(getContext()));
            }

            // An empty value hides the subtext view; otherwise the value is shown with a leading
            // dash in the item's color.
            if (item.value.length() != 0) {
                TextView subtextTextView = pageView.findViewById(ViewIds.pageSubtext);
                subtextTextView.setText("-" + item.value);
                subtextTextView.setTextColor(item.color);

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    subtextTextView.setLetterSpacing(AppUtils.getScaledLetterSpacing(getContext()));
                }
            } else {
                pageView.findViewById(ViewIds.pageSubtext).setVisibility(View.GONE);
            }
            measurePage(pageView);

            // A hardware layer is set because pages mostly change by translation while dragging
            // and sliding.
            pageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            pageViews.add(pageView);
        }
        postHeightUpdate();
    }

    /**
     * Moves each attached view to its base offset plus dragOffset, then refreshes the indicator.
     * Drags and the auto-scroll slide both use it.
     */
    private void applyDragOffset() {
        if (currentView != null) {
            currentView.setTranslationX(currentBaseOffset + dragOffset);
        }

        if (rightView != null) {
            // With two looping pages, the single other page is rightView. During a drag toward the
            // previous page it is placed on the left instead. Example with pageWidth 1000 and
            // dragOffset 200: it sits at -800.
            if (loop && pageViews.size() == 2) {
                if (dragOffset > 0) {
                    rightView.setTranslationX(-pageWidth + dragOffset);
                } else {
                    rightView.setTranslationX(rightBaseOffset + dragOffset);
                }
            } else {
                rightView.setTranslationX(rightBaseOffset + dragOffset);
            }
        }

        if (leftView != null) {
            leftView.setTranslationX(leftBaseOffset + dragOffset);
        }
        updatePageIndicator();
    }

    /**
     * Returns 1 at center and 0 a full page away. When the width is not known yet it returns 0,
     * which also avoids dividing by zero.
     */
    private float getPageOffsetFraction(View view) {
        if (pageWidth == 0) {
            return 0;
        }
        return 1 - Math.abs(view.getTranslationX()) / pageWidth;
    }

    /**
     * Records the touch-down x that onDragMove measures from. The scroll listener fires on the
     * first touch and is then dropped.
     */
    private void onDragStart(MotionEvent event) {
        dragging = true;
        touchDownX = event.getX();

        if (scrollListener != null) {
            scrollListener.onScrolled();
            scrollListener = null;
        }
    }

    /**
     * Slides from the current drag offset to +pageWidth in 100 ms, then shiftToPrevious reassigns
     * the roles.
     */
    private void animateToLeft() {
        animator = ValueAnimator.ofFloat(dragOffset, pageWidth);
        animator.setDuration(100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float animatedValue = (Float) valueAnimator.getAnimatedValue();
                currentView.setTranslationX(animatedValue);

                if (leftView != null) {
                    leftView.setTranslationX(animatedValue - pageWidth);
                }

                // With two looping pages the other page is rightView, but it enters from the left.
                if (loop && pageViews.size() == 2) {
                    rightView.setTranslationX(animatedValue - pageWidth);
                }
                updatePageIndicator();
            }
        });
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animator) {}

            public void onAnimationEnd(Animator animator) {
                shiftToPrevious();
            }

            public void onAnimationCancel(Animator animator) {}

            public void onAnimationRepeat(Animator animator) {}
        });
    }

    /**
     * Slides to -pageWidth, then calls shiftToNext. The update uses rightView directly, so a next
     * page must be attached when this starts.
     */
    private void animateToRight() {
        animator = ValueAnimator.ofFloat(dragOffset, -pageWidth);
        animator.setDuration(100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float animatedValue = (Float) valueAnimator.getAnimatedValue();
                currentView.setTranslationX(animatedValue);
                rightView.setTranslationX(animatedValue + pageWidth);
                updatePageIndicator();
            }
        });
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animator) {}

            public void onAnimationEnd(Animator animator) {
                shiftToNext();
            }

            public void onAnimationCancel(Animator animator) {}

            public void onAnimationRepeat(Animator animator) {}
        });
    }

    /**
     * Returns the views to -pageWidth, 0 and +pageWidth. Clearing animator at the end matters,
     * because onTouchEvent refuses touches while it is set.
     */
    private void snapBack() {
        animator = ValueAnimator.ofFloat(dragOffset, 0);
        animator.setDuration(100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float animatedValue = (Float) valueAnimator.getAnimatedValue();
                currentView.setTranslationX(animatedValue);

                if (leftView != null) {
                    leftView.setTranslationX(animatedValue - pageWidth);
                }

                if (rightView != null) {
                    rightView.setTranslationX(animatedValue + pageWidth);
                }
                updatePageIndicator();
            }
        });
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animator) {}

            public void onAnimationEnd(Animator animator) {
                OptionPager.this.animator = null;
                if (positionListener != null) {
                    positionListener.onPositionSettled();
                }
            }

            public void onAnimationCancel(Animator animator) {}

            public void onAnimationRepeat(Animator animator) {}
        });
    }

    /**
     * Reapplies the medium font to each page's text and measures again, since a font change can
     * alter page heights. pageHeight is zeroed first so it can also shrink.
     */
    public void refreshPages() {
        pageHeight = 0;

        for (View page : pageViews) {
            TextView text = page.findViewById(ViewIds.pageText);
            TextStyle.setFont(text, FontFactory.mediumFont());
            measurePage(page);
        }
        postHeightUpdate();
    }

    @Override
    public void onSample() {
        // Drops old velocity samples when the tracker asks.
        SwipeVelocityTracker.pruneOldSamples(velocityTrackers);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Any width change rebuilds everything: pages are inflated and measured at the new width,
        // and the pager returns to the first page.
        if (getWidth() != pageWidth) {
            pageHeight = 0;
            pageWidth = getWidth();
            halfPageWidth = pageWidth / 2f;
            removeAllViews();
            pageViews.clear();
            currentIndex = 0;
            handler.removeCallbacksAndMessages(null);
            inflatePages(pageItems);
            addInitialViews();
            updatePageIndicator();

            if (autoScroll) {
                scheduleAutoScroll();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch cancels the pending auto slide even when the event is ignored below; settlePage
        // queues a new one on release.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(autoScrollRunnable);
        }

        // Touches are refused while a slide runs, so offsets do not change in the middle of an
        // animation.
        if (animator != null || autoScrollAnimator != null) {
            return false;
        }
        // When the tracker returns null for an event, the last velocity is kept.
        Float velocity = SwipeVelocityTracker.trackSwipeVelocity(event, velocityTrackers, this, density);

        if (velocity != null) {
            swipeVelocity = velocity;
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                onDragStart(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onDragMove(event);
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                settlePage();
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // The cancel position is applied first, then the page settles as on release. This
                // case returns before the intercept handling below.
                onDragMove(event);
                settlePage();
                return true;
        }

        // Once the pager has moved, parents are asked not to intercept the gesture; at zero offset
        // they may take it.
        if (dragOffset != 0) {
            requestDisallowInterceptTouchEvent(true);
        } else {
            requestDisallowInterceptTouchEvent(false);
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            scheduleAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the auto slide and pending posts while detached; onAttachedToWindow schedules
        // again.
        if (autoScrollAnimator != null) autoScrollAnimator.cancel();
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    public void setOnPositionChangedListener(ChoiceFieldView.OnPositionChangedListener listener) {
        positionListener = listener;
    }

    public void setOnScrollListener(ChoiceFieldView.OnScrollListener listener) {
        scrollListener = listener;
    }

    public void setPageIndicator(PageIndicator indicator) {
        pageIndicator = indicator;
    }
}
