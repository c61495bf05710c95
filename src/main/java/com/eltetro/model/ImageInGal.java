/*
 * One gallery picture: its remote URL or local path, and its index in the place's gallery.
 */
package com.eltetro.model;

public class ImageInGal {
    public String img_url;
    public int position;
}
