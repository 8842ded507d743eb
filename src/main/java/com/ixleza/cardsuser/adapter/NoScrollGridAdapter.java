/*
 * Feeds a grid with one ImageView cell per ImageUrlBean. Each cell's image view, the bean's path
 * and R.mipmap.load_error are handed to GlideUtils.glideImage.
 */
package com.ixleza.cardsuser.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixleza.cardsuser.R;
import com.ixleza.cardsuser.bean.ImageUrlBean;
import com.ixleza.cardsuser.utils.GlideUtils;

import java.util.ArrayList;

/**
 * 维修单图片九宫格的adapter
 */
public class NoScrollGridAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, so the grid's cell count and contents track this list.
     */
    private ArrayList<ImageUrlBean> mImageUrls;

    public NoScrollGridAdapter(Context context, ArrayList<ImageUrlBean> imageUrls) {
        mContext = context;
        mImageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return mImageUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return mImageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as is, and only a missing one is inflated. The image view is
        // looked up again on every call because no holder is kept in a tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_gridimage, null);
        }
        ImageView ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
        // Every bind loads the image again, even on a recycled cell, so a reused cell is always
        // given the path of its current position.
        GlideUtils.glideImage(mContext, mImageUrls.get(position).getPath(), ivImage, R.mipmap.load_error);
        return convertView;
    }
}
