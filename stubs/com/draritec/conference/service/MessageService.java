/*
 * STAND-IN: the chat part of the data-conference engine (com.draritec.conference.service, not
 * served by any registry): a sent message goes nowhere (no other member reads it).
 */
package com.draritec.conference.service;

import com.draritec.conference.domain.MessageBean;

public class MessageService {

    private static MessageService instance;

    private MessageService() {
    }

    public static synchronized MessageService getInstance() {
        if (instance == null) {
            instance = new MessageService();
        }
        return instance;
    }

    public void sendChatData(MessageBean message) {
    }
}
