package com.syvoro.mydippy;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The slider's pages: one per record, as wide as the slider, in the order of the list.
 */
public class SliderAdapter extends ImageAdapter {

    public SliderAdapter(Context context, List<Upload> uploads) {
        super(imageUrls(uploads), R.layout.slider_page, null);
    }

    private static List<String> imageUrls(List<Upload> uploads) {
        List<String> imageUrls = new ArrayList<>();
        for (Upload upload : uploads) {
            imageUrls.add(upload.getImageUrl());
        }
        return imageUrls;
    }
}
