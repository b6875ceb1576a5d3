/*
 * Binds the city-chooser screen's views and click handlers. inject looks up each required view in
 * the source by id, casts three of them into the activity's fields, and attaches debouncing
 * listeners that forward clicks to the activity's handlers. Two separate views both send their
 * clicks to onLocationClick. reset clears the three view fields.
 */
package com.dorrotec.app.address;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ChooseCityActivity$$ViewInjector<T extends ChooseCityActivity> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // This view is needed both as a field and as a click target, so it is stored and then given a
    // listener; findRequiredView fails with the description text if the view is absent.
    view = finder.findRequiredView(source, 2131558685, "field 'mCityNameText' and method 'onCityNameClick'");
    target.mCityNameText = finder.castView(view, 2131558685, "field 'mCityNameText'");
    // DebouncingOnClickListener suppresses repeated clicks in quick succession, so rapid taps
    // reach onCityNameClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onCityNameClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131558686, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, 2131558686, "field 'mProgressBar'");
    view = finder.findRequiredView(source, 2131558687, "field 'mListView'");
    target.mListView = finder.castView(view, 2131558687, "field 'mListView'");
    view = finder.findRequiredView(source, 2131558683, "method 'onLocationClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onLocationClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131558684, "method 'onLocationClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onLocationClick(p0);
      }
    });
  }

  @Override
  public void reset(T target) {
    // Only the stored references are cleared; the listeners stay attached to the views themselves.
    target.mCityNameText = null;
    target.mProgressBar = null;
    target.mListView = null;
  }
}
