/*
 * STAND-IN: the document part of the data-conference engine (com.draritec.conference.service,
 * not served by any registry): no document is shared on the engine stand-in, so turning a page
 * asks for nothing.
 */
package com.draritec.conference.service;

public class DocumentService {

    private static DocumentService instance;

    private DocumentService() {
    }

    public static synchronized DocumentService getInstance() {
        if (instance == null) {
            instance = new DocumentService();
        }
        return instance;
    }

    public void switchPage(int docId, int pageId) {
    }
}
