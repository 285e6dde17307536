package com.quavidex.cshine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.quavidex.cshine.activity.AboutActivity;
import com.quavidex.cshine.activity.MainActivity;
import com.quavidex.cshine.activity.PermissionInstructionActivity;
import com.quavidex.cshine.activity.PrivacyAgreementActivity;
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
        Activity main = launch();
        assertTrue(main.isFinishing());
        Intent consent = shadowOf(main).getNextStartedActivity();
        assertEquals(PermissionInstructionActivity.class.getName(), consent.getComponent().getClassName());

        Activity disagreed = start(consent);
        click(disagreed, R.id.btn_disagree);
        assertTrue(disagreed.isFinishing());
        assertNull(shadowOf(disagreed).getNextStartedActivity());
        assertFalse(SharePreferecnceUtils.getPermissionConfirm());

        Activity agreed = start(consent);
        click(agreed, R.id.btn_agree);
        assertTrue(SharePreferecnceUtils.getPermissionConfirm());
        Activity next = start(shadowOf(agreed).getNextStartedActivity());
        assertTrue(next instanceof MainActivity);
        assertFalse(next.isFinishing());
        assertEquals(2, ((TabLayout) next.findViewById(R.id.tab_main)).getTabCount());

        // The next start goes straight to the main screen.
        Activity again = launch();
        assertFalse(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void aRecreatedMainScreenShowsOneTab() {
        SharePreferecnceUtils.setPermissionConfirm();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((TabLayout) main.get().findViewById(R.id.tab_main)).getTabAt(1).select();
        main.recreate();
        idle();
        for (Fragment tab : main.get().getSupportFragmentManager().getFragments()) {
            assertEquals(tab.toString(), !(tab instanceof LightStripFragment), tab.isHidden());
        }
    }

    @Test
    public void consentLinksOpenAgreementPages() {
        for (String lang : new String[]{"en", "zh"}) {
            RuntimeEnvironment.setQualifiers(lang);
            Activity consent = start(new Intent(RuntimeEnvironment.getApplication(), PermissionInstructionActivity.class));
            TextView prompt = consent.findViewById(R.id.tv_readandagree);
            ClickableSpan[] links = ((Spanned) prompt.getText()).getSpans(0, prompt.length(), ClickableSpan.class);
            assertEquals(2, links.length);
            for (ClickableSpan link : links) {
                link.onClick(prompt);
                Activity page = start(shadowOf(consent).getNextStartedActivity());
                String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
                String title = ((TextView) page.findViewById(R.id.tv_title)).getText().toString();
                String expected = title.equals(consent.getString(R.string.user_agreement))
                        ? Constants.URL_USER_EN : Constants.URL_PRIVACY_EN;
                // Constants holds the en addresses here; the zh ones differ only in the language.
                assertEquals(expected.replace("/en/", "/" + lang + "/"), url);
                click(page, R.id.lay_left);
                assertTrue(page.isFinishing());
            }
        }
    }

    @Test
    public void aboutShowsVersionAndUpdateMarker() {
        SharePreferecnceUtils.setPermissionConfirm();
        Activity main = launch();
        click(main, R.id.lay_right);
        Intent aboutIntent = shadowOf(main).getNextStartedActivity();
        Activity about = start(aboutIntent);
        assertEquals(BuildConfig.VERSION_NAME, ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        assertEquals(View.GONE, about.findViewById(R.id.tv_new).getVisibility());
        click(about, R.id.rl_version);
        assertNull(shadowOf(about).getNextStartedActivity());

        SLSApplication.getInstance().setApkUrl("http://127.0.0.1/files/ShineLight-1.4.3.apk");
        about = start(aboutIntent);
        assertEquals(View.VISIBLE, about.findViewById(R.id.tv_new).getVisibility());
        click(about, R.id.rl_version);
        Intent store = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Constants.APK_URL, store.getDataString());
    }

    @Test
    public void updateCheckStoresOnlyANewerVersionOfThisApp() throws Exception {
        SharePreferecnceUtils.setPermissionConfirm();
        String entry = "{\"project\":\"%s\",\"versionCode\":\"%d\",\"file\":\"http://127.0.0.1/%s.apk\"}";
        String newer = String.format(entry, Constants.INTENT_UPDATE_NAME, BuildConfig.VERSION_CODE + 1, "new");
        String[][] cases = {
                {"{\"updates\":[" + String.format(entry, "Shine Night", 99, "other") + "," + newer + "]}", "http://127.0.0.1/new.apk"},
                {"{\"updates\":[" + String.format(entry, Constants.INTENT_UPDATE_NAME, BuildConfig.VERSION_CODE, "same") + "]}", null},
                {"{\"updates\":[" + String.format(entry, "Shine Night", 99, "other") + "]}", null},
                {"{\"updates\":[" + newer, null},
                {"no server", null},
        };
        String setting = System.getProperty("cshine.update.url");
        try (UpdateServer server = new UpdateServer("")) {
            System.setProperty("cshine.update.url", server.getBaseUrl());
            for (String[] c : cases) {
                server.setList(c[0]);
                if (c[0].equals("no server")) {
                    server.close();
                }
                SLSApplication.getInstance().setApkUrl(null);
                launch();
                awaitUpdateCheck();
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
        Field field = HttpReqManager.class.getDeclaredField("apkUpdateRetrofit");
        field.setAccessible(true);
        OkHttpClient client = (OkHttpClient) ((Retrofit) field.get(null)).callFactory();
        for (int i = 0; i < 200 && client.dispatcher().runningCallsCount() > 0; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(0, client.dispatcher().runningCallsCount());
        idle();
    }

    private static Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
