// Stand-in for the image carousel library's IRollItem: one picture of a carousel.
package com.example.libraryautorollimage;

public interface IRollItem {

    String getTitle();

    String getImageUrl();
}
