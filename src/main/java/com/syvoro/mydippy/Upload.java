package com.syvoro.mydippy;

/**
 * One image record of a database node; the database fills imageUrl by name.
 */
public class Upload {
    private String imageUrl;

    public Upload() {
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
