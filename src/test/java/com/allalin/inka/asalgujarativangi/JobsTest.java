/*
 * Drives each screen of the app under Robolectric against a local HTTP API that is seeded before
 * every test. serve and stop bracket each test and set the static APIURL; a test can then stop the
 * server or point the URL at a page from answer to reach the error paths. The navigation helpers
 * build on one another: categories starts at SplashActivity, recipes taps the first category, and
 * detail taps the first recipe. So each test begins from state the app built itself. The
 * assertions read preferences, toasts, started intents, views and the analytics log.
 */
package com.allalin.inka.asalgujarativangi;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.allalin.inka.asalgujarativangi.activity.AppListActivity;
import com.allalin.inka.asalgujarativangi.activity.CategoryActivity;
import com.allalin.inka.asalgujarativangi.activity.RecipeDetailActivity;
import com.allalin.inka.asalgujarativangi.activity.RecipeListActivity;
import com.allalin.inka.asalgujarativangi.activity.SplashActivity;
import com.allalin.inka.asalgujarativangi.server.ApiServer;
import com.allalin.inka.asalgujarativangi.util.Constants;
import com.google.firebase.iid.FirebaseInstanceId;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import static com.allalin.inka.asalgujarativangi.StartApp.follow;
import static com.allalin.inka.asalgujarativangi.StartApp.texts;
import static com.allalin.inka.asalgujarativangi.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Each job of the app, followed from SplashActivity as a user would, against the API stand-in
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /**
     * Seconds in a day, 86400, because now below is also in seconds; the two recipes are dated two
     * and forty days back so that one counts as new and the other does not.
     */
    static final long DAY = 24 * 60 * 60;
    ApiServer server;
    HttpServer page;

    @Before
    public void serve() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // Two recipes are tagged Farsan and none Mithai, which gives the counts 2 and 0, and only
        // Dhokla has ingredients and a method for the detail screen.
        server = new ApiServer("{categories: [{id: '1', name: 'Farsan'}, {id: '2', name: 'Mithai'}],"
                + " recipes: [{id: '7', recipe: 'Dhokla', tags: 'Farsan', updatedat: '" + (now - 2 * DAY) + "',"
                + "   ingredients: 'Besan, curd', method: 'Steam for 15 minutes'},"
                + "  {id: '8', recipe: 'Khandvi', tags: 'Snack, Farsan', updatedat: '" + (now - 40 * DAY) + "'}],"
                + " apps: [{id: '1', packagename: 'com.example.kahevat', playstoreurl: 'https://example.com/kahevat'}]}");
        // APIURL is static and is read when requests are built, so it must be set before any
        // activity starts; a later change affects only the requests made after it.
        Constants.APIURL = server.url();
    }

    @After
    public void stop() {
        // page exists only if answer ran during the test.
        server.stop();
        if (page != null) {
            page.stop(0);
        }
    }

    // Points APIURL at a server that answers every request with this body, as a web page in the API's place would
    void answer(String body) throws IOException {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        page.createContext("/", exchange -> {
            // The length is the byte count, not the char count; for an empty body it is 0, which
            // this server takes as a chunked reply that ends empty when the exchange closes.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        page.start();
        // Every path is answered the same way, so the /api suffix only matches the usual address.
        Constants.APIURL = "http://127.0.0.1:" + page.getAddress().getPort() + "/api";
    }

    static void networkDown() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app's connectivity check fails, and the change lasts for the
        // rest of the test.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /**
     * position indexes the children laid out so far, and a view id of 0 clicks the whole row
     * instead of a view inside it; the wait is needed because rows appear only once the reply has
     * been handled on the main looper.
     */
    static void tap(Activity activity, int list, int position, int view) throws InterruptedException {
        RecyclerView recycler = (RecyclerView) activity.findViewById(list);
        waitFor(() -> recycler.getChildCount() > position);
        View row = recycler.getChildAt(position);
        (view == 0 ? row : row.findViewById(view)).performClick();
    }

    CategoryActivity categories() throws InterruptedException {
        // follow asserts that each screen is the one the previous screen started, so a wrong turn
        // fails right here.
        return follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), CategoryActivity.class);
    }

    RecipeListActivity recipes() throws InterruptedException {
        CategoryActivity categories = categories();
        // Tapping the image of the first category, Farsan, opens its recipe list.
        tap(categories, R.id.category_recycler, 0, R.id.imageViewCategory);
        return follow(categories, RecipeListActivity.class);
    }

    RecipeDetailActivity detail() throws InterruptedException {
        RecipeListActivity recipes = recipes();
        tap(recipes, R.id.recipelist_recycler, 0, 0);
        RecipeDetailActivity detail = follow(recipes, RecipeDetailActivity.class);
        // The detail text arrives through its own request, so the helper returns only once that
        // text is filled in.
        waitFor(() -> ((TextView) detail.findViewById(R.id.textViewRecipe)).length() > 0);
        return detail;
    }

    static boolean recorded(String contentType) {
        // Each analytics event is logged under this tag together with its parameters, whose text
        // includes content_type= and the type.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.msg.contains("content_type=" + contentType)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startRegistersTheDeviceAndOpensTheCategories() throws Exception {
        categories();
        // Splash stores the category reply in preferences before it moves on.
        assertTrue(Constants.getPref(RuntimeEnvironment.getApplication(), Constants.CATEGORIES).contains("Farsan"));
        // Registration is posted separately, so the test waits until the server has seen this
        // device's token.
        waitFor(() -> server.devices.containsValue(FirebaseInstanceId.getInstance().getToken()));
    }

    @Test
    public void startWithoutNetworkOrApiStays() throws Exception {
        // A stopped server gives a network error, and splash stays where it is with a toast.
        server.stop();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Something went wrong.\nTry again later", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Clearing the last toast lets the next wait see a fresh one.
        ShadowToast.reset();
        // A reply that is not JSON gets the same toast.
        answer("<html>Not Found</html>");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Something went wrong.\nTry again later", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());

        networkDown();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With no network the toast appears during setup, before any request is made, so no wait
        // is needed.
        assertEquals(Constants.NO_INTERNET, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void categoriesShowNamesAndCountsOrGoBackWhenEmpty() throws Exception {
        List<String> shown = texts(categories().findViewById(R.id.category_recycler));
        // Each row gives its name and then its count.
        assertEquals(Arrays.asList("Farsan", "2", "Mithai", "0"), shown);

        // A stored reply with no categories sends the screen back to splash.
        Constants.setPref(RuntimeEnvironment.getApplication(), Constants.CATEGORIES, "{settings: {success: true}, data: []}");
        CategoryActivity categories = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        follow(categories, SplashActivity.class);
    }

    @Test
    public void pickedCategoryListsItsRecipesMarkingNewOnes() throws Exception {
        RecipeListActivity recipes = recipes();
        // The preference holds the category's name, not its id '1'.
        assertEquals("Farsan", Constants.getPref(recipes, Constants.CATEGORY_ID));
        assertTrue(recorded(Constants.SELECT_CATEGORY));
        waitFor(() -> texts(recipes.findViewById(R.id.recipelist_recycler)).size() == 2);
        // Dhokla, two days old, is marked new; Khandvi, forty days old, is not.
        assertEquals(Arrays.asList("Dhokla  - New", "Khandvi"), texts(recipes.findViewById(R.id.recipelist_recycler)));
    }

    @Test
    public void recipeListWithoutRecipesOrCategory() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Mithai has no recipes, so the list shows the no-recipe toast.
        Constants.setPref(app, Constants.CATEGORY_ID, "Mithai");
        Robolectric.buildActivity(RecipeListActivity.class).setup();
        waitFor(() -> Constants.NO_RECIPE.equals(ShadowToast.getTextOfLatestToast()));

        // An empty category sends the list back to splash.
        Constants.setPref(app, Constants.CATEGORY_ID, "");
        follow(Robolectric.buildActivity(RecipeListActivity.class).setup().get(), SplashActivity.class);
    }

    @Test
    public void pickedRecipeShowsItsDetail() throws Exception {
        RecipeDetailActivity detail = detail();
        assertTrue(Constants.getPref(detail, Constants.RECIPE).contains("Dhokla"));
        assertTrue(recorded(Constants.SELECT_RECIPE));
        // The texts of the content view appear in order: name, ingredients, method.
        assertEquals(Arrays.asList("Dhokla", "Besan, curd", "Steam for 15 minutes"), texts(detail.findViewById(android.R.id.content)));
    }

    @Test
    public void unknownRecipeOrApiErrorGoesBackToTheStart() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // An id the server does not know sends the detail screen back to splash with the no-recipe
        // toast.
        Constants.setPref(app, Constants.RECIPE, "{id: '99', recipe: 'Gone'}");
        RecipeDetailActivity detail = Robolectric.buildActivity(RecipeDetailActivity.class).setup().get();
        follow(detail, SplashActivity.class);
        assertEquals(Constants.NO_RECIPE, ShadowToast.getTextOfLatestToast());

        // With the server down, and then with a reply that is not JSON, the detail screen also
        // goes back to splash.
        server.stop();
        follow(Robolectric.buildActivity(RecipeDetailActivity.class).setup().get(), SplashActivity.class);

        answer("<html>Not Found</html>");
        follow(Robolectric.buildActivity(RecipeDetailActivity.class).setup().get(), SplashActivity.class);
    }

    /**
     * The text that is copied and shared: the name, then the labelled ingredients and method, each
     * on its own line, and last the app's store address.
     */
    static final String RECIPE_TEXT = "Dhokla\n Ingredients : \n Besan, curd\n Method : \nSteam for 15 minutes\n" + Constants.APP_URL;

    @Test
    public void copyPutsTheRecipeOnTheClipboard() throws Exception {
        RecipeDetailActivity detail = detail();
        shadowOf(detail).clickMenuItem(R.id.action_copy);
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(RECIPE_TEXT, clipboard.getPrimaryClip().getItemAt(0).getText());
        assertEquals("Recipe Copied", ShadowToast.getTextOfLatestToast());
        assertTrue(recorded(Constants.COPY_RECIPE));
    }

    @Test
    public void shareSendsTheRecipe() throws Exception {
        RecipeDetailActivity detail = detail();
        shadowOf(detail).clickMenuItem(R.id.action_share);
        Intent sent = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(RECIPE_TEXT, sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(recorded(Constants.SHARE_RECIPE));
    }

    /**
     * Calls onCreateOptionsMenu on a fresh menu, so the font item's title can be read without
     * opening the menu.
     */
    static String fontTitle(Activity activity) {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu.findItem(R.id.action_saveFont).getTitle().toString();
    }

    // The font file of the first category's name
    static String font(CategoryActivity categories) throws InterruptedException {
        // The typeface's shadow records the asset path it was made from, and that path is what
        // this returns.
        RecyclerView recycler = (RecyclerView) categories.findViewById(R.id.category_recycler);
        waitFor(() -> recycler.getChildCount() > 0);
        TextView view = (TextView) recycler.getChildAt(0).findViewById(R.id.textViewCategory);
        return ((ShadowLegacyTypeface) Shadow.extract(view.getTypeface())).getFontDescription().getFamilyName();
    }

    @Test
    public void fontSwitchFlipsTheFontAndStartsAgain() throws Exception {
        CategoryActivity categories = categories();
        // Before the switch the system font is in use and the menu offers Gujarati.
        assertEquals("Use Gujarati Font", fontTitle(categories));
        assertEquals("fonts/notosansreg.ttf", font(categories));
        // Switching stores the choice and restarts from splash, where the other font and title
        // take effect.
        shadowOf(categories).clickMenuItem(R.id.action_saveFont);
        assertEquals("gujarati", categories.getFontPref());
        CategoryActivity again = follow(follow(categories, SplashActivity.class), CategoryActivity.class);
        assertEquals("Use System Font", fontTitle(again));
        assertEquals("fonts/gujarati.ttf", font(again));
    }

    @Test
    public void otherAppsOpenTheMarketOrSayNoneFound() throws Exception {
        CategoryActivity categories = categories();
        shadowOf(categories).clickMenuItem(R.id.action_otherApps);
        AppListActivity apps = follow(categories, AppListActivity.class);
        // Tapping the first app's image opens its market details page by package name.
        tap(apps, R.id.recipelist_recycler, 0, R.id.imageViewApp);
        assertEquals("market://details?id=com.example.kahevat", shadowOf(apps).getNextStartedActivity().getDataString());
        assertTrue(recorded(Constants.SELECT_APP));

        // Without a market app, the Play Store web address opens instead
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/kahevat"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        // Only the web address resolves, to this browser, and checkActivities makes starting the
        // market link fail, so the tap falls back to playstoreurl.
        shadowOf(apps.getPackageManager()).addResolveInfoForIntent(web, browser);
        tap(apps, R.id.recipelist_recycler, 0, R.id.imageViewApp);
        assertEquals(web.getDataString(), shadowOf(apps).getNextStartedActivity().getDataString());

        server.stop();
        // A fresh server with no apps makes the list toast that none were found.
        server = new ApiServer("{apps: []}");
        Constants.APIURL = server.url();
        Robolectric.buildActivity(AppListActivity.class).setup();
        waitFor(() -> "No App Found..".equals(ShadowToast.getTextOfLatestToast()));

        // An empty reply leaves the list empty
        answer("");
        AppListActivity none = Robolectric.buildActivity(AppListActivity.class).setup().get();
        // The progress dialog closing shows that the empty reply has been handled.
        waitFor(() -> !none.mProgressDialog.isShowing());
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.recipelist_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void adCounterShowsTheInterstitialPastTheMaximum() throws Exception {
        CategoryActivity categories = categories();
        // The counter is an int in the same preferences file the app uses; at 10 it is still
        // within the maximum.
        categories.getSharedPreferences(categories.getString(R.string.app_name), Context.MODE_PRIVATE)
                .edit().putInt(Constants.AD_PREF, 10).commit();
        tap(categories, R.id.category_recycler, 0, R.id.imageViewCategory);
        // A tap within the maximum adds one to the counter and opens the list straight away.
        assertEquals(11, categories.getAdPref());
        follow(categories, RecipeListActivity.class);

        // At 11 the tap resets the counter and shows the interstitial instead, so no screen starts
        // until the ad closes.
        tap(categories, R.id.category_recycler, 0, R.id.imageViewCategory);
        assertEquals(0, categories.getAdPref());
        assertNull(shadowOf(categories).peekNextStartedActivity());
        // The ad's close callback runs on the main looper, which the wait inside follow keeps
        // running, and only then does the list open.
        follow(categories, RecipeListActivity.class);
    }

    @Test
    public void bannerShowsOnlyWithNetwork() throws Exception {
        // With the default network the banner is shown.
        assertEquals(View.VISIBLE, categories().findViewById(R.id.adView).getVisibility());
        networkDown();
        CategoryActivity offline = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        // A screen created after the network goes down hides the banner.
        assertEquals(View.GONE, offline.findViewById(R.id.adView).getVisibility());
    }
}
