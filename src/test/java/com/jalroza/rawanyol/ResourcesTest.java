package com.jalroza.rawanyol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import com.jalroza.rawanyol.databinding.ActivityLauncherBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
  private final Context context =
      new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

  @Test
  public void bindingInflatesTheAppLayout() {
    ActivityLauncherBinding binding = ActivityLauncherBinding.inflate(LayoutInflater.from(context));
    assertSame(binding.vVc, binding.getRoot().findViewById(R.id.v_vc));
  }

  @Test
  public void drawableResourceIdsNameTheMipmaps() {
    assertEquals(R.mipmap.zh_ug, DrawableResourceIds.zh_ug);
    assertEquals("airport", context.getResources().getResourceEntryName(DrawableResourceIds.airport));
    assertNotNull(context.getDrawable(DrawableResourceIds.airport));
  }
}
