/*
 * Builds one ImageView per image URL that fills its parent and has GlideUtils load the URL into
 * it, passing R.mipmap.load_error along.
 */
package com.ixleza.cardsuser.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixleza.cardsuser.R;
import com.ixleza.cardsuser.utils.GlideUtils;

/**
 * Function:    轮播图的ImageView
 */
public class ViewFactory {

    public static ImageView getImageView(Context context, String url) {
        ImageView imageView = new ImageView(context);
        // MATCH_PARENT in both directions, so the image takes the whole page of whatever container
        // holds it.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        GlideUtils.glideImage(context, url, imageView, R.mipmap.load_error);
        return imageView;
    }
}
