/*
 * Both values are set only in the constructor. contents stays raw text, so whatever shows the
 * section must parse it into comics first.
 */
package com.pelbera.mangax.model;

/**
 * One discover section: its name, and its comics as the text of a JSON array.
 */
public class TypeListModel {
    private String name;
    private String contents;

    public TypeListModel(String name, String contents) {
        this.name = name;
        this.contents = contents;
    }

    public String getName() {
        return name;
    }

    public String getContents() {
        return contents;
    }
}
