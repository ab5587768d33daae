/*
 * Maps one row of a greenDAO table: a generated key, a text column that must be unique, and a time
 * value. The three-argument constructor lets the DAO rebuild a row with every column.
 */
package com.fenlerel.rmbook.model.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Unique;

/**
 * One searched word of the local search history, with the time it was last searched (ms).
 */
@Entity
public class SearchTextBean {

    /**
     * A null id on insert lets the database assign the next key.
     */
    @Id(autoincrement = true)
    private Long id;

    /**
     * One row per text: a plain insert of a text that is already stored breaks the constraint.
     */
    @Unique
    private String text;

    private long time;

    public SearchTextBean() {
    }

    public SearchTextBean(Long id, String text, long time) {
        this.id = id;
        this.text = text;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
