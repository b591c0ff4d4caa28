/*
 * STAND-IN: the document part of the data-conference engine (com.draritec.conference.service,
 * not served by any registry): turning to a page of a shared document asks the engine stand-in
 * for that page.
 */
package com.draritec.conference.service;

import com.draritec.conference.jni.DataConferenceStandIn;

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
        DataConferenceStandIn.requestPage(docId, pageId);
    }
}
