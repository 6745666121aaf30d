/*
 * Subclasses answer the abstract questions and supply the layout, and onCreate asks them in a
 * fixed order. The detail style goes into the theme, then super.onCreate runs, then the layout is
 * set. Last, the action bar is shown or hidden and gets an up arrow only when a reachable parent
 * class exists. The same parent lookup drives the home button.
 */
package com.mivorio.dev224097.app284156;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: the detail style, the subclass's layout, the action bar with its up
 * arrow to the parent screen, and the hook for a banner that was asked for before ads were ready.
 */
public abstract class MivorioActivity extends AppCompatActivity
{
  protected abstract String getActivityTitleForAnalytics();

  protected abstract String getActivityTypeForAnalytics();

  protected abstract boolean getHandleCustomWindowColor();

  public abstract String[] getParentClassNamesArray();

  protected abstract boolean isDetailActivity();

  protected abstract boolean isParentReachable();

  protected abstract boolean isToolbarEnabled();

  protected abstract void setContentView();

  /**
   * The style laid over the theme on detail screens. The app has no background image.
   */
  protected int getDetailOverridesResId()
  {
    return R.style.DetailOverrides_UnpinnedNoImage;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // The style has to be applied before super.onCreate and the layout, since views inflated
    // earlier keep the old theme values.
    if (isDetailActivity())
      getTheme().applyStyle(getDetailOverridesResId(), true);
    super.onCreate(savedInstanceState);
    setContentView();
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null)
    {
      if (isToolbarEnabled())
        actionBar.show();
      else
        actionBar.hide();
      actionBar.setDisplayHomeAsUpEnabled(getParentClassName() != null);
    }
  }

  /**
   * The first class of getParentClassNamesArray() other than this screen's, or null when there is
   * none or the parent can't be reached in this style.
   */
  private String getParentClassName()
  {
    // The array is searched in order: {own class, A, B} gives A, and an array holding only this
    // class gives null.
    if (isParentReachable())
      for (String className : getParentClassNamesArray())
        if (!className.equals(getClass().getName()))
          return className;
    return null;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    String parent = getParentClassName();
    if ((item.getItemId() == android.R.id.home) && (parent != null))
    {
      // CLEAR_TOP returns to an existing parent instance by finishing the screens above it,
      // instead of stacking a new copy.
      startActivity(new Intent().setClassName(this, parent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  protected void setToolbarTitle(int titleResId)
  {
    setTitle(titleResId);
  }

  /**
   * Called by AdManager once ads are ready, for a screen that asked for its banner before that.
   */
  public void onDelayedAdLoad()
  {
  }

  /**
   * Reads the app's style, named by R.string.app_style.
   */
  public static class StyleHelper
  {
    static int getStyleId(Context context)
    {
      // getIdentifier returns 0 when no style of that name exists in the package.
      return context.getResources().getIdentifier(context.getString(R.string.app_style), "style", context.getPackageName());
    }

    boolean matches(Activity activity, String style)
    {
      // Compares the names exactly, so case matters.
      return style.equals(activity.getString(R.string.app_style));
    }
  }
}
