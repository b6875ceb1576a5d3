/*
 * Binds each of PickUpMarkMapInfoActivity's eleven annotated view fields to the view with the
 * matching resource id, and reset drops them all again. inject is run by ButterKnife.inject after
 * the activity's layout is set. Every lookup uses findRequiredView, so a missing id fails at bind
 * time rather than leaving a null field. castView then converts the found view to the field's
 * declared type; a view of another class fails there. The quoted field name in each call only
 * labels those failures.
 */
package com.dorrotec.app.common;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.mapapi.map.MapView;
import com.dorrotec.app.ui.wheelview.AlwaysMarqueeTextView;

public class PickUpMarkMapInfoActivity$$ViewInjector<T extends PickUpMarkMapInfoActivity> implements ButterKnife.Injector<T> {
  /**
   * Each field takes two steps, a required lookup and a typed cast, and both use the same id and
   * label.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131558904, "field 'mMapView'");
    target.mMapView = (MapView)finder.castView(view, 2131558904, "field 'mMapView'");
    view = finder.findRequiredView(source, 2131558913, "field 'tvTittle'");
    target.tvTittle = (TextView)finder.castView(view, 2131558913, "field 'tvTittle'");
    view = finder.findRequiredView(source, 2131558916, "field 'storeName'");
    target.storeName = (TextView)finder.castView(view, 2131558916, "field 'storeName'");
    view = finder.findRequiredView(source, 2131558917, "field 'storeDistance'");
    target.storeDistance = (TextView)finder.castView(view, 2131558917, "field 'storeDistance'");
    view = finder.findRequiredView(source, 2131558918, "field 'storeAdressImage'");
    target.storeAdressImage = (ImageView)finder.castView(view, 2131558918, "field 'storeAdressImage'");
    view = finder.findRequiredView(source, 2131558919, "field 'storeAdress'");
    target.storeAdress = (TextView)finder.castView(view, 2131558919, "field 'storeAdress'");
    view = finder.findRequiredView(source, 2131558920, "field 'storeTel'");
    target.storeTel = (TextView)finder.castView(view, 2131558920, "field 'storeTel'");
    view = finder.findRequiredView(source, 2131558921, "field 'ivIntoStore'");
    target.ivIntoStore = (TextView)finder.castView(view, 2131558921, "field 'ivIntoStore'");
    view = finder.findRequiredView(source, 2131558902, "field 'leftBtn'");
    target.leftBtn = (ImageButton)finder.castView(view, 2131558902, "field 'leftBtn'");
    view = finder.findRequiredView(source, 2131558914, "field 'tvNotify'");
    target.tvNotify = (AlwaysMarqueeTextView)finder.castView(view, 2131558914, "field 'tvNotify'");
    view = finder.findRequiredView(source, 2131558915, "field 'rlBottom'");
    target.rlBottom = (RelativeLayout)finder.castView(view, 2131558915, "field 'rlBottom'");
  }

  /**
   * Sets the same eleven fields to null so the target keeps no references to the views.
   */
  @Override public void reset(T target) {
    target.mMapView = null;
    target.tvTittle = null;
    target.storeName = null;
    target.storeDistance = null;
    target.storeAdressImage = null;
    target.storeAdress = null;
    target.storeTel = null;
    target.ivIntoStore = null;
    target.leftBtn = null;
    target.tvNotify = null;
    target.rlBottom = null;
  }
}
