/*
 * Feeds a horizontal strip of avatar images from a list of LiveRanking entries, exposing the usual
 * adapter methods without extending an adapter class. getView inflates an item once and then
 * reuses it through a ViewHolder stored as the view's tag, and loads each entry's sender avatar
 * with Universal Image Loader using shared display options. processData sets or refills the
 * backing list, and getCount and getItem read from it, returning 0 or null before any data is set.
 */
package com.selvedor.kanqiula.horizontalscrollview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvedor.kanqiula.R;
import com.selvedor.kanqiula.response.LiveRankingResponse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class HorizontalScrollViewAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<LiveRankingResponse.LiveRanking> mDatas;

    private ImageLoader imgLoader;
    private DisplayImageOptions options;

    /**
     * The options cache images in memory and on disk, show a transparent color while loading, on
     * failure or for an empty URI, decode as RGB_565 to halve memory per pixel, and round corners
     * with a 360 px radius, so small avatars appear circular.
     */
    public HorizontalScrollViewAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // The shared loader instance must already be initialized elsewhere before displayImage is
        // called.
        imgLoader = ImageLoader.getInstance();
        // display options for the avatar images
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.color.transparent)
                .showImageForEmptyUri(R.color.transparent)
                .showImageOnFail(R.color.transparent)
                .showImageOnLoading(R.color.transparent)
                .showStubImage(R.color.transparent)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .displayer(new RoundedBitmapDisplayer(360))
                .build();
    }

    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    public Object getItem(int position) {
        // Returns null when no data is set; a position outside the list throws from get.
        return mDatas != null ? mDatas.get(position) : null;
    }

    public long getItemId(int position) {
        // The position doubles as the stable id, so ids change when the list is refilled.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled view already carries its ViewHolder as its tag, so inflation and view lookup
        // happen only for new items.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.activity_index_gallery_item,
                    parent, false);
            viewHolder.mImg = (ImageView) convertView
                    .findViewById(R.id.id_index_gallery_item_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // With no data the recycled view keeps its previous image. Otherwise position must be
        // below the list size, and sender must be non-null for the avatar URL to be read.
        if (mDatas != null && mDatas.size() != 0) {
            imgLoader.displayImage(mDatas.get(position).sender.avatar,
                    viewHolder.mImg, options);
        }

        return convertView;
    }

    private static class ViewHolder {
        ImageView mImg;
    }

    /**
     * The first call keeps the caller's list itself, not a copy. Later calls with another list
     * clear that same list and copy into it, so the caller's original list changes too. After the
     * first call, list must not be null, because addAll would throw.
     */
    public void processData(List<LiveRankingResponse.LiveRanking> list) {
        if (mDatas == null || mDatas == list) {
            mDatas = list;
        } else {
            mDatas.clear();
            mDatas.addAll(list);
        }
    }

}
