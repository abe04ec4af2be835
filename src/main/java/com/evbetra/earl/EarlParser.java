/*
 * Turns an RSS 2.0 or Atom XML stream into a Feed of FeedItem objects, using one namespace-aware
 * pull parser that every helper advances. parseOrThrow checks the root element to pick the item
 * element name, then hands the parser to readItem at each item start tag. readItem dispatches on
 * each descendant start tag and calls text, childText and date to fill fields. Every helper that
 * reads an element returns with the parser on that element's end tag, so the calling loop resumes
 * right after it and never sees its children again.
 */
package com.evbetra.earl;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Reads an RSS 2.0 or an Atom feed into a Feed.
 */
public final class EarlParser {
  /**
   * Elements in this namespace supply the item image in both formats; a feed's xmlns:media must
   * match this URI exactly.
   */
  private static final String MEDIA = "http://search.yahoo.com/mrss/";
  private static final String RFC_822 = "EEE, d MMM yyyy HH:mm:ss Z";
  /**
   * XXX accepts both Z and offsets like -04:00; fractional seconds are stripped before this
   * pattern is applied.
   */
  private static final String ISO_8601 = "yyyy-MM-dd'T'HH:mm:ssXXX";

  private EarlParser() {
  }

  /**
   * Reads at most maxItems items, or all of them when maxItems is 0; throws when the input is no
   * RSS or Atom document.
   */
  public static Feed parseOrThrow(InputStream in, int maxItems) throws XmlPullParserException, IOException {
    XmlPullParser p = Xml.newPullParser();
    // Without namespace processing, getName would return prefixed names such as content:encoded
    // and getNamespace would be empty, so the media and dc checks below would not match.
    p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
    // A null encoding lets the parser detect it from the XML declaration or byte order mark.
    p.setInput(in, null);
    // nextTag skips the prolog and whitespace to the root start tag; it throws on input with no
    // root element, such as plain text or an empty stream.
    p.nextTag();
    boolean atom = "feed".equals(p.getName());
    if (!atom && !"rss".equals(p.getName())) {
      throw new XmlPullParserException("Not an RSS or Atom feed: <" + p.getName() + ">");
    }
    String entry = atom ? "entry" : "item";
    List<Item> items = new ArrayList<Item>();
    // The cap is checked before next, so reading stops as soon as it is reached: with maxItems 2
    // and three items, the third is never read. Zero or negative reads to the end of the document.
    while ((maxItems <= 0 || items.size() < maxItems) && p.next() != XmlPullParser.END_DOCUMENT) {
      // Item or entry start tags at any depth begin an item; RSS channel-level title and link lie
      // outside them and are skipped.
      if (p.getEventType() == XmlPullParser.START_TAG && entry.equals(p.getName())) {
        items.add(readItem(p, atom));
      }
    }
    return new Feed(items);
  }

  private static Item readItem(XmlPullParser p, boolean atom) throws XmlPullParserException, IOException {
    FeedItem item = new FeedItem();
    int depth = p.getDepth();
    // Stops on the end tag at the item's own depth, since end tags of its children are deeper.
    // Nested start tags are visited too, but only names checked below have any effect.
    while (p.next() != XmlPullParser.END_TAG || p.getDepth() > depth) {
      if (p.getEventType() != XmlPullParser.START_TAG) {
        continue;
      }
      String name = p.getName();
      // Media elements are checked first so media:content becomes the image and never the Atom
      // content; the first thumbnail or content found wins.
      if (MEDIA.equals(p.getNamespace())) {
        if (item.imageLink == null && ("thumbnail".equals(name) || "content".equals(name))) {
          item.imageLink = p.getAttributeValue(null, "url");
        }
      } else if ("link".equals(name) && atom) {
        String rel = p.getAttributeValue(null, "rel");
        if ("enclosure".equals(rel)) {
          item.enclosures.add(new Enclosure(p.getAttributeValue(null, "href")));
        } else if (item.link == null && (rel == null || "alternate".equals(rel))) {
          item.link = p.getAttributeValue(null, "href");
        }
      } else if ("link".equals(name) && p.getNamespace().isEmpty()) {
        item.link = text(p);
      } else if ("enclosure".equals(name)) {
        item.enclosures.add(new Enclosure(p.getAttributeValue(null, "url")));
      } else if ("guid".equals(name) || "id".equals(name)) {
        item.id = text(p);
      } else if ("title".equals(name)) {
        item.title = text(p);
      } else if ("description".equals(name) || "summary".equals(name)) {
        item.description = text(p);
      } else if ("encoded".equals(name) || ("content".equals(name) && atom)) {
        item.content = text(p);
      } else if ("pubDate".equals(name)) {
        item.publicationDate = date(text(p), RFC_822);
      } else if ("published".equals(name) || ("updated".equals(name) && item.publicationDate == null)) {
        item.publicationDate = date(text(p).replaceFirst("\\.\\d+", ""), ISO_8601);
      } else if ("author".equals(name)) {
        // An Atom author is an element with a name child; an RSS author is plain text.
        item.author = atom ? childText(p, "name") : text(p);
      } else if ("creator".equals(name) && item.author == null) {
        item.author = text(p);
      }
    }
    return item;
  }

  /** The text of the element the parser is on, its children's included; ends on its end tag. */
  private static String text(XmlPullParser p) throws XmlPullParserException, IOException {
    StringBuilder text = new StringBuilder();
    int depth = p.getDepth();
    // Appends text pieces at every depth, for example text split by entities or CDATA, then trims
    // the whole.
    while (p.next() != XmlPullParser.END_TAG || p.getDepth() > depth) {
      if (p.getEventType() == XmlPullParser.TEXT) {
        text.append(p.getText());
      }
    }
    return text.toString().trim();
  }

  /** The text of the named child of the element the parser is on; ends on the element's end tag. */
  private static String childText(XmlPullParser p, String child) throws XmlPullParserException, IOException {
    String text = null;
    int depth = p.getDepth();
    while (p.next() != XmlPullParser.END_TAG || p.getDepth() > depth) {
      // If the child occurs more than once the last one wins; null if it never occurs.
      if (p.getEventType() == XmlPullParser.START_TAG && child.equals(p.getName())) {
        text = text(p);
      }
    }
    return text;
  }

  private static Date date(String text, String pattern) {
    try {
      // A new formatter per call, as SimpleDateFormat instances are not thread-safe; Locale.US
      // makes English day and month names parse under any default locale. An unparsable date gives
      // null rather than an exception, so the item is still returned.
      return new SimpleDateFormat(pattern, Locale.US).parse(text);
    } catch (ParseException e) {
      return null;
    }
  }
}
