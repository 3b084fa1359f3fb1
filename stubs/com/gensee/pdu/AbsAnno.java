package com.gensee.pdu;

/**
 * Stand-in for the Gensee live-class SDK's annotation drawn on a document page.
 */
public abstract class AbsAnno {
}
