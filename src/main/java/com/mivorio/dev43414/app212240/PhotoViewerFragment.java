/*
 * Builds one pager page from its arguments. It loads the photo through an ImageLoader, showing it
 * at once when the loader returns a drawable and otherwise leaving it to a callback, then fills
 * the title, caption and caption panel. The uri, title, caption and caption visibility live in the
 * arguments and so outlive recreation, while newInstance hands the loader in directly.
 * setCaptionVisible may be called before or after the view exists, because the arguments hold the
 * state either way.
 */
package com.mivorio.dev43414.app212240;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * One page of the pager: a zoomable photo with a caption panel holding its title and caption.
 */
public class PhotoViewerFragment extends Fragment {
    /**
     * Argument keys, all four of which are read back in onCreateView.
     */
    private static final String ARG_URI = "uri";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "captionVisible";

    /**
     * Not kept in the arguments, so a page that the pager restores after recreation makes its
     * own.
     */
    private ImageLoader loader = null;
    /**
     * Null until onCreateView runs, which setCaptionVisible checks for.
     */
    private View captionPanel = null;

    public static PhotoViewerFragment newInstance(String uri, String title, String caption,
            boolean captionVisible, ImageLoader loader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URI, uri);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
        fragment.setArguments(args);
        // Set on the instance itself, so pages built by one caller can use that caller's loader.
        fragment.loader = loader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);

        ImageViewTouch photo = (ImageViewTouch) view.findViewById(R.id.photo);
        // A long press on the photo opens the activity's context menu.
        registerForContextMenu(photo);
        if (loader == null) {
            // Falls back to a loader of its own, built on the activity.
            loader = ImageLoader.create(getActivity());
        }
        String uri = args.getString(ARG_URI);
        // As in the index grid, the tag holds the uri that the view waits for until it arrives.
        photo.setTag(uri);
        // A non-null drawable means the bitmap was ready at once; otherwise the callback receives
        // the photo and the uri so it can set the bitmap on arrival.
        BitmapDrawable drawable = loader.load(uri, new PhotoPagerImageCallback(photo, uri));
        if (drawable != null) {
            photo.setImageBitmapReset(drawable.getBitmap());
            // Cleared, since the view no longer waits for a uri it already shows.
            photo.setTag(null);
        }

        ((TextView) view.findViewById(R.id.photoTitle)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.photoCaption)).setText(args.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.captionPanel);
        // Visibility comes from the arguments, so a rebuilt view shows whatever setCaptionVisible
        // last stored.
        captionPanel.setVisibility(args.getBoolean(ARG_CAPTION_VISIBLE) ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * Shows or hides the caption panel, sliding it in or out when animate is set. The state is
     * kept in the arguments, so a view built later, or after recreation, gets it too.
     */
    public void setCaptionVisible(boolean visible, boolean animate) {
        // Stored before the null check, so a call made before the view exists still takes effect
        // when the view is built.
        getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
        if (captionPanel == null) {
            return;
        }
        if (!animate) {
            captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
            return;
        }
        // Offsets are multiples of the panel's own height: showing slides from one height down
        // into place, and hiding slides from its place to one height down.
        TranslateAnimation slide = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, visible ? 1 : 0,
                Animation.RELATIVE_TO_SELF, visible ? 0 : 1);
        // 300 ms in either direction.
        slide.setDuration(300);
        if (visible) {
            // Made visible first, so the panel is drawn while it slides in.
            captionPanel.setVisibility(View.VISIBLE);
        } else {
            // When hiding, the panel stays visible during the slide, and the listener is given the
            // panel to act on when the slide ends.
            slide.setAnimationListener(new HideOnAnimationEnd(captionPanel));
        }
        captionPanel.startAnimation(slide);
    }
}
