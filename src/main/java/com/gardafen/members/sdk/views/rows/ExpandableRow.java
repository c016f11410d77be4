/*
 * Builds a collapsible section row: a tappable header with a title and an arrow, over a body that
 * holds one child row for each entry in the section data that yields a view. The constructor
 * builds the header and the body, and adds the measured height of each child to expandedHeight.
 * onMeasure forces the row to currentHeight, so moving currentHeight between collapsedHeight and
 * expandedHeight opens or closes it. While the row is open, a listener on the nearest
 * ScreenScrollView ancestor shifts the header down so it stays at the scroll view's top edge as
 * the body scrolls past. The expanded and animating flags gate each toggle, so a tap during an
 * animation is ignored.
 */
package com.gardafen.members.sdk.views.rows;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardafen.members.sdk.ColorRes;
import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.DrawableRes;
import com.gardafen.members.sdk.MainActivity;
import com.gardafen.members.sdk.controllers.RowListController;
import com.gardafen.members.sdk.model.TextStyle;
import com.gardafen.members.sdk.tablerows.FilterRow;
import com.gardafen.members.sdk.tablerows.ProviderRow;
import com.gardafen.members.sdk.tablerows.SectionRow;
import com.gardafen.members.sdk.tablerows.TableRowData;
import com.gardafen.members.sdk.utils.FontFactory;
import com.gardafen.members.sdk.utils.Logger;
import com.gardafen.members.sdk.views.ScreenScrollView;
import com.gardafen.members.sdk.views.ActionCallback;

public final class ExpandableRow extends TableRow {
    private Context context;
    private RowListController controller;
    private SectionRow rowsData;
    private boolean expanded;
    private boolean animating;
    /**
     * Header height in pixels, without its separator. It is static, so each new instance
     * overwrites it with its own value for all instances.
     */
    private static int collapsedHeight;
    /**
     * Starts at the 55dp header height and grows in buildBody by each child's separator and
     * measured height.
     */
    private int expandedHeight;
    /**
     * Header height plus one separator (Dimens.T). It is used both as the header's own height and
     * as the body's top margin.
     */
    private int headerHeight;
    /**
     * Height that onMeasure forces on this row; the animators move it between collapsedHeight and
     * expandedHeight.
     */
    private int currentHeight;
    private LinearLayout parentLayout;
    /**
     * Row index of this section's first child; each child's position in the section is added to
     * it.
     */
    private int rowIndexOffset;
    private RelativeLayout headerLayout;
    private LinearLayout bodyLayout;
    public TextView titleView;
    private ImageView arrowView;
    private ScreenScrollView scrollView;

    private float density;

    public ExpandableRow(MainActivity act, SectionRow rows, RowListController controller, LinearLayout linLayout, int rowIndexOffset) {
        super(act);

        density = getResources().getDisplayMetrics().density;
        // With density 2.0 this is 110px. This local shadows the field, which gets a separator
        // height added below.
        int headerHeight = Math.round(55 * density);
        collapsedHeight = headerHeight;
        this.currentHeight = headerHeight;
        this.expandedHeight = headerHeight;

        // Without data nothing is built, and the row stays an empty view of header height.
        if (rows != null && rows.rawData != null) {
            this.context = act;
            this.headerHeight = headerHeight + act.getResources().getDimensionPixelSize(Dimens.T);
            this.rowsData = rows;
            this.controller = controller;
            this.parentLayout = linLayout;
            this.rowIndexOffset = rowIndexOffset;
            this.rowBackground = (TableRow) this;
            // The body is added before the header, so the header is the later child and draws over
            // the body when it is shifted down to stay pinned.
            this.setHeaderView(act);
            this.buildBody();
            this.addView(this.headerLayout);
            this.bindData();
            // A section marked expanded opens at once at full height, with the arrow at 0° and no
            // animation.
            if (rows.expanded) {
                this.expanded = true;
                this.currentHeight = this.expandedHeight;
                this.arrowView.setRotation(0.0f);
            }

        }
    }

    /**
     * Picks the row view from the data type. Returns null for a message cell on any other screen,
     * or for an action row that is the last entry. The caller skips a null result.
     */
    private TableRow createRow(TableRowData rowData, TableRowData nextRowData, int rowIndex) {
        TableRow row = null;
        if (rowData != null) {
            if (rowData instanceof FilterRow) {
                FilterRow filterRowData = (FilterRow) rowData;
                FilterHeaderRow2 headerRow = new FilterHeaderRow2(MainActivity.instance, filterRowData, this.controller, this.parentLayout, rowIndex);
                row = (TableRow) headerRow;
                // The data keeps a link to its view, and the controller records the filter row.
                filterRowData.filterRowView = headerRow;
                this.controller.filterRows.add(filterRowData);
                if (headerRow.hasSuperHeader) {
                    // This second header view is made only when a super header is wanted; the
                    // instance is not kept here.
                    new FilterHeaderRow(MainActivity.instance, filterRowData, this.controller, this.parentLayout, rowIndex);
                }

            } else if (rowData instanceof ProviderRow) {
                row = new DoctorRow(MainActivity.instance, rowData, this.controller, this.parentLayout, rowIndex);
            } else if (rowData.useMessageCell) {
                if (this.controller.screen.name.equals("MessageCenter")) {
                    row = new MessageRow(MainActivity.instance, rowData, this.controller, this.parentLayout, rowIndex, false);
                } else if (this.controller.screen.name.equals("MessageCenterDetail")) {
                    row = new CollapsibleMessageRow(MainActivity.instance, rowData, this.controller, this.parentLayout, rowIndex);
                    // Only this detail variant is passed to bindRow; MessageRow is not.
                    this.controller.bindRow((TableRow) row, rowData);
                }
            } else if (rowData.useMessageHeaderExtraCell || rowData.subLabelLower != null && !rowData.subLabelLower.toString().isEmpty()) {
                if (nextRowData != null) {
                    row = new ActionRow(MainActivity.instance, rowData, this.controller, this.parentLayout, rowIndex, this.controller.needsSpacer(nextRowData));
                    this.controller.bindRow((TableRow) row, rowData);
                }
            } else {
                row = new PharmacyRow(MainActivity.instance, rowData, this.controller, this.parentLayout, rowIndex);
                this.controller.bindRow((TableRow) row, rowData);
            }

            if (row != null) {
                Logger.log(this, "Adding row of type: " + row.getClass().getSimpleName());
                return row;
            }
        }

        return null;
    }

    // Keeps the header pinned to the top of the scroll view while the expanded body scrolls under it
    private ActionCallback scrollListener = new ActionCallback() {
        @Override
        public void perform() {
            if (!expanded) {
                ExpandableRow.this.headerLayout.setTranslationY(0.0f);
            } else {
                // location[1] is this row's top on screen, and scrollLocation[1] is the scroll
                // view's top edge.
                int[] location = new int[]{0, 0};
                ExpandableRow.this.getLocationOnScreen(location);
                // The scroll view is looked up once and cached. With no ScreenScrollView ancestor,
                // the header is left where it is.
                if (ExpandableRow.this.scrollView == null) {
                    ExpandableRow.this.scrollView = ExpandableRow.this.findScrollView(ExpandableRow.this.getParent());
                    if (ExpandableRow.this.scrollView == null) {
                        return;
                    }
                }
                int[] scrollLocation = new int[]{0, 0};
                ExpandableRow.this.scrollView.getLocationOnScreen(scrollLocation);
                // Pinning applies only while the row straddles the scroll view's top edge. Take
                // header 112px, collapsedHeight 110px, currentHeight 500px and scroll top 200. A
                // row top of 100 gives 100+500-112=488, which is at least 200, so the header moves
                // down 100px to sit at the edge. A row top of -350 gives 38, which is below 200,
                // so the header stops at 500-110=390, near the row's bottom.
                if (location[1] <= scrollLocation[1] && location[1] + currentHeight >= scrollLocation[1]) {
                    if (location[1] + currentHeight - headerHeight >= scrollLocation[1]) {
                        ExpandableRow.this.headerLayout.setTranslationY((float) (scrollLocation[1] - location[1]));
                    } else {
                        ExpandableRow.this.headerLayout.setTranslationY((float) (currentHeight - collapsedHeight));
                    }
                } else {
                    ExpandableRow.this.headerLayout.setTranslationY(0.0f);
                }
            }

        }
    };
    private int lastWidth;

    private void collapse() {
        if (this.expanded && !this.animating) {
            // Heights run from expandedHeight down to collapsedHeight over 250ms; each frame sets
            // currentHeight and requests layout.
            ValueAnimator animation = ValueAnimator.ofFloat((float) this.expandedHeight, (float) collapsedHeight);
            animation.setDuration(250L);
            animation.addUpdateListener((value) -> {
                onCollapseAnimate(value);
            });
            // Set before start, so a tap during the animation is rejected by the guard above.
            this.animating = true;
            animation.start();
            animation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The flag flips only when the animation ends, so the scroll listener keeps
                    // pinning during the collapse. Afterwards the header returns to the top and
                    // the listener is removed.
                    ExpandableRow.this.expanded = false;
                    ExpandableRow.this.animating = false;
                    ExpandableRow.this.headerLayout.setTranslationY(0.0f);
                    if (ExpandableRow.this.scrollView != null) {
                        ExpandableRow.this.scrollView.removeScrollListener(ExpandableRow.this.scrollListener);
                    }

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                }
            });
        }

    }

    private void expand() {
        if (!this.expanded && !this.animating) {
            if (this.scrollView == null) {
                this.scrollView = this.findScrollView(this.getParent());
            }

            // The listener is registered before the animation, but it pins nothing until expanded
            // turns true at the end.
            if (this.scrollView != null) {
                this.scrollView.addScrollListener(this.scrollListener);
            }

            ValueAnimator animation = ValueAnimator.ofFloat((float) collapsedHeight, (float) this.expandedHeight);
            animation.setDuration(250L);
            animation.addUpdateListener((value) -> {
                onExpandAnimate(value);
            });
            this.animating = true;
            animation.start();
            animation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ExpandableRow.this.expanded = true;
                    ExpandableRow.this.animating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                }
            });
        }

    }

    /**
     * Walks up the parent chain and returns the first ScreenScrollView, or null once it passes the
     * root.
     */
    private ScreenScrollView findScrollView(ViewParent root) {
        if (root == null) {
            return null;
        } else {
            return root instanceof ScreenScrollView ? (ScreenScrollView)root : this.findScrollView(root.getParent());
        }
    }

    private void onCollapseAnimate(ValueAnimator va) {
        float progress = va.getAnimatedFraction();
        float value = (Float)va.getAnimatedValue();
        // The arrow turns from 0° (open) to 180° (closed) as the fraction runs from 0 to 1.
        this.arrowView.setRotation(progress * 180.0f);
        this.currentHeight = Math.round(value);
        // requestLayout makes onMeasure apply the new currentHeight.
        this.requestLayout();
    }

    private void onExpandAnimate(ValueAnimator va) {
        float progress = va.getAnimatedFraction();
        float value = (Float)va.getAnimatedValue();
        // The opposite turn, from 180° back to 0°.
        this.arrowView.setRotation(180.0f - progress * 180.0f);
        this.currentHeight = Math.round(value);
        this.requestLayout();
    }

    private void onHeaderClicked(View view) {
        if (!this.expanded) {
            this.expand();
        } else {
            this.collapse();
        }

    }

    private void buildBody() {
        this.bodyLayout = new LinearLayout(this.context);
        this.bodyLayout.setOrientation(LinearLayout.VERTICAL);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The top margin places the body below the
        // header and its separator.
        android.widget.RelativeLayout.LayoutParams bodyParam = new android.widget.RelativeLayout.LayoutParams(-1, -2);
        bodyParam.topMargin = this.headerHeight;
        this.bodyLayout.setLayoutParams(bodyParam);
        this.addView(this.bodyLayout);
        if (this.rowsData.rowData.size() > 0) {
            int j = 0;

            while(j < this.rowsData.rowData.size()) {
                RelativeLayout cell = null;
                // j is incremented first, so j-1 is the current entry and j the next one. For
                // three entries the calls get (0,1), (1,2) and (2,null).
                ++j;
                if (j != this.rowsData.rowData.size()) {
                    cell = this.createRow((TableRowData)this.rowsData.rowData.get(j - 1), (TableRowData)this.rowsData.rowData.get(j), j - 1 + this.rowIndexOffset);
                } else {
                    cell = this.createRow((TableRowData)this.rowsData.rowData.get(j - 1), (TableRowData)null, j - 1 + this.rowIndexOffset);
                }

                // An entry that produces no view adds neither a separator nor any height.
                if (cell == null) {
                    continue;
                }

                this.bodyLayout.addView((View)cell);

                View separator = this.controller.createSeparator(false, false);
                this.bodyLayout.addView(separator);

                // One separator height is added per child. With a 2px separator and two 80px
                // children at density 2.0, the total is 110+2+80+2+80 = 274px.
                expandedHeight += this.getResources().getDimensionPixelSize(Dimens.T);
                // Each child is measured at exactly the top screen's width with unbounded height,
                // to get its natural height before the row is laid out. A width of 0 is used when
                // no top screen is known.
                cell.measure(MeasureSpec.makeMeasureSpec(this.getRootVCWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                this.expandedHeight += cell.getMeasuredHeight();
            }
        }

    }

    private int getRootVCWidth() {
        return this.controller != null && this.controller.navigationController != null && this.controller.navigationController.getTopScreen() != null ? this.controller.navigationController.getTopScreen().screenWidth : 0;
    }

    private void setHeaderView(Context context) {
        this.headerLayout = new RelativeLayout(context);
        this.headerLayout.setBackgroundColor(-460552);
        android.widget.RelativeLayout.LayoutParams headerParam = new android.widget.RelativeLayout.LayoutParams(-1, this.headerHeight);
        this.headerLayout.setLayoutParams(headerParam);
        int padding = context.getResources().getDimensionPixelSize(Dimens.R);
        // The side padding goes on the whole row, so the header and the body share it.
        this.setPadding(padding, 0, padding, 0);
        this.titleView = new TextView(context);
        TextStyle.setFont(this.titleView, FontFactory.fieldTitleLabelFont());
        this.titleView.setMaxLines(3);
        this.titleView.setGravity(Gravity.CENTER_VERTICAL);
        // The 70dp right padding keeps the title text clear of the arrow.
        this.titleView.setPadding(Math.round(10.0F * this.density), 0, Math.round(70.0F * this.density), 0);
        // The title fills the header's height above the separator.
        android.widget.RelativeLayout.LayoutParams titleParam = new android.widget.RelativeLayout.LayoutParams(-1, collapsedHeight);
        this.titleView.setLayoutParams(titleParam);
        this.titleView.setEllipsize(TextUtils.TruncateAt.END);
        this.titleView.setTextColor(-16777216);
        this.titleView.setText(this.rowsData.headerTitle);
        this.headerLayout.addView(this.titleView);
        this.arrowView = new ImageView(context);
        this.arrowView.setImageResource(DrawableRes.s);
        android.widget.RelativeLayout.LayoutParams iconParam = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParam.rightMargin = Math.round(20.0F * this.density);
        // Rule 11 is RelativeLayout.ALIGN_PARENT_RIGHT.
        iconParam.addRule(11);
        iconParam.topMargin = Math.round(22.0F * this.density);
        this.arrowView.setLayoutParams(iconParam);
        // 180° is the collapsed position; the constructor and both animators start from it.
        this.arrowView.setRotation(180.0F);
        this.arrowView.setColorFilter(-4473925);
        this.headerLayout.addView(this.arrowView);
        this.headerLayout.setOnClickListener((v) -> {
            onHeaderClicked(v);
        });
        View headerSeparator = new View(context);
        headerSeparator.setBackgroundColor(context.getResources().getColor(ColorRes.q));
        android.widget.RelativeLayout.LayoutParams separatorParam = new android.widget.RelativeLayout.LayoutParams(-1, context.getResources().getDimensionPixelSize(Dimens.T));
        // The separator sits just under the title and fills the extra height in headerHeight.
        separatorParam.topMargin = collapsedHeight;
        headerSeparator.setLayoutParams(separatorParam);
        this.headerLayout.addView(headerSeparator);
    }

    protected void bindData() {
        // Delegates to TableRow helpers, passing the section data and its starting index.
        this.bindClickListener(this.controller, this.rowsData, this);
        this.applyRowBackground(this.controller, this.rowsData, this.rowIndexOffset);
        this.attachToLayout(this.controller, this.rowsData, this.rowIndexOffset, this.parentLayout);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int currentWidth = this.getWidth();
        if (currentWidth != this.lastWidth) {
            // When the width changes after the first layout, the pin offset is recomputed for the
            // new layout. The first layout is skipped.
            if (this.lastWidth != 0 && this.headerLayout != null) {
                this.scrollListener.perform();
            }

            this.lastWidth = currentWidth;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always exactly currentHeight, whatever the parent asks, so the row's
        // height follows the animation rather than its content.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(this.currentHeight, MeasureSpec.EXACTLY));
    }
}
