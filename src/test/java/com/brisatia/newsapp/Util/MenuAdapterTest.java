/*
 * Tests MenuAdapter directly on hand-built topics, with a parent height of 800 and a click
 * listener that does nothing, while FeedServer serves the feeds. Results are read from three
 * places. The default shared preferences hold each position's headline and image under
 * title_<position> and image_url_<position>. The adapter binds a title view, and listRSS's size
 * counts finished fetches, failed ones included. Each bind uses a fresh holder unless a test
 * reuses one on purpose.
 */
package com.brisatia.newsapp.Util;

import static com.brisatia.newsapp.FeedServer.rss;
import static com.brisatia.newsapp.FeedServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brisatia.newsapp.FeedServer;
import com.brisatia.newsapp.R;
import com.brisatia.newsapp.model.StringObject;
import com.brisatia.newsapp.model.Topic;

import io.realm.RealmList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuAdapterTest {
  private static final String FEED = "http://news.example/feed";
  private final Context context = RuntimeEnvironment.getApplication();
  private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
  private final FeedServer server = new FeedServer();
  private final List<Topic> topics = new ArrayList<Topic>();
  private final MenuAdapter adapter = new MenuAdapter(context, topics, 800, (v, position) -> { });

  @After
  public void stopServer() {
    server.stop();
  }

  private static RealmList<StringObject> strings(String... values) {
    RealmList<StringObject> list = new RealmList<StringObject>();
    for (String value : values) {
      list.add(new StringObject(value));
    }
    return list;
  }

  private void addTopic(String link) {
    // Each such topic has one link and one entry in its second list; the topic name resource plays
    // no part in these tests.
    topics.add(new Topic(R.string.topic_world, strings(link), strings("1 " + link)));
  }

  private MenuAdapter.MenuHolder holder() {
    // createViewHolder inflates into a parent, so a RecyclerView with a layout manager is made for
    // it.
    RecyclerView parent = new RecyclerView(context);
    parent.setLayoutManager(new LinearLayoutManager(context));
    return adapter.createViewHolder(parent, 0);
  }

  private TextView bind(int position) {
    MenuAdapter.MenuHolder holder = holder();
    adapter.bindViewHolder(holder, position);
    // Returns the view for the loaded headline, not the topic name.
    return holder.card_menu_title_news;
  }

  @Test
  public void takesTheFirstUsableImageOfTheFeedFirstByTitle() throws Exception {
    // In FEED only the third item has a usable image: the first has none, and the second's img src
    // is no URL. The expected title is the third item's text without markup, and the expected
    // image is its first enclosure.
    server.feeds.put(FEED, rss("<item><title>plain</title><description>d</description>"
        + "<content:encoded>no image</content:encoded></item>"
        + "<item><title>bad</title><description>d</description>"
        + "<content:encoded>&lt;img src=\"not a url\"&gt;</content:encoded></item>"
        + "<item><title>&lt;i&gt;Enclosed&lt;/i&gt;</title><description>d</description>"
        + "<enclosure url=\"http://img.example/e.jpg\"/><enclosure url=\"http://img.example/f.jpg\"/></item>"));
    // Upper-case IMG and SRC with single quotes inside CDATA are expected to yield the image too.
    server.feeds.put(FEED + "2", rss("<item><title>Pictured</title><description>d</description><content:encoded>"
        + "<![CDATA[<p><IMG alt='x' SRC='http://img.example/c.jpg'></p>]]></content:encoded></item>"));
    // This topic's first link has no feed mapped and no fallback, so it answers 404; all expected
    // results for position 0 come from FEED.
    topics.add(new Topic(R.string.topic_world, strings("http://news.example/other", FEED),
        strings("2 other", "1 feed")));
    addTopic(FEED + "2");
    bind(0);
    bind(1);
    waitUntil(() -> prefs.contains("title_0") && prefs.contains("title_1"));
    assertEquals("Enclosed", prefs.getString("title_0", null));
    assertEquals("http://img.example/e.jpg", prefs.getString("image_url_0", null));
    assertEquals("Pictured", prefs.getString("title_1", null));
    assertEquals("http://img.example/c.jpg", prefs.getString("image_url_1", null));
  }

  @Test
  public void savedCardShowsAtOnceAndFailedFeedsLeaveCardsAsTheyWere() throws Exception {
    // commit writes synchronously, so the saved values are in place before the first bind.
    prefs.edit().putString("title_0", "Saved").putString("image_url_0", "http://img.example/s.jpg").commit();
    server.feeds.put(FEED, "<html><body>no feed</body></html>");
    addTopic("http://news.example/missing");
    addTopic(FEED);
    TextView saved = bind(0);
    // Checked right after bind with no wait, so the saved headline must be set during binding.
    assertEquals("Saved", saved.getText().toString());
    TextView empty = bind(1);
    // Both fetches fail, one with 404 and one with an HTML page the parser rejects, yet listRSS is
    // expected to reach two.
    waitUntil(() -> adapter.listRSS.size() == 2);
    String logged = "";
    // Each failure is expected to be logged under this tag, with the address or the parser's
    // message in the text.
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Error Parsing Data")) {
      logged += item.msg + "\n";
    }
    assertTrue(logged.contains("news.example/missing") && logged.contains("Not an RSS or Atom feed"));
    assertEquals("Saved", saved.getText().toString());
    // A failed fetch leaves both cards as they were: the saved one keeps its text and the other
    // stays empty.
    assertEquals("", empty.getText().toString());
  }

  @Test
  public void bindsFromTheHeldListsOnceSixAreHeld() throws Exception {
    for (int i = 0; i < 6; i++) {
      server.feeds.put(FEED + i, rss("<item><title>Headline " + i + "</title>"
          + "<media:thumbnail url=\"http://img.example/" + i + ".jpg\"/></item>"));
      addTopic(FEED + i);
    }
    // Fetched last row first, so arrival order is not row order.
    for (int i = 5; i >= 0; i--) {
      bind(i);
      // held counts the fetches done after this bind: i = 5 gives 1 and i = 0 gives 6. It is a
      // separate local so the lambda can capture it.
      int held = 6 - i;
      waitUntil(() -> adapter.listRSS.size() == held);
    }
    // With the preferences emptied, the right text can only come from matching by position, even
    // though position 5's feed arrived first.
    prefs.edit().clear().commit();
    // Shown at once: from the held list, not from a fetch, also when bound again.
    assertEquals("Headline 2", bind(2).getText().toString());
    assertEquals("Headline 3", bind(3).getText().toString());
  }

  @Test
  public void aFetchThatEndsAfterItsCardIsRecycledLeavesTheCard() throws Exception {
    server.feeds.put(FEED, rss("<item><title>First</title><media:thumbnail url=\"http://img.example/f.jpg\"/></item>"));
    addTopic(FEED);
    addTopic("http://news.example/missing");
    MenuAdapter.MenuHolder holder = holder();
    // One holder is bound to position 0 and at once rebound to position 1, as happens to a
    // recycled card.
    adapter.bindViewHolder(holder, 0);
    adapter.bindViewHolder(holder, 1);
    waitUntil(() -> adapter.listRSS.size() == 2);
    // Position 0's feed succeeds, but the holder now shows position 1, whose fetch fails. The late
    // headline must not land in it, so the text stays empty.
    assertEquals("", holder.card_menu_title_news.getText().toString());
  }
}
