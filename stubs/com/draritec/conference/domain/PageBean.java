/*
 * STAND-IN: a data bean of the data-conference engine (com.draritec.conference, not served by any
 * registry): only the members the conference library uses.
 */
package com.draritec.conference.domain;

/** One page of a shared document. */
public class PageBean {

    private int docID;

    private int pageID;

    public int getDocID() {
        return docID;
    }

    public void setDocID(int docID) {
        this.docID = docID;
    }

    public int getPageID() {
        return pageID;
    }

    public void setPageID(int pageID) {
        this.pageID = pageID;
    }

    @Override
    public String toString() {
        return "PageBean [docID=" + docID + ", pageID=" + pageID + "]";
    }
}
