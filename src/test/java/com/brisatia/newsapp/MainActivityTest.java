/*
 * Drives MainActivity under Robolectric with a FeedServer answering every http address, and checks
 * the topic cards, their loaded headlines and what a tap does. The server is a field, so each test
 * gets a new one, and stopServer clears the proxy settings after it.
 */
package com.brisatia.newsapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  private final FeedServer server = new FeedServer();
  private MainActivity activity;

  @After
  public void stopServer() {
    server.stop();
  }

  private RecyclerView launch() {
    // setup runs create, start and resume; idling the main looper then lets layout and posted work
    // run, so view holders exist for the visible rows.
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    // setContentView placed the RecyclerView as the only child of the content frame.
    return (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
  }

  private static String text(RecyclerView list, int position, int id) {
    // findViewHolderForAdapterPosition returns null for rows not laid out, so only positions on
    // screen can be read.
    return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id))
        .getText().toString();
  }

  @Test
  public void startShowsSixTopicCardsAQuarterOfTheScreenTall() {
    RecyclerView list = launch();
    assertEquals(6, list.getAdapter().getItemCount());
    assertEquals("World", text(list, 0, R.id.card_menu_title));
    assertEquals("Business", text(list, 1, R.id.card_menu_title));
    // Integer division, so a screen 1001 pixels tall gives cards 250 pixels tall.
    assertEquals(activity.getResources().getDisplayMetrics().heightPixels / 4,
        list.getChildAt(0).getLayoutParams().height);
    // The earl library's own app_name resource is expected to read News as well.
    assertEquals("News", activity.getString(com.evbetra.earl.R.string.app_name));
  }

  @Test
  public void cardsShowTheFeedsHeadlineAndSaveIt() throws Exception {
    // With no feeds mapped, the fallback answers every topic's address with this feed. The title
    // is escaped markup whose text is <b>Big</b> news, and the card is expected to show it without
    // tags.
    server.fallback = FeedServer.rss("<item><title>&lt;b&gt;Big&lt;/b&gt; news</title>"
        + "<media:thumbnail url=\"http://img.example/big.jpg\"/></item>");
    RecyclerView list = launch();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    // title_1 appears once position 1's fetch has finished and saved its headline; the image goes
    // under image_url_1.
    FeedServer.waitUntil(() -> prefs.contains("title_1"));
    assertEquals("Big news", text(list, 1, R.id.card_menu_title_news));
    assertEquals("Big news", prefs.getString("title_1", null));
    assertEquals("http://img.example/big.jpg", prefs.getString("image_url_1", null));
  }

  @Test
  public void tappingACardShowsItsTopic() {
    RecyclerView list = launch();
    View card = list.findViewHolderForAdapterPosition(2).itemView;
    card.performClick();
    // Position 2 is expected to be the Technology topic.
    assertEquals("Technology", ShadowToast.getTextOfLatestToast());
  }
}
