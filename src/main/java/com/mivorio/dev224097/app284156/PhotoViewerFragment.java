/*
 * Builds each page from its arguments Bundle. newInstance packs the path, the texts, the caption's
 * visibility and the caption mode. onCreateView reads them back to load the asset photo and fill
 * the caption. setCaptionVisible writes the new visibility back into the same Bundle before
 * touching the view, so the choice survives the page being destroyed and recreated.
 */
package com.mivorio.dev224097.app284156;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;

/**
 * One page of the viewer: the photo, loaded through Glide, and its caption.
 */
public class PhotoViewerFragment extends Fragment
{
  private static final String PATH = "path";
  private static final String TITLE = "title";
  private static final String CAPTION = "caption";
  private static final String SHOW_CAPTION = "showCaption";
  private static final String CAPTION_SOURCE = "captionSource";

  private TextView captionView;

  /**
   * Values go in the arguments rather than in fields, because the fragment manager recreates a
   * fragment with its arguments through the no-argument constructor.
   */
  public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean showCaption, CaptionSource captionSource)
  {
    Bundle arguments = new Bundle();
    arguments.putString(PATH, path);
    arguments.putString(TITLE, title);
    arguments.putString(CAPTION, caption);
    arguments.putBoolean(SHOW_CAPTION, showCaption);
    arguments.putSerializable(CAPTION_SOURCE, captionSource);
    PhotoViewerFragment fragment = new PhotoViewerFragment();
    fragment.setArguments(arguments);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    Bundle arguments = getArguments();
    View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
    ImageView photo = view.findViewById(R.id.photo);
    BitmapRequestBuilder<String, Bitmap> request = Glide.with(this).load("file:///android_asset/" + arguments.getString(PATH)).asBitmap();
    // Once the texture limits are known, no bitmap larger than them is decoded.
    if (TextureLimits.maxWidth > 0)
      request.atMost().dontTransform().override(TextureLimits.maxWidth, TextureLimits.maxHeight);
    request.into(photo);
    // Gives the photo a long-press context menu, which the hosting activity handles.
    getActivity().registerForContextMenu(photo);
    captionView = view.findViewById(R.id.caption);
    CaptionSource captionSource = (CaptionSource) arguments.getSerializable(CAPTION_SOURCE);
    captionView.setText(captionSource.text(arguments.getString(TITLE), arguments.getString(CAPTION)));
    // Passing false shows the first state without a fade.
    setCaptionVisible(arguments.getBoolean(SHOW_CAPTION), false);
    return view;
  }

  /**
   * Kept in the arguments too, so a view made again for this page shows the same state.
   */
  public void setCaptionVisible(boolean visible, boolean animate)
  {
    getArguments().putBoolean(SHOW_CAPTION, visible);
    // Before onCreateView has run, only the Bundle is updated, and the view reads it when it is
    // built.
    if (captionView == null)
      return;
    captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
    if (animate)
      captionView.startAnimation(AnimationUtils.loadAnimation(getActivity(), visible ? android.R.anim.fade_in : android.R.anim.fade_out));
  }
}
