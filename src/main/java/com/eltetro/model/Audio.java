package com.eltetro.model;

public class Audio {
    public String src;
    /**
     * Size of the sound file in bytes.
     */
    public int size;
}
