/*
 * Binds the POI search screen's four views into the activity's fields by id, and clears them on
 * reset; no click listeners are attached here.
 */
package com.dorrotec.app.address;

import android.view.View;

import butterknife.ButterKnife;

public class SearchPoiActivity$$ViewInjector<T extends SearchPoiActivity> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131558903, "field 'mPoiSearchEditText'");
    target.mPoiSearchEditText = finder.castView(view, 2131558903, "field 'mPoiSearchEditText'");
    view = finder.findRequiredView(source, 2131558585, "field 'mPoiListView'");
    target.mPoiListView = finder.castView(view, 2131558585, "field 'mPoiListView'");
    view = finder.findRequiredView(source, 2131558686, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, 2131558686, "field 'mProgressBar'");
    view = finder.findRequiredView(source, 2131558910, "field 'mListProgressBar'");
    // Stored without castView because the field is declared as a plain View, so any view type
    // fits.
    target.mListProgressBar = view;
  }

  @Override
  public void reset(T target) {
    target.mPoiSearchEditText = null;
    target.mPoiListView = null;
    target.mProgressBar = null;
    target.mListProgressBar = null;
  }
}
