/*
 * STAND-IN: a data bean of the data-conference engine (com.draritec.conference, not served by any
 * registry): only the members the conference library uses.
 */
package com.draritec.conference.domain;

/** A shared document: id, title and number of pages. */
public class DocBean {

    private int docID;

    private String title;

    private int pageCount;

    public int getDocID() {
        return docID;
    }

    public String getTitle() {
        return title;
    }

    public int getPageCount() {
        return pageCount;
    }

    @Override
    public String toString() {
        return "DocBean [docID=" + docID + ", title=" + title + ", pageCount=" + pageCount + "]";
    }
}
