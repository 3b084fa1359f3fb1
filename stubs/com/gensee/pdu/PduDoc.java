package com.gensee.pdu;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Gensee live-class SDK's shared document, a list of pages.
 */
public class PduDoc {

    private List<PduPage> pages = new ArrayList<PduPage>();

    public List<PduPage> getPages() {
        return pages;
    }
}
