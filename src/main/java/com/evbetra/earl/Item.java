/*
 * Read-only view of one parsed feed entry. Every getter except getEnclosures may return null, as
 * its annotations state, so callers check for null first.
 */
package com.evbetra.earl;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Date;
import java.util.List;

public interface Item {
  @Nullable
  String getId();

  @Nullable
  String getTitle();

  @Nullable
  String getLink();
  
  @Nullable
  String getDescription();

  @Nullable
  String getContent();

  @NonNull
  List<? extends Enclosure> getEnclosures();

  @Nullable
  String getImageLink();

  @Nullable
  Date getPublicationDate();

  @Nullable
  String getAuthor();
}
