package com.fenlerel.bookview.widget.page;

/**
 * How a page turns: SIMULATION and COVER draw the leaving page over the next one, SLIDE and
 * SCROLL move both pages side by side, NONE swaps at once.
 */
public enum PageMode {
    SIMULATION, COVER, SLIDE, NONE, SCROLL
}
