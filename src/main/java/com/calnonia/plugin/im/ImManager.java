/*
 * One shared instance, created when the class loads, keeps an ordered list of IM objects in the
 * order they were added, duplicates allowed, plus a boolean mode flag; reset empties the list and
 * turns the flag off together.
 */
package com.calnonia.plugin.im;

import java.util.ArrayList;

/**
 * Messages picked for forwarding while the transmit target screen is open.
 */
public class ImManager {

    private static final ImManager instance = new ImManager();

    private final ArrayList<IM> transmitMessages = new ArrayList<IM>();
    private boolean transmitMode;

    public static ImManager getInstance() {
        return instance;
    }

    public void reset() {
        transmitMessages.clear();
        transmitMode = false;
    }

    public void setTransmitMode(boolean transmitMode) {
        this.transmitMode = transmitMode;
    }

    public void addTransmitMessage(IM im) {
        transmitMessages.add(im);
    }
}
