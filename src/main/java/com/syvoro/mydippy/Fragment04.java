package com.syvoro.mydippy;

/**
 * The Trending tab: node "trending".
 */
public class Fragment04 extends NodeGridFragment {

    public Fragment04() {
        super("trending");
    }
}
