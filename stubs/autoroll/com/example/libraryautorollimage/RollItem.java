// Stand-in for the image carousel library's RollItem: a picture URL with its title.
package com.example.libraryautorollimage;

public class RollItem implements IRollItem {

    private final String imageUrl;
    private final String title;

    public RollItem(String imageUrl, String title) {
        this.imageUrl = imageUrl;
        this.title = title;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }
}
