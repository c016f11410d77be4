/*
 * Counts down to the member's billing effective date and ends the session when the countdown runs
 * out. fetchServerTime gets the server time from the API and stores it on the member before
 * calling startCountdown. startCountdown reads that time and the billing date back and starts a
 * once-a-second timer that fills the day, hour and minute boxes. Under a minute left, onFinish
 * shows a dialog; confirming it clears the member, restarts at LoginActivity and logs out of the
 * SDK. timedOut and the fragment manager's destroyed state keep the dialog from showing again.
 */
package app.support.helpers;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.dialog.AlertDialogFragment;
import com.melvilia.core.api.BenefitsApiClient;
import com.melvilia.core.api2.StringDataResponse;
import com.melvilia.core.prefs.AppPreferences;
import com.melvilia.core.service.callback.CardCallback;
import com.melvilia.core.utils.ActivityTransitions;
import com.melvilia.core.utils.AppManager;
import com.melvilia.mbwlogin.login.LoginActivity;
import com.melvilia.mybenefitswork.R;
import com.gardafen.members.sdk.Gardafen;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SessionTimeoutTimer {

    private CountDownTimer countDownTimer;
    private Context context;
    /**
     * Set once the user confirms the dialog; onFinish checks it so the dialog is not shown a
     * second time.
     */
    private boolean timedOut = false;
    private FragmentManager fragmentManager;
    private long billingEffectiveMillis;
    private long serverTimeMillis;

    public SessionTimeoutTimer(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    /*
     * Show the timeout pop-up. When the user presses okay, log out and
     * return to LoginActivity
     * */
    private void showTimeoutDialog() {

        AlertDialogFragment alertDialog = AlertDialogFragment.newInstance("alert_dialog", context.getString(R.string.eff_timeout_header), context.getString(R.string.btn_ok));

        alertDialog.setListener(new AlertDialogFragment.ActionListener() {
            @Override
            public void onConfirm(String tag) {
                AppManager.getInstance().setMember(null);
                Intent intentObject = new Intent(context, LoginActivity.class);
                // Clearing the task removes the signed-in screens from the back stack, and
                // NEW_TASK lets a non-Activity context start the activity.
                intentObject.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intentObject, ActivityTransitions.makeFadeAnimationBundle(context));

                MyBenefitsApplication.getInstance().trackEvent("Other Member Actions", "Logout", "logout");
                Gardafen gardafen = Gardafen.getInstance(MyBenefitsApplication.getAppContext());
                if (gardafen != null) {
                    gardafen.logout();
                }

                countDownTimer.cancel();
                timedOut = true;
            }

            @Override
            public void onCancel(String tag) {}
        });

        alertDialog.show(fragmentManager, "DialogTag");
    }

    /*
     * Display the countdown until the current billing cycle expires
     * */
    private void startCountdown(TextView daysBox, TextView hoursBox, TextView minutesBox) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        SimpleDateFormat dateFormatter = new SimpleDateFormat("MMMM dd, yyyy, HH:mm:ss", Locale.ENGLISH);

        String currentDateString = AppManager.getInstance().getMember().getServerTime();
        String billingEffectiveDate = AppManager.getInstance().getMember().getBillingEffectiveDate();

        try {
            Date d = sdf.parse(currentDateString);
            Calendar cal = Calendar.getInstance();
            cal.setTimeZone(TimeZone.getTimeZone("UTC"));
            cal.setTime(d);
            // Formatting and re-parsing with a pattern that stops at seconds drops the
            // milliseconds; both steps use the device zone.
            Date currentDate = dateFormatter.parse(dateFormatter.format(cal.getTime()));

            cal.setTime(sdf.parse(billingEffectiveDate));
            Date billDate = dateFormatter.parse(dateFormatter.format(cal.getTime()));

            serverTimeMillis = currentDate.getTime();
            billingEffectiveMillis = billDate.getTime();

        } catch (ParseException e) {
            // On a parse failure both millisecond fields keep their earlier values, which are zero
            // on first use, because they are assigned only after both parses succeed.
            e.printStackTrace();
        }


        // The billing date's epoch milliseconds serve as the countdown length, so
        // millisUntilFinished starts near that value and falls by about 1000 per tick.
        countDownTimer = new CountDownTimer(billingEffectiveMillis, 1000) {
            public void onTick(long millisUntilFinished) {
                // Once the screen's fragment manager is destroyed, the countdown stops for good.
                if (fragmentManager.isDestroyed()) {
                    cancel();
                    return;
                }
                // Lowering the server time by one millisecond per tick adds one millisecond to the
                // computed difference each second.
                serverTimeMillis += -1;

                // Subtracting the server time turns the countdown value into seconds left until
                // billing. For example, billing at 1,000,090,000 ms and server time 1,000,000,000
                // ms give about 90 seconds on the first tick.
                Long diffTime = (millisUntilFinished - serverTimeMillis)/1000;
                // Days, hours and minutes come from 86400-second and 3600-second units; 90061
                // seconds shows 01, 01 and 01.
                String days = String.format("%02d", (diffTime / 86400));
                daysBox.setText(days);

                String hours = String.format("%02d", ((diffTime % 86400) / 3600));
                hoursBox.setText(hours);

                String minutes = String.format("%02d", (((diffTime % 86400) % 3600) / 60));
                minutesBox.setText(minutes);

                String seconds = String.format("%d", (((diffTime % 86400) % 3600) % 60));

                // Ends once days, hours and minutes are all zero or less, which means under 60
                // seconds are left. A negative difference, as when the billing date has passed,
                // makes every part zero or less because division truncates toward zero, so the
                // countdown ends on the first tick.
                if (Integer.parseInt(days) <= 0 && Integer.parseInt(hours) <= 0 && Integer.parseInt(minutes) <= 0){
                    // onFinish is called directly, and the cancel that follows keeps the timer
                    // from calling it again at its natural end.
                    countDownTimer.onFinish();
                    countDownTimer.cancel();
                }
            }

            @Override
            public void onFinish() {
                // Skipped after a confirmed logout or once the screen's fragment manager is
                // destroyed.
                if (!timedOut && !fragmentManager.isDestroyed())
                    showTimeoutDialog();
            }
        }.start();
    }



    /*
     * Returns a date format whose day carries the matching ordinal suffix (st, nd, rd, th)
     * */
    public DateFormat getDayOrdinalFormat(String serverTime) {
        // No zone is set on this parser, so the server time is read in the device's default zone,
        // and the day number can differ from the UTC date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        String dateString = "";
        SimpleDateFormat dateFormatter = new SimpleDateFormat("d", Locale.ENGLISH);
        try {
            Date date = sdf.parse(serverTime);
            dateString = dateFormatter.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat finalFormat = new SimpleDateFormat("MMMM d'th', yyyy", Locale.ENGLISH);

        // The suffix follows the day's last digit, with 11, 12 and 13 excluded: 21 gives st, 12
        // gives th and 3 gives rd. An unparsed time leaves the string empty and keeps th.
        if (dateString.endsWith("1") && !dateString.endsWith("11"))
            finalFormat = new SimpleDateFormat("MMMM d'st', yyyy", Locale.ENGLISH);
        else if (dateString.endsWith("2") && !dateString.endsWith("12"))
            finalFormat = new SimpleDateFormat("MMMM d'nd', yyyy", Locale.ENGLISH);
        else if (dateString.endsWith("3") && !dateString.endsWith("13"))
            finalFormat = new SimpleDateFormat("MMMM d'rd', yyyy", Locale.ENGLISH);

        return finalFormat;
    }

    /*
     * Fetch the server time and display the countdown
     * */
    public void fetchServerTime(final TextView daysBox, final TextView hoursBox, final TextView minutesBox) {
        String token = AppPreferences.getInstance(context).getBearerToken();

        // The result comes back through the callback; errors are only logged, and an unsuccessful
        // response is ignored, so in both cases no countdown starts.
        BenefitsApiClient.getInstance().getServerTime(token, new CardCallback() {
            @Override
            public void onError(Throwable e) {
                Log.e("Error", e.getMessage());
            }

            @Override
            public void onSuccess(StringDataResponse response) {
                if (response.isSuccess()) {
                    String serverTimeString = response.getStringData();
                    // Stored on the member before startCountdown runs, because that method reads
                    // the time back from the member rather than taking it as an argument.
                    AppManager.getInstance().getMember().setServerTime(serverTimeString);
                    startCountdown(daysBox, hoursBox, minutesBox);
                }
            }
        });
    }
}
