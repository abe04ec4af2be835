package com.evbetra.earl;

import java.util.List;

/**
 * A parsed RSS or Atom feed.
 */
public class Feed {
  /**
   * Items in document order, never more than the maxItems asked for.
   */
  private final List<Item> items;

  Feed(List<Item> items) {
    this.items = items;
  }

  public List<Item> getItems() {
    return items;
  }
}
