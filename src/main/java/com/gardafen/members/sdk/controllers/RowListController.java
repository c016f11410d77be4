/*
 * Builds a paged list screen from the JSON array at screen_data.list_data. onBind reads the array,
 * adds an optional header and a footer of add actions, turns each entry's cell_data into a
 * TableRowData, and runs a full rebuild. rebuildRows creates one row view per item up to pageSize,
 * picking the view class from the item's type and flags, and adds a Show more row while the source
 * array is longer than what is shown. Show more grows pageSize by 20 and rebuilds in append mode,
 * where only the new rows go into a hidden container that RowLayoutListener, SlideUpdateListener
 * and SlideEndListener slide in and then unpack into contentLayout. onRowClicked copies the row's
 * raw data into the screen action and triggers it, and onResume puts back the clicked row's
 * accessory.
 */
package com.gardafen.members.sdk.controllers;

import android.text.Spannable;
import android.view.View;
import android.widget.LinearLayout;

import com.gardafen.members.sdk.ColorRes;
import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.ViewIds;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FieldAction;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.model.TextStyle;
import com.gardafen.members.sdk.tablerows.FilterRow;
import com.gardafen.members.sdk.tablerows.ProviderRow;
import com.gardafen.members.sdk.tablerows.SectionRow;
import com.gardafen.members.sdk.tablerows.TableRowData;
import com.gardafen.members.sdk.utils.FontFactory;
import com.gardafen.members.sdk.utils.JsonUtils;
import com.gardafen.members.sdk.utils.Logger;
import com.gardafen.members.sdk.utils.FormFieldView;
import com.gardafen.members.sdk.utils.ScreenDataListener;
import com.gardafen.members.sdk.views.BlankView;
import com.gardafen.members.sdk.views.FieldConsumer;
import com.gardafen.members.sdk.views.FieldTextView;
import com.gardafen.members.sdk.views.FormButtonView;
import com.gardafen.members.sdk.views.IconButtonFieldView;
import com.gardafen.members.sdk.views.rows.ActionRow;
import com.gardafen.members.sdk.views.rows.CollapsibleMessageRow;
import com.gardafen.members.sdk.views.rows.DoctorRow;
import com.gardafen.members.sdk.views.rows.ExpandableRow;
import com.gardafen.members.sdk.views.rows.FilterHeaderRow;
import com.gardafen.members.sdk.views.rows.FilterHeaderRow2;
import com.gardafen.members.sdk.views.rows.MessageRow;
import com.gardafen.members.sdk.views.rows.PharmacyRow;
import com.gardafen.members.sdk.views.rows.TableRow;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RowListController extends ScreenController implements ScreenDataListener {
   /**
    * Array read by getListData; when it is null, buildRowData leaves rows untouched.
    */
   JSONArray listData;
   /**
    * Second count source, used by getListCount and hasMoreRows when usesListData returns false or
    * listData is null; clearRows sets it back to null on every full rebuild.
    */
   JSONArray fallbackList;
   /**
    * Maximum number of rows shown; each Show more click adds 20, and nothing here resets it.
    */
   int pageSize = 20;
   /**
    * Rows shown after the last rebuild, min(rows.size(), pageSize); e.g. 55 rows with pageSize 40
    * gives 40. createSeparator reads it to pick the separator color.
    */
   int visibleCount;
   /**
    * Optional view that onBind puts at index 0 of contentLayout, followed by a separator.
    */
   View headerView;
   /**
    * Cached footer from createFooter, so repeated calls return the same container.
    */
   View footerView;
   /**
    * Row models built by buildRowData; rebuildRows indexes into this list, so an index counts
    * rows, not listData entries, when entries were skipped.
    */
   ArrayList<TableRowData> rows = new ArrayList<>();
   /**
    * Filter rows built in the latest rebuildRows pass; cleared at the start of each pass.
    */
   public ArrayList<FilterRow> filterRows = new ArrayList<>();
   /**
    * Row last passed to onRowClicked; onResume restores its accessory.
    */
   TableRow selectedRow;
   private LinearLayout actionsContainer;
   /**
    * Hidden page containers added in append mode; clearRows removes them, and rebuildRows counts
    * their rows when working out where the next page starts.
    */
   private final ArrayList<LinearLayout> appendedLayouts = new ArrayList<>();
   private View.OnClickListener addClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
         RowListController.this.onAddClicked();
      }
   };

   /**
    * Inserts the page container just before the last child of contentLayout, which after onBind is
    * the footer, and records it. rebuildRows only calls this after checking that contentLayout has
    * children, so the insert index is never negative.
    */
   private void addRowWithAnimation(LinearLayout layout) {
      this.contentLayout.addView(layout, this.contentLayout.getChildCount() - 1);
      this.appendedLayouts.add(layout);
      layout.addOnLayoutChangeListener(new RowLayoutListener(this, layout));
   }

   /**
    * Builds the Show more row. Its button adds 20 to pageSize and rebuilds in append mode: with 55
    * entries, each with cell_data, and 20 shown, a click raises pageSize to 40 and builds rows 20
    * to 39. Because 55 is still more than 40, a new Show more row is added.
    */
   private View createShowMoreRow() {
      TableRow showMoreRow = new TableRow(this.activity);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
      int sideMargin = this.activity.getResources().getDimensionPixelSize(Dimens.listSideMargin);
      params.setMargins(sideMargin, 0, sideMargin, 0);
      showMoreRow.setLayoutParams(params);
      Integer tagValue = 0;
      // Only the tag's presence matters; hasRowTag and the removal loop in rebuildRows test it for
      // null.
      showMoreRow.setTag(ViewIds.showMoreTag, tagValue);
      showMoreRow.setPadding(0, Math.round(SdkState.baseFontSize * 20.0F), 0, 0);
      FormField field = new FormField();
      field.title = SdkState.baseHelper.getLocalizedString("Show more results");
      field.color = this.screen.barColor;
      field.image = "icn-show-more";
      field.clickActionListener = new FieldConsumer() {
         public void bind(FormField clickedField) {
            RowListController controller = RowListController.this;
            controller.pageSize += 20;
            controller.reloadRows(true);
         }
      };
      showMoreRow.addView(new FormButtonView(this.activity, field));
      return showMoreRow;
   }

   /**
    * True for actions whose type is "url" or "document"; onRowClicked shows the row's progress
    * view in place of its accessory for these. The type must be non-null, since equals is called
    * on it.
    */
   public static boolean isLinkType(FieldAction action) {
      return action.type.equals("url") || action.type.equals("document");
   }

   /**
    * True for the Show more row, which createShowMoreRow tags with showMoreTag.
    */
   private boolean hasRowTag(View view) {
      return view.getTag(ViewIds.showMoreTag) != null;
   }

   /**
    * Hides the progressView, which rebuildRows shows as a busy indicator, then posts the
    * callback to the UI handler.
    */
   private void hideProgressThen(Runnable runnable) {
      this.progressView.setVisibility(View.GONE);
      if (runnable != null) {
         this.activity.getMainHandler().post(runnable);
      }

   }

   /**
    * Rebuild without a completion callback; Show more calls it with append set to true.
    */
   private void reloadRows(boolean append) {
      this.rebuildRows(append, (Runnable)null);
   }

   /**
    * With append false, all rows are cleared and rows 0 to visibleCount-1 are built. With append
    * true, rows already shown are kept and only rows from startIndex to visibleCount-1 are built
    * into a hidden container that slides in. The progress view is shown during the pass, and
    * onDone is posted to the main handler at the end.
    */
   private void rebuildRows(boolean append, Runnable onDone) {
      boolean wasHidden;
      // Records whether the progress view was hidden on entry; only then does this pass hide it
      // again, so a pass that starts while it is visible leaves it showing.
      if (this.progressView.getVisibility() == View.GONE) {
         wasHidden = true;
      } else {
         wasHidden = false;
      }

      this.progressView.setVisibility(View.VISIBLE);
      LinearLayout pendingLayout;
      int startIndex;
      if (append) {
         // Rows already on screen are kept; the new page goes into a hidden container that slides in.
         startIndex = 0;

         // startIndex counts rows already shown: direct TableRow children other than Show more,
         // plus rows still inside containers whose slide has not ended. Counting both places gives
         // the same total before and after SlideEndListener unpacks a container; e.g. 20 rows
         // shown gives startIndex 20.
         for(int i = 0; i < this.contentLayout.getChildCount(); ++i) {
            if (this.contentLayout.getChildAt(i) instanceof TableRow && !this.hasRowTag(this.contentLayout.getChildAt(i))) {
               ++startIndex;
            }
         }

         for (LinearLayout appended : this.appendedLayouts) {
            for (int j = 0; j < appended.getChildCount(); ++j) {
               if (appended.getChildAt(j) instanceof TableRow) {
                  ++startIndex;
               }
            }
         }

         pendingLayout = new LinearLayout(this.context);
         pendingLayout.setOrientation(LinearLayout.VERTICAL);
         // Stays invisible until RowLayoutListener makes it visible when its slide starts.
         pendingLayout.setVisibility(View.INVISIBLE);

         // Drops the old Show more row; a new one is added after the page if more entries remain.
         for(int i = 0; i < this.contentLayout.getChildCount(); ++i) {
            View child = this.contentLayout.getChildAt(i);
            if (child.getTag(ViewIds.showMoreTag) != null) {
               this.contentLayout.removeView(child);
            }
         }
      } else {
         this.clearRows();
         pendingLayout = null;
         startIndex = 0;
      }

      // With an empty contentLayout nothing is built and only onDone is posted. This check also
      // keeps every later getChildCount() - 1 insert index at zero or above.
      if (this.contentLayout.getChildCount() == 0) {
         if (onDone != null) {
            this.activity.getMainHandler().post(onDone);
         }

      } else {
         this.prepareRows();
         this.updateEmptyListMessage();
         // visibleCount is capped before any separator is created, because createSeparator makes
         // the separator transparent when visibleCount is 0.
         this.visibleCount = rows.size();
         if (this.visibleCount > this.pageSize) {
            this.visibleCount = this.pageSize;
         }

         // A top separator is added only on a full rebuild, and only when the first row is not a
         // message row and shouldShowSeparator returns true.
         if (this.visibleCount > 0 && !rows.get(0).useMessageCell && !rows.get(0).useMessageHeaderExtraCell && this.shouldShowSeparator() && !append) {
            this.contentLayout.addView(this.createSeparator(true, false), this.contentLayout.getChildCount() - 1);
         }

         this.filterRows.clear();
         if (this.visibleCount == 0) {
            // Nothing to show: hide the progress view if this pass showed it, which also posts
            // onDone, or post onDone directly.
            if (wasHidden) {
               this.hideProgressThen(onDone);
            } else if (onDone != null) {
               this.activity.getMainHandler().post(onDone);
            }

         } else {
            // This loop does not add row views itself: each row constructor gets this controller,
            // the pending container (null on a full rebuild) and the item's index in rows. The
            // class is chosen by the item's type first, then by its message and sub-label flags;
            // only some kinds are passed to bindRow.
            for(int index = startIndex; index < this.visibleCount; ++index) {
               TableRowData item = rows.get(index);
               if (item != null) {
                  TableRow row;
                  if (item instanceof SectionRow) {
                     row = new ExpandableRow(this.activity, (SectionRow)item, this, pendingLayout, index);
                     this.bindRow(row, item);
                  } else if (item instanceof FilterRow) {
                     FilterRow filterRow = (FilterRow)item;
                     FilterHeaderRow2 filterHeader = new FilterHeaderRow2(this.activity, filterRow, this, pendingLayout, index);
                     row = filterHeader;
                     filterRow.filterRowView = filterHeader;
                     this.filterRows.add(filterRow);
                     // A filter with a super header also gets a FilterHeaderRow built from the
                     // same item; it is not kept in row.
                     if (filterHeader.hasSuperHeader) {
                        new FilterHeaderRow(this.activity, filterRow, this, pendingLayout, index);
                     }
                  } else if (item instanceof ProviderRow) {
                     row = new DoctorRow(this.activity, item, this, pendingLayout, index);
                  } else if (item.useMessageCell) {
                     // Message items depend on the controller: ConsultDetailController builds
                     // collapsible rows, MessageCenterController builds MessageRow, and any other
                     // controller builds no row.
                     if (this instanceof ConsultDetailController) {
                        row = new CollapsibleMessageRow(this.activity, item, this, pendingLayout, index);
                        this.bindRow(row, item);
                     } else if (this instanceof MessageCenterController) {
                        // The first message is a placeholder when its ID is the text "null"; a
                        // real first message instead gets a full-width separator with top margin
                        // above it.
                        boolean isPlaceholder = index == 0 && item.tdMessage.messageID.equals("null");
                        if (index == 0) {
                           String messageId = item.tdMessage.messageID;
                           if (messageId != null && !messageId.equals("null")) {
                              this.contentLayout.addView(this.createSeparator(true, true), this.contentLayout.getChildCount() - 1);
                           }
                        }

                        row = new MessageRow(this.activity, item, this, pendingLayout, index, isPlaceholder);
                     } else {
                        row = null;
                     }
                  } else {
                     Spannable subLabelLower = item.subLabelLower;
                     // Items with no extra header flag and an empty or missing lower sub-label use
                     // PharmacyRow, and the rest use ActionRow; needsSpacer applies the same test
                     // to the next item.
                     if (!item.useMessageHeaderExtraCell && (subLabelLower == null || subLabelLower.toString().isEmpty())) {
                        row = new PharmacyRow(this.activity, item, this, pendingLayout, index);
                        this.bindRow(row, item);
                     } else {
                        // The last item has no next item; the caught exception leaves next null,
                        // and needsSpacer(null) returns false.
                        TableRowData next = null;
                        try {
                           next = rows.get(index + 1);
                        } catch (IndexOutOfBoundsException e) {
                        }

                        ActionRow actionRow = new ActionRow(this.activity, item, this, pendingLayout, index, this.needsSpacer(next));
                        this.bindRow(actionRow, item);
                        row = actionRow;
                     }
                  }

                  if (row != null) {
                     Logger.debug(this, "Adding row of type: " + row.getClass().getSimpleName());
                  }
               } else {
                  // A null entry in rows still gets a PharmacyRow, built with null data.
                  new PharmacyRow(this.activity, item, this, pendingLayout, index);
               }
            }

            // Append mode only: the filled container is inserted, and its slide starts on its
            // first layout.
            if (pendingLayout != null) {
               this.addRowWithAnimation(pendingLayout);
            }

            // Added after the rows, so it sits below them and above the footer.
            if (this.hasMoreRows()) {
               this.contentLayout.addView(this.createShowMoreRow(), this.contentLayout.getChildCount() - 1);
            }

            // One-shot listener: on the next layout change of onFormFieldChanged it requests
            // another layout pass and removes itself.
            this.onFormFieldChanged.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
               @Override
               public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                  RowListController.this.onFormFieldChanged.requestLayout();
                  RowListController.this.onFormFieldChanged.removeOnLayoutChangeListener(this);
               }
            });
            // The progress view is hidden in a posted task after the views above are added, and
            // hideProgressThen then posts onDone, so onDone runs after the hide.
            if (wasHidden) {
               this.activity.getMainHandler().post(() -> {
                  this.hideProgressThen(onDone);
               });
            } else if (onDone != null) {
               this.activity.getMainHandler().post(onDone);
            }

         }
      }
   }

   /**
    * Shows the empty_list_message field only when rows is empty. Its params hold
    * TDFieldOptionIgnore exactly while rows exist, and the contains check keeps the option from
    * being added twice. The field view is created through addField on the first call that finds it
    * missing.
    */
   private void updateEmptyListMessage() {
      FormField field = FormField.getFieldByName(this.screen.fields, "empty_list_message");
      if (field == null) {
         return;
      }

      boolean hasRows;
      if (this.rows.size() > 0) {
         hasRows = true;
      } else {
         hasRows = false;
      }

      if (hasRows) {
         if (!field.params.contains("TDFieldOptionIgnore")) {
            field.params.add("TDFieldOptionIgnore");
         }
      } else if (field.params.contains("TDFieldOptionIgnore")) {
         field.params.remove("TDFieldOptionIgnore");
      }

      if (field.view == null) {
         this.addField(this.contentLayout, null, field);
      }

      if (hasRows) {
         field.view.setVisibility(View.GONE);
      } else {
         field.view.setVisibility(View.VISIBLE);
      }
   }

   /**
    * Used for link actions: the accessory becomes INVISIBLE, which keeps its space so the row does
    * not shift, and the progress view is shown. restoreRowActions reverses both, and either view
    * may be absent.
    */
   public static void hideRowActions(TableRow row) {
      View accessory = row.findViewById(ViewIds.rowAccessory);
      if (accessory != null) {
         accessory.setVisibility(View.INVISIBLE);
      }

      View progress = row.findViewById(ViewIds.rowProgress);
      if (progress != null) {
         progress.setVisibility(View.VISIBLE);
      }

   }

   public static void restoreRowActions(TableRow row) {
      View accessory = row.findViewById(ViewIds.rowAccessory);
      if (accessory != null) {
         accessory.setVisibility(View.VISIBLE);
      }

      View progress = row.findViewById(ViewIds.rowProgress);
      if (progress != null) {
         progress.setVisibility(View.INVISIBLE);
      }

   }

   /**
    * For the MessageCenterDetail screen the top margin is 5 times baseFontSize and the side
    * padding is 0. Otherwise the top margin is 20 times baseFontSize, e.g. 40 px for baseFontSize
    * 2, with listSideMargin on both sides. Header text and the add button are added only when
    * their getters return non-empty text; by default both return "", so the default footer is
    * empty.
    */
   private View createFooter() {
      if (this.footerView != null) {
         return this.footerView;
      } else {
         this.actionsContainer = new LinearLayout(this.activity);
         LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
         if (this.screen != null && this.screen.name != null && !this.screen.name.isEmpty() && this.screen.name.equals("MessageCenterDetail")) {
            params.setMargins(0, Math.round(SdkState.baseFontSize * 5.0F), 0, 0);
         } else {
            params.setMargins(0, Math.round(SdkState.baseFontSize * 20.0F), 0, 0);
         }

         this.actionsContainer.setLayoutParams(params);
         this.actionsContainer.setOrientation(LinearLayout.VERTICAL);
         int sidePadding = this.activity.getResources().getDimensionPixelSize(Dimens.listSideMargin);
         if (this.screen.name.equals("MessageCenterDetail")) {
            sidePadding = 0;
         }

         this.actionsContainer.setPadding(sidePadding, 0, sidePadding, 0);
         if (!this.getHeaderText().isEmpty()) {
            FieldTextView headerTextView = new FieldTextView(this.activity);
            headerTextView.setText(this.getHeaderText());
            TextStyle.setFont(headerTextView, FontFactory.fieldBodyFont());
            headerTextView.applyFont();
            // Tapping the header text does the same as the add button: it calls onAddClicked.
            headerTextView.setOnClickListener(this.addClickListener);
            this.actionsContainer.addView(headerTextView);
         }

         if (!this.getAddButtonTitle().isEmpty()) {
            FormField addField = new FormField();
            addField.title = this.getAddButtonTitle();
            addField.color = "black";
            addField.image = "cta-add-manually";
            addField.clickActionListener = new FieldConsumer() {
               public void bind(FormField field) {
                  RowListController.this.onAddClicked();
               }
            };
            IconButtonFieldView addButton = new IconButtonFieldView(this.activity, addField);
            this.actionsContainer.addView(addButton);
         }

         this.footerView = this.actionsContainer;
         return this.actionsContainer;
      }
   }

   /**
    * The title is set to the empty-state title when the count is 0. The header and its separator
    * go to the top and the footer is appended last, before rows are built and the first full
    * rebuild runs, so rows are inserted above the footer.
    */
   @Override
   public void onBind(Screen screen) {
      this.screen = screen;
      this.listData = this.getListData();
      super.onBind(screen);
      if (this.titleLabel != null) {
         if (this.getListCount() == 0) {
            this.titleLabel.setText(this.getEmptyTitle(true));
         } else {
            this.titleLabel.setText(this.getEmptyTitle(false));
         }
      }

      if (this.headerView != null) {
         this.contentLayout.addView(this.headerView, 0);
         // On the first bind visibleCount is still 0, so this separator is transparent.
         this.contentLayout.addView(this.createSeparator(false, false), 1);
      }

      this.contentLayout.addView(this.createFooter());
      this.buildRowData();
      this.refresh();
   }

   /**
    * Expanded items disable selection on their row; any other item, null included, enables it.
    */
   public void bindRow(TableRow row, TableRowData item) {
      if (item != null && item.expanded) {
         row.disableSelection();
      } else {
         row.enableSelection();
      }

   }

   /**
    * Decrements i after each removal because the following children shift down one index. It
    * removes rows, separators and appended page containers but leaves the header, footer and
    * other views in place.
    */
   public void clearRows() {
      for(int i = 0; i < this.contentLayout.getChildCount(); ++i) {
         View child = this.contentLayout.getChildAt(i);
         if (child instanceof TableRow || child instanceof BlankView) {
            this.contentLayout.removeView(child);
            --i;
         }
      }

      for (LinearLayout appended : this.appendedLayouts) {
         this.contentLayout.removeView(appended);
      }
      this.appendedLayouts.clear();

      // After this, getListCount and hasMoreRows count listData only, until fallbackList is set
      // again.
      this.fallbackList = null;
   }

   /**
    * Returns null when screen_data is missing or is not a JSONObject, or when list_data is not an
    * array.
    */
   public JSONArray getListData() {
      Object screenData = this.screen.data.get("screen_data");
      return screenData != null && screenData instanceof JSONObject ? ((JSONObject)screenData).optJSONArray("list_data") : null;
   }

   public void onExtraData(JSONObject data) {
   }

   /**
    * Re-applies fonts to direct TableRow children and resets form field views in the footer
    * container; rows still inside an unfinished slide container are not reached.
    */
   @Override
   public void onPause() {
      super.onPause();

      int i;
      for(i = 0; i < this.contentLayout.getChildCount(); ++i) {
         View child = this.contentLayout.getChildAt(i);
         if (child instanceof TableRow) {
            ((TableRow)child).applyFonts();
         }
      }

      if (this.actionsContainer != null) {
         i = 0;

         while(true) {
            if (i >= this.actionsContainer.getChildCount()) {
               break;
            }

            View child = this.actionsContainer.getChildAt(i);
            if (child instanceof FormFieldView) {
               ((FormFieldView)child).reset();
            }

            ++i;
         }
      }

   }

   public void prepareRows() {
   }

   /**
    * Builds a separator tagged separatorTag with height Dimens.separatorHeight. withTopMargin adds
    * 25 times baseFontSize above it (50 px for baseFontSize 2), and fullWidth drops listSideMargin
    * on both sides. Being a BlankView, it is removed by clearRows along with the rows.
    */
   public View createSeparator(boolean withTopMargin, boolean fullWidth) {
      BlankView separator = new BlankView(this.activity);
      if (this.visibleCount == 0) {
         separator.setBackgroundColor(0);
      } else {
         separator.setBackgroundColor(this.activity.getResources().getColor(ColorRes.separatorColor));
      }

      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, this.activity.getResources().getDimensionPixelSize(Dimens.separatorHeight));
      int sideMargin = this.activity.getResources().getDimensionPixelSize(Dimens.listSideMargin);
      int topMargin = 0;
      int horizontalMargin = sideMargin;
      if (withTopMargin) {
         topMargin = Math.round(SdkState.baseFontSize * 25.0F);
      }

      if (fullWidth) {
         horizontalMargin = 0;
      }

      params.setMargins(horizontalMargin, topMargin, horizontalMargin, 0);
      separator.setLayoutParams(params);
      separator.setTag(ViewIds.separatorTag, true);
      return separator;
   }

   /**
    * True while the source array is longer than the rows shown: listData when usesListData is true
    * and it exists, otherwise fallbackList, otherwise 0. E.g. 45 entries with visibleCount 40
    * gives true, so a Show more row is added.
    */
   public boolean hasMoreRows() {
      int total = 0;
      if (this.usesListData() && this.listData != null) {
         total = this.listData.length();
      } else if (this.fallbackList != null) {
         total = this.fallbackList.length();
      }

      return total > this.visibleCount;
   }

   /**
    * True only when next is a plain item that rebuildRows will draw as an ActionRow: not a filter,
    * provider or message item, and with the extra header flag or a non-empty lower sub-label.
    */
   public boolean needsSpacer(TableRowData next) {
      boolean result;
      if (next != null && !(next instanceof FilterRow) && !(next instanceof ProviderRow) && !next.useMessageCell) {
         if (!next.useMessageHeaderExtraCell && (next.subLabelLower == null || next.subLabelLower.toString().isEmpty())) {
            result = false;
         } else {
            result = true;
         }
      } else {
         result = false;
      }

      return result;
   }

   /**
    * Called by the footer's header text and add button; the default does nothing.
    */
   public void onAddClicked() {
   }

   /**
    * Chooses whether getListCount and hasMoreRows count listData or fallbackList.
    */
   public boolean usesListData() {
      return true;
   }

   /**
    * Returns the string under emtpy_state_screen_title only when empty is true and the value is a
    * String; otherwise returns the screen title.
    */
   public String getEmptyTitle(boolean empty) {
      Object emptyTitle = this.screen.data.get("emtpy_state_screen_title");
      String title;
      if (empty && emptyTitle instanceof String) {
         title = (String)emptyTitle;
      } else {
         title = this.screen.title;
      }

      return title;
   }

   /**
    * Stores the update as screen_data, re-reads list_data from it and rebuilds through
    * setListData; a null update changes nothing.
    */
   @Override
   public void onDataUpdated(JSONObject data) {
      if (data != null) {
         this.screen.data.put("screen_data", data);
         this.setListData(this.getListData());
      }
   }

   /**
    * Clears other rows' link indicators, then copies the clicked row's raw data into
    * selectedItems. If the conversion throws, selectedItems has already been cleared, so the error
    * dialog follows. With data, the screen action gets a new data object holding selectedData,
    * link actions show the row's progress view, and the action is triggered.
    */
   public void onRowClicked(TableRow row) {
      this.resetRowActions();
      this.selectedRow = row;
      TableRowData item = (TableRowData)row.getTag(ViewIds.rowDataTag);
      Logger.debug(this, "row clicked: " + item.rawData);
      if (item.rawData != null) {
         try {
            this.selectedItems.clear();
            this.selectedItems = JsonUtils.toMap(item.rawData);
         } catch (Exception e) {
         }
      }

      if (this.selectedItems.size() > 0) {
         try {
            this.screen.action.data = new JSONObject();
            this.screen.action.data.put("selectedData", item.rawData);
            if (isLinkType(this.screen.action)) {
               hideRowActions(row);
            }
         } catch (Exception e) {
         }

         this.triggerScreenAction();
      } else {
         this.context.showModal(SdkState.baseHelper.getLocalizedString("Error"), null, SdkState.baseHelper.getLocalizedString("Something went wrong, please try again or reload this screen."), this.context.getString(android.R.string.ok), null, false, null);
      }

   }

   /**
    * Undoes the progress view shown on the last clicked row for link actions.
    */
   @Override
   public void onResume() {
      if (this.selectedRow != null) {
         restoreRowActions(this.selectedRow);
      }

   }

   /** A filter button of a row: its action reloads the list with the filter. */
   public void filterRows(FieldAction action, FormField field) {
      this.handleAction(action, field);
   }

   /**
    * Full rebuild with no callback: all rows are cleared and the first page is built again.
    */
   public void refresh() {
      this.rebuildRows(false, (Runnable)null);
   }

   /**
    * Full rebuild that posts runnable to the main handler when done, after hiding the progress
    * view if this pass showed it.
    */
   public void refreshThen(Runnable runnable) {
      this.rebuildRows(false, runnable);
   }

   /**
    * Entries that are not objects or lack cell_data are skipped, and a missing title or subtitle
    * becomes "" via optString. E.g. three entries where the second lacks cell_data give two rows,
    * with the third entry at index 1.
    */
   public void buildRowData() {
      if (this.listData != null) {
         this.rows.clear();

         for(int i = 0; i < this.listData.length(); ++i) {
            JSONObject entry = this.listData.optJSONObject(i);
            if (entry != null) {
               JSONObject cellData = entry.optJSONObject("cell_data");
               if (cellData != null) {
                  TableRowData item = new TableRowData(cellData.optString("title"), cellData.optString("subtitle"), entry, this);
                  this.rows.add(item);
               }
            }
         }

      }
   }

   /**
    * Like onBind, this checks the title label for null before setting its text.
    */
   public void setListData(JSONArray data) {
      // pageSize keeps its grown value, so a list expanded to 40 rows still shows up to 40 after
      // new data.
      this.listData = data;
      if (this.titleLabel != null) {
         if (this.getListCount() == 0) {
            this.titleLabel.setText(this.getEmptyTitle(true));
         } else {
            this.titleLabel.setText(this.getEmptyTitle(false));
         }
      }

      this.buildRowData();
      this.refresh();
   }

   /**
    * Restores the accessory of every direct TableRow child of contentLayout.
    */
   public void resetRowActions() {
      for(int i = 0; i < this.contentLayout.getChildCount(); ++i) {
         View child = this.contentLayout.getChildAt(i);
         if (child instanceof TableRow) {
            restoreRowActions((TableRow)child);
         }
      }

   }

   /**
    * Counts listData when usesListData is true and it exists; otherwise counts fallbackList, or
    * returns 0 when both are missing.
    */
   public int getListCount() {
      boolean useListData = this.usesListData();
      int count = 0;
      if (useListData) {
         JSONArray data = this.listData;
         if (data != null) {
            return this.listData.length();
         }
      }

      if (this.fallbackList != null) {
         count = this.fallbackList.length();
      }

      return count;
   }

   /**
    * By default the add button title and the header text are empty, which leaves the footer empty,
    * and shouldShowSeparator keeps the top separator.
    */
   public String getAddButtonTitle() {
      return "";
   }

   public String getHeaderText() {
      return "";
   }

   public boolean shouldShowSeparator() {
      return true;
   }
}
