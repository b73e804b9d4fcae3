/*
 * Serializable holder for a message's two strings, addimg and speak, with getters, setters and a
 * toString that prints both.
 */
package com.bravanor.homeplus.sq.square.bean;

import java.io.Serializable;

public class MessageBean implements Serializable {

    private String addimg;
    private String speak;

    public MessageBean(String addimg, String speak) {
        super();
        this.addimg = addimg;
        this.speak = speak;
    }

    /**
     * The no-argument constructor leaves both fields null.
     */
    public MessageBean() {
        super();
    }

    public String getAddimg() {
        return addimg;
    }

    public void setAddimg(String addimg) {
        this.addimg = addimg;
    }

    public String getSpeak() {
        return speak;
    }

    public void setSpeak(String speak) {
        this.speak = speak;
    }

    @Override
    public String toString() {
        // Null fields print as "null".
        return "Message [addimg=" + addimg + ", speak=" + speak + "]";
    }
}
