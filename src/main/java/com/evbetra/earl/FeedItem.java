/*
 * Holds one parsed item in package-private mutable fields that EarlParser writes directly while
 * reading, and exposes them through the Item getters. Each field stays null until its element is
 * seen, except enclosures.
 */
package com.evbetra.earl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The Item that EarlParser fills, from an RSS item or an Atom entry alike.
 */
class FeedItem implements Item {
  String id;
  String title;
  String link;
  String description;
  String content;
  /**
   * Final and created here, so getEnclosures never returns null; the list starts empty and only
   * grows.
   */
  final List<Enclosure> enclosures = new ArrayList<Enclosure>();
  String imageLink;
  Date publicationDate;
  String author;

  @Override
  public String getId() {
    return id;
  }

  @Override
  public String getTitle() {
    return title;
  }

  @Override
  public String getLink() {
    return link;
  }

  @Override
  public String getDescription() {
    return description;
  }

  @Override
  public String getContent() {
    return content;
  }

  @Override
  public List<Enclosure> getEnclosures() {
    return enclosures;
  }

  @Override
  public String getImageLink() {
    return imageLink;
  }

  @Override
  public Date getPublicationDate() {
    return publicationDate;
  }

  @Override
  public String getAuthor() {
    return author;
  }
}
