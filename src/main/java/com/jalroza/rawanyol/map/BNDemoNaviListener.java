/*
 * Gives the SDK navigation listener's enlarged-map callback an empty body, so subclasses ignore
 * enlarged-map updates unless they override it again.
 */
package com.jalroza.rawanyol.map;

import android.graphics.Bitmap;
import android.view.View;

import com.baidu.navisdk.adapter.IBNaviListener;

public abstract class BNDemoNaviListener extends IBNaviListener {

  @SuppressWarnings("unused")
  private static final String TAG = BNDemoNaviListener.class.getSimpleName();

  @Override
  public void onEnlargeMapUpdate(Action action, View enlargeMap, String remainDistance, int progress, String roadName, Bitmap turnIcon) {

  }
}
