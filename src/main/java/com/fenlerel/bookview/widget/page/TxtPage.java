package com.fenlerel.bookview.widget.page;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a chapter: its lines (the first titleLines of them the chapter title), or an ad.
 */
public class TxtPage {

    public enum TYPE {
        CONTENT, AD
    }

    /** index in the chapter's page list, and the list's size */
    public int position;
    int pageCount;
    public String title;
    /** how many of the lines belong to the title */
    public int titleLines;
    public List<String> lines = new ArrayList<>();
    public TYPE contentType = TYPE.CONTENT;
    /** the ads shown on an AD page, set by whoever draws it */
    public Object contentAdBean;
    public Object videoAdBean;
    /** the AD page's picture, asked for when the page is first drawn */
    Bitmap adBitmap;
}
