package com.gensee.pdu;

/**
 * Stand-in for the Gensee live-class SDK's page of a shared document.
 */
public class PduPage {
}
