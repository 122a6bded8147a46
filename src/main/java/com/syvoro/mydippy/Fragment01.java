package com.syvoro.mydippy;

import android.content.Intent;

/**
 * The Latest tab: node "uploads"; a tap opens the image alone in ImageDisplay.
 */
public class Fragment01 extends NodeGridFragment {

    public Fragment01() {
        super("uploads");
    }

    @Override
    void openImage(int position, String imageUrl) {
        Intent intent = new Intent(getContext(), ImageDisplay.class);
        intent.putExtra("picurl", imageUrl);
        startActivity(intent);
    }
}
