/*
 * Binds a list of image locations to a RecyclerView, one item per entry, where each item's root
 * view is an ImageView that Glide fills. The list is kept by reference, not copied, so callers
 * change it and then call notifyDataSetChanged. With a null listener, items get no click handling.
 */
package com.syvoro.mydippy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * One item per image, an ImageView inflated from the given layout and filled by Glide from a URL
 * or a file path. Taps are handed on by position when a listener is given.
 */
public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    interface OnImageClickListener {
        void onImageClick(int position);
    }

    private final List<String> mImageUrls;
    private final int mLayout;
    private final OnImageClickListener mListener;

    ImageAdapter(List<String> imageUrls, int layout, OnImageClickListener listener) {
        mImageUrls = imageUrls;
        mLayout = layout;
        mListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout's root must be an ImageView, because onBindViewHolder casts itemView to one.
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayout, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        Glide.with(holder.itemView).load(mImageUrls.get(position)).into((ImageView) holder.itemView);
        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read from the holder when the click happens, not captured at
                    // bind time, so it stays correct after items move; it is
                    // RecyclerView.NO_POSITION if the item is no longer bound.
                    mListener.onImageClick(holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mImageUrls.size();
    }
}
