/*
 * Runs the tab screens the grid menu opens, against the server replacement. setUp writes a
 * three-item RSS feed into the server's data and stores a configuration with four tabs: news, site
 * and two HTML pages. The static helpers build that JSON and RSS text from the server's base
 * address. ouvrir reproduces the menu's start of a tab, so each screen gets the extras the menu
 * sends. tirer and attendre stand in for a user's pull and for the wait on network loads. tearDown
 * stops the server after every test.
 */
package com.zenrano.radiodjtom2;

import static com.zenrano.radiodjtom2.TestServer.attendre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class TabScreensTest {

    /**
     * Base address of the server replacement, ending in a slash since paths are appended to it
     * directly.
     */
    private static final String S = Webservices.serverUrl();
    private File data;

    /**
     * onglet("Page", "icon_html", "html", "\"html\":\"<p>Bonjour</p>\"") gives
     * {"titre":"Page","icon":"icon_html","type":"html","headerColor":"#AA0000","headerTextColor":"#FFFFFF","html":"<p>Bonjour</p>"};
     * extras must hold at least one member, or the JSON ends in a stray comma.
     */
    private static String onglet(String titre, String icon, String type, String extras) {
        return "{\"titre\":\"" + titre + "\",\"icon\":\"" + icon + "\",\"type\":\"" + type
                + "\",\"headerColor\":\"#AA0000\",\"headerTextColor\":\"#FFFFFF\"," + extras + "}";
    }

    /**
     * The key and the name are both the given name, and the picture is served at S + "images/" +
     * name + ".png".
     */
    private static String image(String nom) {
        return "{\"key\":\"" + nom + "\",\"nom\":\"" + nom + "\",\"url\":\"" + S + "images/" + nom + ".png\"}";
    }

    /**
     * The title is put in unescaped, so it must hold no XML special characters; it also makes the
     * link S + title. extra goes inside the item, after the fixed date.
     */
    private static String item(String titre, String extra) {
        return "<item><title>" + titre + "</title><link>" + S + titre + "</link><description>Résumé " + titre
                + "</description><pubDate>Tue, 10 Dec 2024 09:30:00 +0000</pubDate>" + extra + "</item>";
    }

    /**
     * Overwrites the whole feed file, so a later call replaces every earlier item.
     */
    private void feed(String items) throws Exception {
        Files.write(new File(data, "files/news.xml").toPath(), ("<rss version=\"2.0\"><channel><title>Radio</title>"
                + items + "</channel></rss>").getBytes("UTF-8"));
    }

    @Before
    public void setUp() throws Exception {
        data = TestServer.start();
        // Only the first item has an author, a podcast enclosure and a picture; the article test
        // depends on that order.
        feed(item("Podcast", "<author>Tom</author><enclosure url=\"" + S + "files/podcast.mp3\" type=\"audio/mpeg\"/>"
                + "<media:content url=\"" + S + "images/actu_photo.png\"/>") + item("Deux", "") + item("Trois", ""));
        TestServer.nouveauProcessus();
        // storePlist must return true, or every test would run without a configuration.
        assertTrue(AppConfig.getInstance(RuntimeEnvironment.getApplication()).storePlist("{\"idapplications\":\"1234\","
                + "\"menuColor\":\"#FFFFFF\",\"menuBackground\":\"fond_menu\",\"headerColorOngletAutre\":\"#112233\","
                + "\"headerTextColorOngletAutre\":\"#FFFFFF\",\"images\":[" + image("icon_actus") + "," + image("icon_actus_on")
                + "," + image("icon_site") + "," + image("icon_html") + "," + image("fond_menu") + "],\"onglets\":["
                + onglet("Actus", "icon_actus", "rss", "\"urlFlux\":\"" + S + "files/news.xml\",\"rssLimite\":\"2\",\"rssContenu\":\"YES\",\"partage\":\"YES\"") + ","
                + onglet("Site", "icon_site", "site", "\"urlSite\":\"" + S + "files/site.html\"") + ","
                + onglet("Page", "icon_html", "html", "\"html\":\"<p>Bonjour</p>\"") + ","
                + onglet("Page 2", "icon_html", "html", "\"html\":\"<p>Encore</p>\"") + "]}"));
    }

    @After
    public void tearDown() throws Exception {
        TestServer.stop();
        // Called after stopping as well, so no configuration loaded here is carried into the next
        // test.
        TestServer.nouveauProcessus();
    }

    /** The screen of tab n, started as the grid menu starts it. */
    private static <T extends Activity> T ouvrir(Class<T> ecran, int n) {
        // The grid buttons take the tab's index as their view id, so n = 0 is Actus and n = 3 is
        // Page 2.
        MenuActivity_ menu = Robolectric.buildActivity(MenuActivity_.class).setup().get();
        menu.findViewById(n).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // Fails early when tab n opens some other screen than the one asked for.
        assertEquals(ecran.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ecran, intent).setup().get();
    }

    /** A pull on the list: what the layout hands its listener at the end of the gesture. */
    private static void tirer(SwipeRefreshLayout swipe) throws Exception {
        // mListener is the support library's private field; a renamed field ends the test with
        // NoSuchFieldException.
        Field ecouteur = SwipeRefreshLayout.class.getDeclaredField("mListener");
        ecouteur.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) ecouteur.get(swipe)).onRefresh();
    }

    private static String texte(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void gridMenuShowsTabsThreeToARowPressesAndOpensThem() {
        MenuActivity_ menu = Robolectric.buildActivity(MenuActivity_.class).setup().get();
        AppConfig config = AppConfig.getInstance(menu);
        ViewGroup grille = menu.findViewById(R.id.menu_container);
        // Four tabs at three to a row give two rows, holding 3 and 1 buttons.
        assertEquals(2, grille.getChildCount());
        assertEquals(3, ((ViewGroup) grille.getChildAt(0)).getChildCount());
        assertEquals(1, ((ViewGroup) grille.getChildAt(1)).getChildCount());
        Button actus = menu.findViewById(0);
        // assertSame: the button shows the very drawable the configuration loaded, not a copy.
        assertSame(config.images.get("icon_actus"), actus.getBackground());
        // The label is the second child of the button's parent cell.
        assertEquals("Actus", ((TextView) ((ViewGroup) actus.getParent()).getChildAt(1)).getText().toString());
        assertEquals("Page 2", ((TextView) ((ViewGroup) menu.findViewById(3).getParent()).getChildAt(1)).getText().toString());

        // The arguments are down time, event time, action, x, y and meta state; pressing swaps in
        // the "_on" picture, and lifting puts the plain one back.
        actus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertSame(config.images.get("icon_actus_on"), actus.getBackground());
        actus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertSame(config.images.get("icon_actus"), actus.getBackground());

        actus.performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(ActusActivity_.class.getName(), intent.getComponent().getClassName());
        assertEquals(S + "files/news.xml", intent.getStringExtra("urlFlux"));
        menu.findViewById(1).performClick();
        assertEquals(S + "files/site.html", shadowOf(menu).getNextStartedActivity().getStringExtra("urlSite"));
        menu.findViewById(2).performClick();
        intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(HTMLActivity_.class.getName(), intent.getComponent().getClassName());
        assertEquals("<p>Bonjour</p>", intent.getStringExtra("html"));

        // The back button finishes the menu itself instead of starting another screen.
        menu.findViewById(R.id.btn_retour).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void newsTabListsTheFeedUpToItsLimitAndReloadsOnAPull() throws Exception {
        ActusActivity_ actus = ouvrir(ActusActivity_.class, 0);
        final ListView liste = actus.findViewById(R.id.liste);
        attendre(new Callable<Boolean>() {
            public Boolean call() {
                // The feed has three items, but rssLimite allows two.
                return liste.getAdapter().getCount() == 2;
            }
        });
        assertEquals("Podcast", ((HashMap) liste.getAdapter().getItem(0)).get("title"));
        assertEquals("Deux", ((HashMap) liste.getAdapter().getItem(1)).get("title"));
        // The loading dialog is closed once the list is filled.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The new feed holds one item; the reload must replace the rows rather than add to them.
        feed(item("Nouvelle", ""));
        tirer(actus.findViewById(R.id.swipeContainer));
        attendre(new Callable<Boolean>() {
            public Boolean call() {
                return liste.getAdapter().getCount() == 1;
            }
        });
        assertEquals("Nouvelle", ((HashMap) liste.getAdapter().getItem(0)).get("title"));
    }

    @Test
    public void newsTabWithAFeedThatCantBeHadStaysEmptyAndClosesTheDialog() throws Exception {
        // With the server stopped, the feed request fails.
        TestServer.stop();
        ActusActivity_ actus = ouvrir(ActusActivity_.class, 0);
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The wait ends when the loading dialog closes, even though the load failed.
        attendre(new Callable<Boolean>() {
            public Boolean call() {
                return !dialog.isShowing();
            }
        });
        assertEquals(0, ((ListView) actus.findViewById(R.id.liste)).getAdapter().getCount());
    }

    @Test
    public void articlePlaysPausesAndSeeksItsPodcastShowsItsPictureAndOpensItsLink() throws Exception {
        // The podcast lasts 120000 ms, shown as 02:00, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(S + "files/podcast.mp3"), new ShadowMediaPlayer.MediaInfo(120000, 0));
        ActusActivity_ actus = ouvrir(ActusActivity_.class, 0);
        final ListView liste = actus.findViewById(R.id.liste);
        attendre(new Callable<Boolean>() {
            public Boolean call() {
                return liste.getAdapter().getCount() == 2;
            }
        });
        // Position 0 is the first feed item, Podcast, which has the enclosure and the picture.
        liste.performItemClick(null, 0, 0);
        Intent intent = shadowOf(actus).getNextStartedActivity();
        assertEquals(ActusDetailsActivity_.class.getName(), intent.getComponent().getClassName());
        final ActusDetailsActivity_ article = Robolectric.buildActivity(ActusDetailsActivity_.class, intent).setup().get();
        assertEquals("Podcast", texte(article, R.id.titleArticle));
        assertEquals("Actus", texte(article, R.id.titre_header));
        // The day and hour are left open because 09:30 UTC on 10 December moves by the local time
        // zone; the author comes after the dash.
        assertTrue(texte(article, R.id.date_auteur).matches("\\d\\d/12/2024 \\d\\d:\\d\\d - Tom"));
        assertEquals("Résumé Podcast", shadowOf((WebView) article.findViewById(R.id.content)).getLastLoadDataWithBaseURL().data);

        View play = article.findViewById(R.id.play), pause = article.findViewById(R.id.pause);
        play.performClick();
        // After 1.5 s of play, 1500 ms is shown truncated to whole seconds as 00:01.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("02:00", texte(article, R.id.total_time));
        assertEquals("00:01", texte(article, R.id.run_time));
        assertEquals(View.VISIBLE, pause.getVisibility());
        pause.performClick();
        // Three more seconds while paused leave the time at 00:01.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("00:01", texte(article, R.id.run_time));
        SeekBar barre = article.findViewById(R.id.media_seekbar);
        // The listener is called as the user would move the bar, with fromUser true, to 60000 ms.
        shadowOf(barre).getOnSeekBarChangeListener().onProgressChanged(barre, 60000, true);
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // 60000 + 1500 ms gives 61.5 s, shown as 01:01.
        assertEquals("01:01", texte(article, R.id.run_time));

        attendre(new Callable<Boolean>() {
            public Boolean call() {
                // The picture from media:content loads in the background, hence the wait.
                return ((ImageView) article.findViewById(R.id.photo)).getDrawable() != null;
            }
        });
        article.findViewById(R.id.show_article).performClick();
        // The article's link is S + "Podcast", as item built it.
        assertEquals(Uri.parse(S + "Podcast"), shadowOf(article).getNextStartedActivity().getData());
        article.findViewById(R.id.btn_retour).performClick();
        assertTrue(article.isFinishing());
    }

    @Test
    public void siteAndHtmlTabsShowTheirPageAndTheTabDrawer() throws Exception {
        SiteWebActivity_ site = ouvrir(SiteWebActivity_.class, 1);
        WebView web = site.findViewById(R.id.webview);
        assertEquals(S + "files/site.html", shadowOf(web).getLastLoadedUrl());
        tirer(site.findViewById(R.id.swipeContainer));
        // A pull on the site reloads the page once instead of loading a new address.
        assertEquals(1, shadowOf(web).getReloadInvocations());

        HTMLActivity_ page = ouvrir(HTMLActivity_.class, 2);
        assertEquals("<p>Bonjour</p>", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
        assertEquals("Page", texte(page, R.id.titre_header));
        page.findViewById(R.id.btn_slidingmenu).performClick();
        DrawerLayout tiroir = page.findViewById(R.id.drawer_layout);
        // Robolectric draws no frames: the drawer's slide is stepped as the screen's frames would
        for (int i = 0; i < 60; i++) {
            tiroir.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertTrue(tiroir.isDrawerOpen(page.findViewById(R.id.left_view)));
        // The drawer lists all four tabs of the configuration.
        assertEquals(4, ((ListView) page.findViewById(R.id.menu_liste)).getAdapter().getCount());
    }
}
