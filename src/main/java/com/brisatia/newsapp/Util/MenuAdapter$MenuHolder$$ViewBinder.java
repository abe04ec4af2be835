/*
 * Fills and clears the five view fields of a MenuAdapter.MenuHolder for ButterKnife. bind looks up
 * each required view by id inside the source view and casts it to the field's type. unbind sets
 * the same fields back to null, so the holder stops referencing its views. MenuHolder's
 * constructor reaches bind through ButterKnife.bind(this, itemView).
 */
package com.brisatia.newsapp.Util;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brisatia.newsapp.R;

public class MenuAdapter$MenuHolder$$ViewBinder<T extends MenuAdapter.MenuHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the layout lacks the id; the quoted text names the field in that
    // error.
    view = finder.findRequiredView(source, R.id.menu_card_view, "field 'menu_card_view'");
    target.menu_card_view = finder.castView(view, R.id.menu_card_view, "field 'menu_card_view'");
    view = finder.findRequiredView(source, R.id.menu_card_view_layout, "field 'menu_card_view_layout'");
    target.menu_card_view_layout = finder.castView(view, R.id.menu_card_view_layout, "field 'menu_card_view_layout'");
    view = finder.findRequiredView(source, R.id.card_menu_title, "field 'card_menu_title'");
    target.card_menu_title = finder.castView(view, R.id.card_menu_title, "field 'card_menu_title'");
    view = finder.findRequiredView(source, R.id.card_menu_image, "field 'card_menu_image'");
    target.card_menu_image = finder.castView(view, R.id.card_menu_image, "field 'card_menu_image'");
    view = finder.findRequiredView(source, R.id.card_menu_title_news, "field 'card_menu_title_news'");
    target.card_menu_title_news = finder.castView(view, R.id.card_menu_title_news, "field 'card_menu_title_news'");
  }

  /**
   * Must clear exactly the fields that bind sets, so a field added to one method needs the
   * matching line in the other.
   */
  @Override public void unbind(T target) {
    target.menu_card_view = null;
    target.menu_card_view_layout = null;
    target.card_menu_title = null;
    target.card_menu_image = null;
    target.card_menu_title_news = null;
  }
}
