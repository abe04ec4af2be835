/*
 * Checks EarlParser against one RSS and one Atom document covering every field, the item cap, and
 * input that is no feed. parse feeds a UTF-8 byte stream and returns the item list. assertGetters
 * compares nine values as one array, so a failure shows every field at once. It takes the first
 * enclosure, and the date as epoch milliseconds, which do not depend on the default time zone.
 */
package com.evbetra.earl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EarlParserTest {
  /**
   * The channel's own title and link lie outside any item and must not reach the first one; the
   * last two items have titles only.
   */
  private static final String RSS = "<rss version=\"2.0\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\""
      + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:media=\"http://search.yahoo.com/mrss/\">"
      + "<channel><title>Channel</title><link>http://c.example/</link><item>"
      + "<guid>g1</guid><title>A &amp; B</title><link>http://c.example/1</link>"
      + "<description><![CDATA[<p>Desc</p>]]></description>"
      + "<content:encoded><![CDATA[<img src=\"http://c.example/i.png\">]]></content:encoded>"
      + "<enclosure url=\"http://c.example/1.mp3\" type=\"audio/mpeg\" length=\"1\"/>"
      + "<media:content url=\"http://c.example/1.jpg\" medium=\"image\"/>"
      + "<pubDate>Tue, 10 Jun 2003 04:00:00 GMT</pubDate><dc:creator>Bob</dc:creator>"
      + "</item><item><title>Two</title></item><item><title>Three</title></item></channel></rss>";

  /**
   * The entry has updated before published, a fractional second in published, and a contributor
   * name before the author name, each testing which value wins; the second entry has only an id.
   */
  private static final String ATOM = "<feed xmlns=\"http://www.w3.org/2005/Atom\""
      + " xmlns:media=\"http://search.yahoo.com/mrss/\"><title>Feed</title><entry>"
      + "<id>urn:1</id><title type=\"html\">A &amp; B</title>"
      + "<link rel=\"alternate\" href=\"http://a.example/1\"/><link rel=\"enclosure\" href=\"http://a.example/1.mp3\"/>"
      + "<summary>Sum</summary><content type=\"html\">&lt;p&gt;Body&lt;/p&gt;</content>"
      + "<updated>2003-12-13T18:30:02Z</updated><published>2003-12-13T08:29:29.123-04:00</published>"
      + "<contributor><name>Cal</name></contributor><author><name>Ann</name><email>a@a.example</email></author>"
      + "<media:thumbnail url=\"http://a.example/1.jpg\"/></entry><entry><id>urn:2</id></entry></feed>";

  private static List<Item> parse(String xml, int maxItems) throws Exception {
    return EarlParser.parseOrThrow(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), maxItems)
        .getItems();
  }

  private static void assertGetters(Item item, Object... expected) {
    assertArrayEquals(expected, new Object[] {item.getId(), item.getTitle(), item.getLink(),
        item.getDescription(), item.getContent(), item.getEnclosures().get(0).getLink(),
        item.getImageLink(), item.getPublicationDate().getTime(), item.getAuthor()});
  }

  @Test
  public void rssItemFillsEveryGetter() throws Exception {
    // The escaped ampersand comes back decoded, CDATA text is kept as written, media:content gives
    // the image and dc:creator the author.
    assertGetters(parse(RSS, 0).get(0), "g1", "A & B", "http://c.example/1", "<p>Desc</p>",
        "<img src=\"http://c.example/i.png\">", "http://c.example/1.mp3", "http://c.example/1.jpg",
        1055217600000L, "Bob");
  }

  @Test
  public void atomEntryFillsEveryGetterAndAbsentOnesStayNull() throws Exception {
    List<Item> items = parse(ATOM, 0);
    // Expected: the published date although updated comes first, the rel alternate link rather
    // than the enclosure, and Ann from the author's name child rather than the contributor's Cal.
    assertGetters(items.get(0), "urn:1", "A & B", "http://a.example/1", "Sum", "<p>Body</p>",
        "http://a.example/1.mp3", "http://a.example/1.jpg", 1071318569000L, "Ann");

    Item bare = items.get(1);
    assertNull(bare.getTitle());
    assertNull(bare.getPublicationDate());
    assertNull(bare.getAuthor());
    // An entry without enclosures yields an empty list rather than null.
    assertTrue(bare.getEnclosures().isEmpty());
  }

  @Test
  public void maxItemsCapsTheItemsAndZeroReadsAll() throws Exception {
    // With three items, a cap of 2 returns two and 0 returns all three.
    assertEquals(2, parse(RSS, 2).size());
    assertEquals(3, parse(RSS, 0).size());
  }

  @Test
  public void inputThatIsNoFeedThrows() {
    // The HTML root fails the root check; plain text and empty input fail before any root tag is
    // found. Any exception counts as a pass.
    for (String input : new String[] {"<html><body/></html>", "plain text", ""}) {
      try {
        parse(input, 0);
        fail("parsed: " + input);
      } catch (Exception expected) {
      }
    }
  }
}
