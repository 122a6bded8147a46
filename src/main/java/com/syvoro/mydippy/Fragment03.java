package com.syvoro.mydippy;

/**
 * The Status tab: node "status".
 */
public class Fragment03 extends NodeGridFragment {

    public Fragment03() {
        super("status");
    }
}
