// Stand-in for the coach-mark library's popup (not served by any registry; the app calls it by
// these short names). It shows the marks' messages one after another in a plain dialog; when the
// last one is closed the listener hears E() (dismissed) and then T2() (sequence finished).
package com.myntra.coachmarks;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

public class a_2 {
    private final Context context;
    private final List<com.myntra.coachmarks.k.a_2> marks;
    private final a_3 listener;

    public a_2(Context context, List<com.myntra.coachmarks.k.a_2> marks, a_3 listener) {
        this.context = context;
        this.marks = marks;
        this.listener = listener;
    }

    /** Shows the first mark. */
    public void l() {
        show(0);
    }

    private void show(final int index) {
        if (marks == null || index >= marks.size()) {
            if (listener != null) {
                listener.E();
                listener.T2();
            }
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(marks.get(index).getMessageRes())
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        show(index + 1);
                    }
                })
                .show();
    }

    public interface a_3 {
        void E();

        void T2();
    }
}
