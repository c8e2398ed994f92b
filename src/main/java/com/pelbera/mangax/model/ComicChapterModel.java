/*
 * Value object for one comic chapter: its id, name, view text and an int order. All four are set
 * once in the constructor and only read afterwards.
 */
package com.pelbera.mangax.model;

public class ComicChapterModel {
    private String id;
    private String name;
    private String view;
    private int order;

    public ComicChapterModel(String id, String name, String view, int order) {
        this.id = id;
        this.name = name;
        this.view = view;
        this.order = order;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getView() {
        return view;
    }

    public int getOrder() {
        return order;
    }
}
