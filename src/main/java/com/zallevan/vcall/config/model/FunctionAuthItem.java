package com.zallevan.vcall.config.model;

/**
 * The right to one function: its index (1 voice meeting, 2 video meeting, 3 data share, 4 call,
 * 5 voice notice, 6 task) and its state (1 on, 0 off).
 */
public class FunctionAuthItem {
    private int index;
    /**
     * Only 1 means on; an unset state is 0, which is off.
     */
    private int state;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
