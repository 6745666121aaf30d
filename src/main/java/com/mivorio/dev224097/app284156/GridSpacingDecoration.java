/*
 * Applies one fixed pixel inset to every side of every item in a RecyclerView, derived once from a
 * dp value.
 */
package com.mivorio.dev224097.app284156;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Half the spacing on every side of each cell, so neighbouring cells stand the whole spacing apart.
 */
final class GridSpacingDecoration extends RecyclerView.ItemDecoration
{
  private final int halfSpacing;

  GridSpacingDecoration(Context context, int dp)
  {
    // The cast truncates the pixel value before halving: 4 dp at density 2 is 8 px, giving 4 per
    // side, while an odd 5 px gives 2 per side and a 4 px gap.
    halfSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) / 2;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
  {
    outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
  }
}
