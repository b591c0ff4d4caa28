package com.zallevan.vcall.modules.caas.dto.send;

/**
 * One line of the app's call log sent to the server; type is "debug", "info" or "error".
 */
public class SaveCassLog {

    private String content;

    /**
     * One of "debug", "info" or "error", as plain text.
     */
    private String type;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
