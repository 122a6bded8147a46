/*
 * Lists the regular files under mydippy/faverate in external storage as a grid of images. The path
 * list belongs to the fragment and is shared by reference with the adapter, so onResume refills it
 * in place and notifies the adapter rather than building a new one. onResume uses the RecyclerView
 * stored by onCreateView, so it needs the view to exist.
 */
package com.syvoro.mydippy;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The Favourites tab: the image files that the Favourite buttons download into mydippy/faverate,
 * read again each time the tab resumes.
 */
public class Fragment05 extends Fragment {

    private final List<String> mImagePaths = new ArrayList<>();
    private RecyclerView mRecyclerView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRecyclerView = (RecyclerView) inflater.inflate(R.layout.image_grid, container, false);
        mRecyclerView.setAdapter(new ImageAdapter(mImagePaths, R.layout.grid_item, null));
        return mRecyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mImagePaths.clear();
        // listFiles returns null when the folder is missing or can't be listed, hence the null
        // check; subfolders are skipped, and the order is whatever listFiles gives.
        File[] files = new File(Environment.getExternalStorageDirectory(), "mydippy/faverate").listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    mImagePaths.add(file.getPath());
                }
            }
        }
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }
}
