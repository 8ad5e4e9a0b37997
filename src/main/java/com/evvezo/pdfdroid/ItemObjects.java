/*
 * Holds one grid tile's label and asset file name, both set only by the constructor and then only
 * read.
 */
package com.evvezo.pdfdroid;

/**
 * One tile of the grid: the name it shows and the asset file it plays.
 */
public class ItemObjects {
    private String name;
    private String file;

    public ItemObjects(String name, String file) {
        this.name = name;
        this.file = file;
    }

    public String getName() {
        return name;
    }

    public String getFile() {
        return file;
    }
}
