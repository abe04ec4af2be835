package com.evbetra.earl;

/**
 * A file attached to a feed item: an RSS enclosure or an Atom link with rel="enclosure".
 */
public class Enclosure {
  /**
   * The url or href attribute as read; null when the element has none.
   */
  private final String link;

  Enclosure(String link) {
    this.link = link;
  }

  public String getLink() {
    return link;
  }
}
