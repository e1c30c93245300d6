/*
 * Binds each MediaInfo to an item_video row: a Glide-loaded thumbnail from mediaUri, the title,
 * the formatted duration and a cover overlay for checked items. The list is kept by
 * BaseListAdapter, which receives MediaInfo.diffCallback, and rows read their data through
 * getItem(position). Clicks on the row are handed to the base class's notifyItemClick.
 */
package com.pribelio.modules;

import app.base.common.util.CommonUtils;
import app.media.image.loader.DefaultImageLoader;
import app.media.image.loader.ImageLoaderProvider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pribelio.bean.MediaInfo;
import com.pribelio.common.BaseListAdapter;

import media.video.editor.R;

public class VideoAdapter extends BaseListAdapter<MediaInfo, RecyclerView.ViewHolder> {

    public VideoAdapter() {
        super(MediaInfo.diffCallback);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder is the only place holders are made here, and
        // it returns a BaseViewHolder.
        BaseViewHolder viewHolder = (BaseViewHolder) holder;
        MediaInfo item = getItem(position);
        ImageView ivVideo = viewHolder.getView(R.id.iv_video);
        Context context = ivVideo.getContext();
        String mediaUri = item.mediaUri;
        // The cast assumes the provider returns a DefaultImageLoader; any other loader type throws
        // ClassCastException while binding.
        DefaultImageLoader defaultLoader = (DefaultImageLoader) ImageLoaderProvider.get();
        RequestBuilder<Drawable> request = Glide.with(context).asDrawable().load(mediaUri);
        // a fixed transformation followed by the loader's own one
        Transformation<Bitmap>[] transformations = new Transformation[2];
        transformations[0] = new CenterCrop();
        transformations[1] = defaultLoader.transformation;
        // Center-crop runs first, so the loader's transformation gets a bitmap already filling the
        // view; the placeholder shows until the load finishes.
        request.transform(new MultiTransformation<>(transformations)).placeholder(R.drawable.ic_default_video).into(ivVideo);
        viewHolder.setText(R.id.tv_title, item.displayName)
                .setText(R.id.tv_time, CommonUtils.formatTime(item.duration))
                .setVisible(R.id.view_cover, item.checked);

        // A new listener is set on every bind, so a recycled row reports its current holder.
        int[] ids = {R.id.item_view};
        for (int id : ids) {
            viewHolder.getView(id).setOnClickListener((v) -> {
                notifyItemClick(viewHolder, v);
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
        return new BaseViewHolder(view);
    }
}
