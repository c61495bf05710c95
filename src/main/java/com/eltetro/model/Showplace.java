package com.eltetro.model;

import java.util.ArrayList;

public class Showplace {
    public String uid;
    public String name;
    public String image;
    public String text;
    public String annotation;
    public Audio sound;
    /**
     * Longitude and latitude in degrees.
     */
    public double lg;
    public double lt;
    public boolean free;
    /**
     * Distance from the user in metres, 0 while unknown.
     */
    public float destin;
    public ArrayList<ImageInGal> gallery = new ArrayList<ImageInGal>();
}
