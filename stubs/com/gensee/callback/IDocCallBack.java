package com.gensee.callback;

import com.gensee.pdu.AbsAnno;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;

/**
 * Stand-in for the Gensee live-class SDK's document callback: the room reports shared documents,
 * their pages and annotations.
 */
public interface IDocCallBack {
    void onDocClosed(int docId);

    void onDocGotoAnimation(int docId, int key, int value);

    void onDocGotoPage(int docId, int pageId, int turnType);

    void onDocJoinConfirm(boolean success);

    void onDocOpened(PduDoc doc);

    void onDocPageReady(int docId, PduPage page, byte[] data);

    void onDocSavedOnServer(int docId, boolean arg1, boolean arg2);

    void onDocReceiveAnno(int docId, int pageId, AbsAnno anno);

    void onDocRemoveAnno(int docId, int pageId, long id);

    void onDocPageSize(int docId, int pageSize);

    void onDocUploadStatus(int arg0, int arg1);
}
