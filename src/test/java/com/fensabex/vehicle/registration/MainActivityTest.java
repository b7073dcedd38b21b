/*
 * Robolectric tests that start MainActivity through its launcher intent and check the lookup page
 * load and the delayed reveal once it finishes. They also cover the note and help links, the
 * drawer and options-menu actions, the exit confirmation on back, and getAge's whole-year count.
 * launch and shownText are shared helpers, and SearchTest also reuses launch and LOOKUP_PAGE.
 */
package com.fensabex.vehicle.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The page MainActivity loads on start; package-private static so SearchTest can compare
     * loaded URLs with it.
     */
    static final String LOOKUP_PAGE = "https://parivahan.gov.in/rcdlstatus/";

    /** Starts MainActivity as the launcher does. */
    static MainActivity launch() {
        // Resolves the manifest's launcher intent instead of a bare one, so the tests also fail if
        // MainActivity stops being the launch target.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.fensabex.vehicle.registration");
        // setup() runs create, start and resume and makes the activity visible, so views and the
        // first page load exist before any assertion.
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /**
     * Starts the given screen with the intent another screen fired and returns the text of the
     * content frame's first child, so that layout's root must be a TextView.
     */
    static String shownText(Class<? extends Activity> screen, Intent intent) {
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    @Test
    public void startsFromTheLauncherAndRevealsThePageThreeSecondsAfterItFinishes() {
        MainActivity activity = launch();
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals(LOOKUP_PAGE, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(View.GONE, activity.helppage.getVisibility());
        assertEquals(View.GONE, activity.resultContainer.getVisibility());
        assertEquals(View.GONE, activity.errorContainer.getVisibility());

        // Fires the page-finished callback by hand, since the Robolectric WebView loads nothing;
        // the activity then loads a further URL containing header-logo-section and schedules the
        // reveal.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, LOOKUP_PAGE);
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("header-logo-section"));
        // Advances the paused main looper 2900 ms, still short of the delay, so the WebView stays
        // hidden; the next 100 ms reaches 3000 ms and the posted reveal runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(View.GONE, webView.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.VISIBLE, activity.helppage.getVisibility());
        assertEquals(View.VISIBLE, activity.dotted.getVisibility());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    public void noteAndHelpLinksOpenTheirScreens() {
        MainActivity activity = launch();
        // getNextStartedActivity pops one started intent at a time, so each click must be read
        // back before the next.
        activity.note.performClick();
        Intent note = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.note_text), shownText(Note_Activity.class, note));

        activity.helppage.performClick();
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.help_text), shownText(Help_Activity.class, help));
    }

    @Test
    public void drawerAndMenuOpenHelpShareAndReview() {
        MainActivity activity = launch();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opening and closing without animation changes the drawer state synchronously.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        drawer.closeDrawer(GravityCompat.START, false);

        // performIdentifierAction dispatches through the NavigationView's item listener, as a tap
        // on the drawer item would.
        nav.getMenu().performIdentifierAction(R.id.nav_help, 0);
        assertEquals(Help_Activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("com.fensabex.vehicle.registration"));

        nav.getMenu().performIdentifierAction(R.id.nav_review, 0);
        // The review item targets the store app through the market scheme with this package's id.
        assertEquals("market://details?id=com.fensabex.vehicle.registration",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // clickMenuItem goes through the options menu rather than the drawer, which reaches a
        // separate handler.
        shadowOf(activity).clickMenuItem(R.id.action_review);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void backAsksToExitAndExitGoesHome() {
        MainActivity activity = launch();
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("Exit App?", title.getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the main looper so work posted by the button click runs before the home intent
        // and finishing are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ageCountsWholeYearsAndRefusesAFutureDate() {
        MainActivity activity = launch();
        // Today minus 20 years gives exactly 20, and moving the birthday one day later means that
        // anniversary has not come yet, so 19. Calendar.MONTH is zero-based and passed as is, so
        // getAge takes zero-based months.
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -20);
        assertEquals(20, activity.getAge(birthday.get(Calendar.YEAR), birthday.get(Calendar.MONTH),
                birthday.get(Calendar.DAY_OF_MONTH)));
        birthday.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(19, activity.getAge(birthday.get(Calendar.YEAR), birthday.get(Calendar.MONTH),
                birthday.get(Calendar.DAY_OF_MONTH)));
        try {
            // A birth year after the current year must throw IllegalArgumentException, and
            // reaching fail() means the call returned normally.
            activity.getAge(Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
