/*
 * Listens for document events from the live SDK and tells the activity whether a document is
 * showing: an opened document passes true to onDoc and a closed one passes false. Page, animation,
 * annotation, upload and save events are received but do nothing.
 */
package com.gensee.fastsdk.ui;

import com.gensee.callback.IDocCallBack;
import com.gensee.pdu.AbsAnno;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;

import java.util.List;

public class MutiIDocCallBack implements IDocCallBack {
	MutiVideoActivity activity;

	public MutiIDocCallBack(MutiVideoActivity mutiVideoActivity) {
		activity = mutiVideoActivity;
	}

	@Override
	public void onDocClosed(int docId) {
		activity.onDoc(false);
	}

	@Override
	public void onDocGotoAnimation(int docId, int key, int value) {
	}

	@Override
	public void onDocGotoPage(int docId, int pageId, int turnType) {
	}

	@Override
	public void onDocJoinConfirm(boolean success) {
		
	}

	@Override
	public void onDocOpened(PduDoc doc) {
		activity.onDoc(true);
	}

	@Override
	public void onDocPageReady(int docId, PduPage page, byte[] data) {
	}

	/**
	 * 跳转到文档第一页
	 */
	private void gotoPage(PduDoc doc) {
		// Moves to the first page of the document; a null document or a null or empty page list
		// leaves the view unchanged.
		if (doc != null) {
			List<PduPage> pages = doc.getPages();
			if (pages != null && pages.size() > 0) {
				PduPage p = pages.get(0);
				activity.getRtSdk().getDocModule().gotoPage(p, false,  null);
			}
		}
	}
	@Override
	public void onDocSavedOnServer(int docId, boolean arg1, boolean arg2) {
	}

	@Override
	public void onDocReceiveAnno(int docId, int pageId, AbsAnno anno) {
	}

	@Override
	public void onDocRemoveAnno(int docId, int pageId, long id) {

	}

	@Override
	public void onDocPageSize(int docId, int pageSize) {
	}

	@Override
	public void onDocUploadStatus(int arg0, int arg1) {

	}

}
