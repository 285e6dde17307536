/*
 * Robolectric tests that use the app as a user would through UserSteps: starting it from the
 * launcher, tapping views and opening whatever screen the last tap started. Whether consent is
 * stored, read and written through SharePreferecnceUtils, decides if a start goes to the consent
 * screen or straight to the main screen. The update test points the app at a local UpdateServer
 * through the cshine.update.url system property, then polls the Retrofit client's OkHttp
 * dispatcher until the request is over before reading the apk url the application kept.
 */
package com.quavidex.cshine;

import static com.quavidex.cshine.UserSteps.next;
import static com.quavidex.cshine.UserSteps.open;
import static com.quavidex.cshine.UserSteps.openFromLauncher;
import static com.quavidex.cshine.UserSteps.tab;
import static com.quavidex.cshine.UserSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.quavidex.cshine.activity.MainActivity;
import com.quavidex.cshine.activity.PermissionInstructionActivity;
import com.quavidex.cshine.fragment.LightStripFragment;
import com.quavidex.cshine.http.HttpReqManager;
import com.quavidex.cshine.phone.Phone;
import com.quavidex.cshine.phone.UpdateServer;
import com.quavidex.cshine.utils.Constants;
import com.quavidex.cshine.utils.SharePreferecnceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * The start's four jobs: first-start consent, the agreement pages, About, the update check.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** A set-up phone: Bluetooth on, its permissions granted, BleApi created; the launcher's scan needs no answer. */
    @Before
    public void setUp() {
        Phone.ready();
    }

    @Test
    public void firstStartAsksConsentThenOpensMainScreen() {
        // With no stored consent the launcher screen finishes at once and starts the consent
        // screen.
        Activity main = openFromLauncher();
        assertTrue(main.isFinishing());
        // getNextStartedActivity takes the intent off the shadow's list, so each start can be read
        // only once.
        Intent consent = shadowOf(main).getNextStartedActivity();
        assertEquals(PermissionInstructionActivity.class.getName(), consent.getComponent().getClassName());

        // The same intent is opened twice, giving a fresh consent screen for each choice.
        Activity disagreed = open(consent);
        tap(disagreed, R.id.btn_disagree);
        assertTrue(disagreed.isFinishing());
        // Disagreeing must close the screen without starting anything and leave consent unset.
        assertNull(shadowOf(disagreed).getNextStartedActivity());
        assertFalse(SharePreferecnceUtils.getPermissionConfirm());

        Activity agreed = open(consent);
        tap(agreed, R.id.btn_agree);
        assertTrue(SharePreferecnceUtils.getPermissionConfirm());
        // Agreeing stores consent and then starts the main screen, which stays open with its two
        // tabs.
        Activity next = next(agreed);
        assertTrue(next instanceof MainActivity);
        assertFalse(next.isFinishing());
        assertEquals(2, ((TabLayout) next.findViewById(R.id.tab_main)).getTabCount());

        // The next start goes straight to the main screen.
        Activity again = openFromLauncher();
        // With consent stored the launcher screen stays and starts nothing.
        assertFalse(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void aRecreatedMainScreenShowsOneTab() {
        // Consent is set directly so the main screen opens without the consent step.
        SharePreferecnceUtils.setPermissionConfirm();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Selecting the groups tab first gives the recreate a state to restore, so the check below
        // shows whether tab fragments are doubled or the wrong one shown.
        tab(main.get(), R.string.tab_groups);
        main.recreate();
        // Phone.idle is called so the work left by the recreate is done before the fragments are
        // counted.
        Phone.idle();
        List<Fragment> tabs = main.get().getSupportFragmentManager().getFragments();
        assertEquals(2, tabs.size());
        for (Fragment tab : tabs) {
            // The fragment's own text is the failure message; every fragment except
            // LightStripFragment must be hidden.
            assertEquals(tab.toString(), !(tab instanceof LightStripFragment), tab.isHidden());
        }
    }

    @Test
    public void consentLinksOpenAgreementPages() {
        // The same checks run under English and Chinese resources.
        for (String lang : new String[]{"en", "zh"}) {
            RuntimeEnvironment.setQualifiers(lang);
            Activity consent = open(new Intent(RuntimeEnvironment.getApplication(), PermissionInstructionActivity.class));
            TextView prompt = consent.findViewById(R.id.tv_readandagree);
            // Exactly two clickable spans make up the links, and each is clicked directly rather
            // than through a touch.
            ClickableSpan[] links = ((Spanned) prompt.getText()).getSpans(0, prompt.length(), ClickableSpan.class);
            assertEquals(2, links.length);
            for (ClickableSpan link : links) {
                link.onClick(prompt);
                // Each click must start a page whose WebView has loaded an agreement address.
                Activity page = next(consent);
                String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
                String title = ((TextView) page.findViewById(R.id.tv_title)).getText().toString();
                // The page's title tells which link was clicked, so the order of the spans does
                // not matter.
                String expected = title.equals(consent.getString(R.string.user_agreement))
                        ? Constants.URL_USER_EN : Constants.URL_PRIVACY_EN;
                // Constants holds the en addresses here; the zh ones differ only in the language.
                assertEquals(expected.replace("/en/", "/" + lang + "/"), url);
                // The back button on the page's title bar must finish it.
                tap(page, R.id.lay_left);
                assertTrue(page.isFinishing());
            }
        }
    }

    @Test
    public void aboutShowsVersionAndUpdateMarker() {
        // Consent is set so the launcher start goes straight to the main screen.
        SharePreferecnceUtils.setPermissionConfirm();
        Activity main = openFromLauncher();
        // lay_right on the main screen's title bar starts About.
        tap(main, R.id.lay_right);
        Intent aboutIntent = shadowOf(main).getNextStartedActivity();
        Activity about = open(aboutIntent);
        assertEquals(BuildConfig.VERSION_NAME, ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        // With no apk url stored, the new-version marker is hidden and tapping the version row
        // starts nothing.
        assertEquals(View.GONE, about.findViewById(R.id.tv_new).getVisibility());
        tap(about, R.id.rl_version);
        assertNull(shadowOf(about).getNextStartedActivity());

        // Any stored apk url counts as an update; About is opened again because it reads the url
        // only when it is created.
        SLSApplication.getInstance().setApkUrl("http://127.0.0.1/files/ShineLight-1.4.3.apk");
        about = open(aboutIntent);
        assertEquals(View.VISIBLE, about.findViewById(R.id.tv_new).getVisibility());
        tap(about, R.id.rl_version);
        Intent store = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The version row opens Constants.APK_URL in a viewer, not the url that was stored.
        assertEquals(Constants.APK_URL, store.getDataString());
    }

    @Test
    public void updateCheckStoresOnlyANewerVersionOfThisApp() throws Exception {
        SharePreferecnceUtils.setPermissionConfirm();
        // One update entry in JSON, filled in per case with a project name, a version code and a
        // file name.
        String entry = "{\"project\":\"%s\",\"versionCode\":\"%d\",\"file\":\"http://127.0.0.1/%s.apk\"}";
        // The only entry that may be taken: this app's project name with a version code one above
        // the build's.
        String newer = String.format(entry, Constants.INTENT_UPDATE_NAME, BuildConfig.VERSION_CODE + 1, "new");
        // Each case is a server body and the apk url expected after a start: a newer entry after
        // another project's is found, while an equal version, only another project, a cut-off body
        // and an unreachable server all leave null.
        String[][] cases = {
                {"{\"updates\":[" + String.format(entry, "Shine Night", 99, "other") + "," + newer + "]}", "http://127.0.0.1/new.apk"},
                {"{\"updates\":[" + String.format(entry, Constants.INTENT_UPDATE_NAME, BuildConfig.VERSION_CODE, "same") + "]}", null},
                {"{\"updates\":[" + String.format(entry, "Shine Night", 99, "other") + "]}", null},
                {"{\"updates\":[" + newer, null},
                {"no server", null},
        };
        // The current value is kept and written back in finally.
        String setting = System.getProperty("cshine.update.url");
        // try-with-resources closes the server when the loop ends; the last case closes it early.
        try (UpdateServer server = new UpdateServer("")) {
            System.setProperty("cshine.update.url", server.getBaseUrl());
            for (String[] c : cases) {
                server.setList(c[0]);
                // For the last case the server is shut before the start, so the request cannot
                // connect.
                if (c[0].equals("no server")) {
                    server.close();
                }
                // Cleared before every start so a url left by an earlier case cannot pass the
                // check.
                SLSApplication.getInstance().setApkUrl(null);
                openFromLauncher();
                awaitUpdateCheck();
                // The case's body is the failure message, naming which server answer went wrong.
                assertEquals(c[0], c[1], SLSApplication.getInstance().getApkUrl());
            }
        } finally {
            System.setProperty("cshine.update.url", setting);
        }
    }

    /**
     * The update check's callback runs before OkHttp counts its call as finished.
     */
    private static void awaitUpdateCheck() throws Exception {
        // HttpReqManager keeps its update Retrofit in a private static field, read here by
        // reflection to reach its OkHttp client.
        Field field = HttpReqManager.class.getDeclaredField("apkUpdateRetrofit");
        field.setAccessible(true);
        OkHttpClient client = (OkHttpClient) ((Retrofit) field.get(null)).callFactory();
        // Polls at most 200 times at 50 ms, about 10 s, calling Phone.idle between polls so the
        // callback sent to the main thread can run.
        for (int i = 0; i < 200 && client.dispatcher().runningCallsCount() > 0; i++) {
            Thread.sleep(50);
            Phone.idle();
        }
        // Fails if the call is still running when the polls run out.
        assertEquals(0, client.dispatcher().runningCallsCount());
        // One more idle, after the count reaches zero, handles any work the callback left behind.
        Phone.idle();
    }
}
