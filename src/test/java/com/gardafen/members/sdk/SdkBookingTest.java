/*
 * Drives the visit-request flow from the dashboard and checks what each screen shows. The flow
 * runs through location search, the primary care screen, the confirmation form, scheduling in the
 * calendar and time dialogs, and the pharmacy search. Each test starts on a fresh dashboard opened
 * in setUp. The openRequest and openConfirmation helpers walk the shared front of the flow, so a
 * test begins at the screen it checks. The NewYorkGeocoder shadow replaces the platform geocoder
 * for the whole class. It returns one New York address near the city and an empty list elsewhere,
 * which the location tests rely on.
 */
package com.gardafen.members.sdk;

import static com.gardafen.members.sdk.SdkTestSupport.awaitBanner;
import static com.gardafen.members.sdk.SdkTestSupport.awaitTop;
import static com.gardafen.members.sdk.SdkTestSupport.findText;
import static com.gardafen.members.sdk.SdkTestSupport.openDashboard;
import static com.gardafen.members.sdk.SdkTestSupport.tap;
import static com.gardafen.members.sdk.SdkTestSupport.top;
import static com.gardafen.members.sdk.SdkTestSupport.type;
import static com.gardafen.members.sdk.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.gardafen.members.sdk.controllers.AppointmentTimeController;
import com.gardafen.members.sdk.controllers.BookingFormController;
import com.gardafen.members.sdk.controllers.LocationSearchController;
import com.gardafen.members.sdk.controllers.PcpController;
import com.gardafen.members.sdk.controllers.PharmacyMapController2;
import com.gardafen.members.sdk.controllers.PharmacySearchViewController;
import com.gardafen.members.sdk.controllers.TopCardScreenController;
import com.gardafen.members.sdk.controllers.shared.PendingCallController;
import com.gardafen.members.sdk.views.DateTimeFieldView;
import com.gardafen.members.sdk.views.FormFieldView;
import com.gardafen.members.sdk.views.TDCalendarPicker;
import com.gardafen.members.sdk.views.TextAreaFieldView;
import com.melvilia.mybenefitswork.AppTestSupport;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/** Booking a visit from the SDK's dashboard, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SdkBookingTest.NewYorkGeocoder.class)
public class SdkBookingTest {
    /**
     * Replaced before every test by setUp, so no screen state carries from one test to the next.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Application app = SdkTestSupport.setUp();
        // Granted before the dashboard opens, so the permission is already in place when the
        // location screen asks for it.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        activity = openDashboard(app);
    }

    /**
     * Runs once after all tests of the class, so every test talks to the same running server.
     */
    @AfterClass
    public static void stopServer() {
        AppTestSupport.stopServer();
    }

    @Test
    public void visitRequestedFromTheMembersLocationEndsPendingOnTheDashboard() {
        LocationSearchController location = openRequest();
        // the location a run sets, as the location provider hands it to the screen
        Location here = new Location("fused");
        // These coordinates fall inside the shadow geocoder's box: 40.7128 is 0.0028 from 40.71
        // and -74.0060 is 0.006 from -74.0, both under 0.2, so the lookup returns New York.
        here.setLatitude(40.7128);
        here.setLongitude(-74.0060);
        // The fix goes straight to the controller, the same way the provider's callback would hand
        // it over, so no location provider has to run.
        location.onLocation(here);
        // Waits on the bare state name first, because the lookup finishes later, and only then
        // checks the full label with its suffix.
        waitUntil(() -> findText(location.rootView, "New York") != null);
        assertNotNull(findText(location.rootView, "New York (current location)"));
        tap(activity, "Continue");
        PcpController pcp = awaitTop(activity, PcpController.class);
        ((FormFieldView) pcp.fieldViews.get("pcp.last_nm")).setTextValue("Okafor");
        tap(activity, "Next");

        BookingFormController confirm = awaitTop(activity, BookingFormController.class);
        // The state chosen on the first screen is carried through to the confirmation form's state
        // field.
        assertEquals("New York", ((FormFieldView) confirm.fieldViews.get("state")).getFieldValue());
        ((FormFieldView) confirm.fieldViews.get("reason")).setTextValue("Sore throat");
        tap(activity, "Request the visit");

        awaitTop(activity, PendingCallController.class);
        assertNotNull(findText(top(activity).rootView, "Your visit is requested for New York."));
        // the pending screen moves on by itself: the flow closes on the dashboard
        waitUntil(() -> !activity.navigationController.hasModalScreen() && top(activity) instanceof TopCardScreenController);
    }

    @Test
    public void locationWithoutAnAddressLeavesTheStateEmptyWithNoBusyIndicator() {
        LocationSearchController location = openRequest();
        FormFieldView state = (FormFieldView) location.fieldViews.get("state");
        // out at sea: the geocoder finds no address there
        Location sea = new Location("fused");
        // The box test fails here: 30.0 is 10.71 from 40.71, well over 0.2, so getFromLocation
        // returns an empty list.
        sea.setLatitude(30.0);
        sea.setLongitude(-40.0);
        location.onLocation(sea);
        // No text appears when the lookup fails, so the test waits for the spinner to go rather
        // than for a value; the empty value then shows the lookup ended without filling the field.
        waitUntil(() -> state.loadingSpinner.getVisibility() != View.VISIBLE);
        assertEquals("", state.getFieldValue());
    }

    @Test
    public void currentLocationPickedAfterTypingIsTheStateFoundThere() {
        LocationSearchController location = openRequest();
        type(activity, "state", "New");
        // The option is selected before the location arrives, so the test checks that a fix coming
        // in later still fills the current-location label.
        location.selectOption(0);
        Location here = new Location("fused");
        here.setLatitude(40.7128);
        here.setLongitude(-74.0060);
        location.onLocation(here);
        waitUntil(() -> findText(location.rootView, "New York (current location)") != null);
    }

    @Test
    public void stateWithoutVisitsIsRefused() {
        LocationSearchController location = openRequest();
        location.filterOptions("Alaska");
        // Pins index 1 to the filtered state, so the selection below picks Alaska and not another
        // row.
        assertEquals("Alaska", location.optionText(1));
        location.selectOption(1);
        tap(activity, "Continue");
        awaitBanner(activity, "Visits are not offered in Alaska yet.");
        // The refusal keeps the member on the location screen; the flow does not move on.
        assertEquals(location, top(activity));
    }

    @Test
    public void scheduledVisitSendsTheTimesPickedFromEachDaysTimes() {
        openConfirmation();
        tap(activity, "Schedule a time instead");
        AppointmentTimeController schedule = awaitTop(activity, AppointmentTimeController.class);
        // TemporalAdjusters.next always moves forward, so if today is a Monday this gives the
        // Monday seven days on, and the date is never today.
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY));
        pick(schedule, "requested_dates.0", monday, "10:30 AM");
        // Same day and time as the first pick, so the request has a duplicate and must be refused
        // with the banner below.
        pick(schedule, "requested_dates.1", monday, "10:30 AM");
        pick(schedule, "requested_dates.2", monday.plusDays(1), "3:00 PM");
        tap(activity, "Request these times");
        awaitBanner(activity, "Selected appointment times must be unique");

        // Moving the second pick to the Friday at noon makes all three choices distinct, so the
        // same button now goes through.
        pick(schedule, "requested_dates.1", monday.plusDays(4), "12:00 PM");
        tap(activity, "Request these times");
        awaitTop(activity, PendingCallController.class);
        // the server read the first choice as the member's 10:30 AM on that Monday
        String first = ZonedDateTime.of(monday, LocalTime.of(10, 30), ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC)
                .format(DateTimeFormatter.ofPattern("EEE MMM d, yyyy h:mm a", Locale.US));
        assertNotNull(findText(top(activity).rootView, "Your visit is requested for New York at " + first + " UTC, or "));
    }

    @Test
    public void dayTappedInTheCalendarThenClosedWithoutDoneIsTheDateShown() {
        openConfirmation();
        tap(activity, "Schedule a time instead");
        AppointmentTimeController schedule = awaitTop(activity, AppointmentTimeController.class);
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY));
        // Child 0 of a date-time field is its date field; child 1 is the time field.
        FormFieldView date = (FormFieldView) ((DateTimeFieldView) schedule.fieldViews.get("requested_dates.0")).getChildAt(0);
        date.editText.performClick();
        Dialog dates = ShadowDialog.getLatestDialog();
        // Idles so the dialog and its calendar are laid out before a date is selected.
        shadowOf(Looper.getMainLooper()).idle();
        ((TDCalendarPicker) dates.findViewById(ViewIds.calendarPicker)).selectDate(Date.from(monday.atStartOfDay(ZoneId.systemDefault()).toInstant()));
        // closed by back: the day the request would send is the one the field reads
        dates.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // The field shows a two-digit day ("dd"), unlike the single "d" of the server's text.
        assertEquals(monday.format(DateTimeFormatter.ofPattern("EEE MMM dd, yyyy", Locale.US)), date.editText.getText().toString());
    }

    /** Picks a day in a date-time field's calendar, then the time from the times the server lists for it. */
    private void pick(AppointmentTimeController schedule, String name, LocalDate day, String time) {
        // Works on one field of the schedule screen at a time, so callers can pick again into a
        // field that already has a value.
        DateTimeFieldView field = (DateTimeFieldView) schedule.fieldViews.get(name);
        ((FormFieldView) field.getChildAt(0)).editText.performClick();
        Dialog dates = ShadowDialog.getLatestDialog();
        TDCalendarPicker calendar = dates.findViewById(ViewIds.calendarPicker);
        // Idles before reading widths, since a view has no size until the looper has run its
        // layout pass.
        shadowOf(Looper.getMainLooper()).idle();
        // the month shown is most of the window wide (three quarters at least), so its name and seven day columns can be read
        assertTrue(calendar.getChildAt(0).getWidth() >= activity.getWindow().getDecorView().getWidth() * 3 / 4);
        calendar.selectDate(Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant()));
        dates.findViewById(ViewIds.doneButton).performClick();
        // Waits for a new dialog that is showing, distinct from the date dialog, because the time
        // dialog only opens after Done.
        waitUntil(() -> ShadowDialog.getLatestDialog() != dates && ShadowDialog.getLatestDialog().isShowing());
        Dialog times = ShadowDialog.getLatestDialog();
        NumberPicker picker = times.findViewById(ViewIds.timePicker);
        shadowOf(Looper.getMainLooper()).idle();
        // the times are shown as wide as the month was, so the title and each time read whole
        assertTrue(((View) picker.getParent()).getWidth() >= activity.getWindow().getDecorView().getWidth() * 3 / 4);
        // Uses the time's position in the displayed list as the picker's value.
        picker.setValue(Arrays.asList(picker.getDisplayedValues()).indexOf(time));
        times.findViewById(ViewIds.doneButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the time picked reads in its own field, beside its date and within the row
        FormFieldView date = (FormFieldView) field.getChildAt(0), timeField = (FormFieldView) field.getChildAt(1);
        // The time field must have a width, start at or right of the date field's right edge, and
        // end within the row.
        assertTrue(timeField.getWidth() > 0 && timeField.getLeft() >= date.getRight() && timeField.getRight() <= field.getWidth());
        assertEquals(time, timeField.editText.getText().toString());
    }

    @Test
    public void pharmacySearchOfAZipCodeWithoutPharmaciesSaysSoThenAnotherListsThemAndTheOneChosenGoesWithTheRequest() {
        BookingFormController confirm = openConfirmation();
        tap(activity, "Find a pharmacy");
        PharmacySearchViewController pharmacies = awaitTop(activity, PharmacySearchViewController.class);
        FormFieldView searchBy = (FormFieldView) pharmacies.fieldViews.get("searchBy");
        ((android.widget.Spinner) findView(searchBy, android.widget.Spinner.class)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();

        ((FormFieldView) pharmacies.fieldViews.get("zipCode")).setTextValue("99501");
        // The search button is reached through the screen's field definition rather than its text.
        pharmacies.screen.fieldForFieldName("searchButton").view.performClick();
        awaitBanner(activity, "No pharmacies found");

        ((FormFieldView) pharmacies.fieldViews.get("zipCode")).setTextValue("10013");
        pharmacies.screen.fieldForFieldName("searchButton").view.performClick();
        waitUntil(() -> pharmacies.getListCount() == 2);
        // The banner left by the first, empty search is gone once the second search lists results.
        assertNull(findText(activity.getWindow().getDecorView(), "No pharmacies found"));

        // the row chosen goes on to the confirmation, and with the request
        PharmacyMapController2 list = awaitTop(activity, PharmacyMapController2.class);
        tap(list.rootView, "Canal Corner Drugs");
        // Choosing a row opens a new confirmation screen, so the wait needs both the type check
        // and inequality with the earlier instance.
        waitUntil(() -> top(activity) instanceof BookingFormController && top(activity) != confirm);
        // The pharmacy field holds name, street, city line and phone, each on its own line.
        assertEquals("Canal Corner Drugs\n88 Canal St\nNew York, New York 10002\n(212) 555-0177", ((TextAreaFieldView) top(activity).fieldViews.get("pharmacy_view")).getFieldValue());
        type(activity, "reason", "Sore throat");
        tap(activity, "Request the visit");
        awaitTop(activity, PendingCallController.class);
        assertNotNull(findText(top(activity).rootView, "Prescriptions go to Canal Corner Drugs."));
    }

    @Test
    public void screenReaderScrollForwardOnThePharmacySearchsLastChoiceKeepsIt() {
        openConfirmation();
        tap(activity, "Find a pharmacy");
        PharmacySearchViewController pharmacies = awaitTop(activity, PharmacySearchViewController.class);
        android.widget.Spinner searchBy = (android.widget.Spinner) findView((FormFieldView) pharmacies.fieldViews.get("searchBy"), android.widget.Spinner.class);
        // The last valid index, so scrolling forward has no further choice to move to.
        int last = searchBy.getCount() - 1;
        searchBy.setSelection(last);
        shadowOf(Looper.getMainLooper()).idle();
        searchBy.performAccessibilityAction(android.view.accessibility.AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The selection must not move past the end or wrap to the first choice.
        assertEquals(last, searchBy.getSelectedItemPosition());
    }

    /**
     * Searches depth-first, root first, and returns the first view of the type, or null if there
     * is none.
     */
    private static View findView(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findView(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Requests a visit in New York, without a primary care doctor, up to its confirmation. */
    private BookingFormController openConfirmation() {
        // Filtering leaves the matching state at index 1, as in the Alaska test, so option 1 is
        // New York.
        LocationSearchController location = openRequest();
        location.filterOptions("New York");
        location.selectOption(1);
        tap(activity, "Continue");
        awaitTop(activity, PcpController.class);
        // Next is tapped with the doctor's fields left empty, so the confirmation is reached
        // without a primary care doctor.
        tap(activity, "Next");
        return awaitTop(activity, BookingFormController.class);
    }

    private LocationSearchController openRequest() {
        // Starts from the dashboard's own button, so every test goes through the same first
        // screen.
        tap(activity, "Request a visit");
        return awaitTop(activity, LocationSearchController.class);
    }

    /** The geocoder of a machine on the network: New York for a place in the city. */
    @Implements(Geocoder.class)
    public static class NewYorkGeocoder {
        /**
         * Reports the geocoder as available, so code that checks this before geocoding goes on to
         * call getFromLocation.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Ignores maxResults and never returns null: one address inside the box, an empty list
         * outside.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> found = new ArrayList<>();
            // A box of 0.2 degrees each way around 40.71, -74.0; longitude is tested as longitude
            // + 74.0, since the city lies west at negative longitude.
            if (Math.abs(latitude - 40.71) < 0.2 && Math.abs(longitude + 74.0) < 0.2) {
                Address address = new Address(Locale.US);
                address.setAdminArea("New York");
                address.setCountryName("United States");
                found.add(address);
            }
            return found;
        }
    }
}
