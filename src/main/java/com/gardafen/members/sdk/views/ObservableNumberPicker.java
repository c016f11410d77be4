/*
 * Wraps NumberPicker to report value changes only once they settle. Each change waits 500 ms, and
 * the next change restarts the wait. Changes made during a touch wait for the finger to lift. The
 * listener fires only if the value differs from the stored position. Any TextView child that is
 * added gets the regular sized font.
 */
package com.gardafen.members.sdk.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.gardafen.members.sdk.model.TextStyle;
import com.gardafen.members.sdk.utils.FontFactory;

public final class ObservableNumberPicker extends NumberPicker implements NumberPicker.OnValueChangeListener {
  public interface OnNumberPickerActionListener {
    void onAction();
  }

  public ObservableNumberPicker(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    setOnValueChangedListener(this);
  }

  /**
   * Created with the looper of the constructing thread, where the delayed messages run.
   */
  private Handler handler = new ValueChangeHandler();

  public class ValueChangeHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
      // Compares against the last saved position, so a value that returns to where it began does
      // not notify.
      if (msg.what == 100) {

        // If the position has changed, notify so it can be saved.
        if (actionListener != null && position != getValue()) {
          actionListener.onAction();
        }
        position = getValue();
      }
    }
  }

  private void scheduleValueChange() {
    // Dropping the earlier message restarts the 500 ms wait, so a burst of quick changes produces
    // one check.
    handler.removeMessages(100);
    pendingMessage = handler.obtainMessage(100, "hello");
    handler.sendMessageDelayed(pendingMessage, 500);
  }

  /**
   * Children that are not text views are left as they are.
   */
  private void setTextSize(View view) {
    if (!(view instanceof TextView)) {
      return;
    }

    TextView textView = (TextView) view;
    TextStyle.setFont(textView, FontFactory.sizedRegularFont());
  }

  @Override
  public void addView(View view) {
    super.addView(view);
    setTextSize(view);
  }

  @Override
  public void addView(View view, ViewGroup.LayoutParams layoutParams) {
    super.addView(view, layoutParams);
    setTextSize(view);
  }

  @Override
  public void addView(View view, int i, int i1) {
    super.addView(view, i, i1);
    setTextSize(view);
  }

  @Override
  public void addView(View view, int i, ViewGroup.LayoutParams layoutParams) {
    super.addView(view, i, layoutParams);
    setTextSize(view);
  }

  @Override
  public void updateViewLayout(View view, ViewGroup.LayoutParams layoutParams) {
    super.updateViewLayout(view, layoutParams);
  }

  public void checkChildren() {
    if (getChildCount() == 0) {

    }
  }

  private OnNumberPickerActionListener actionListener;
  private boolean scrolling;
  private boolean pendingChange;

  /**
   * Every action other than ACTION_UP, including down and move, marks a touch in progress, and the
   * event still goes on to NumberPicker.
   */
  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // A finger lift ends the touch and flushes a pending change.
    if (ev.getAction() == MotionEvent.ACTION_UP) {
      scrolling = false;
      if (pendingChange) {
        scheduleValueChange();
        pendingChange = false;
      }
    }
    else
      scrolling = true;
    return super.onTouchEvent(ev);
  }

  public void setOnNumberPickerActionListener(OnNumberPickerActionListener listener) {
    this.actionListener = listener;
  }

  private Message pendingMessage;
  private int position;

  @Override
  public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
    // During a touch the change is only flagged, and the finger lift schedules it.
    if (!scrolling)
      scheduleValueChange();
    else
      pendingChange = true;
  }

  public void setPosition(int position) {
    // Storing position first means the next check sees no difference for this value.
    this.position = position;
    setValue(position);
  }
}
