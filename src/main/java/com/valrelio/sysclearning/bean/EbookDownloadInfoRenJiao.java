/*
 * Pairs a book ID with a download string and an MD5 string; two records are equal when their
 * bookId values match.
 */
package com.valrelio.sysclearning.bean;

public class EbookDownloadInfoRenJiao {

	private String bookId ;
	private String download ;
	private String md5 ;
	public EbookDownloadInfoRenJiao(){}
	/**
	 * Sets only bookId, which is the only field equals looks at.
	 */
	public EbookDownloadInfoRenJiao(String bookId){
		this.bookId = bookId ;
	}
	public EbookDownloadInfoRenJiao(String bookId, String download, String md5) {
		super();
		this.bookId = bookId;
		this.download = download;
		this.md5 = md5;
	}
	public String getBookId() {
		return bookId;
	}
	public void setBookId(String bookId) {
		this.bookId = bookId;
	}
	public String getDownload() {
		return download;
	}
	public void setDownload(String download) {
		this.download = download;
	}
	public String getMd5() {
		return md5;
	}
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	@Override
	public boolean equals(Object o) {
		
		// The other fields are ignored. o must be this type and bookId must be non-null here, or
		// the call throws.
		return bookId.equals(((EbookDownloadInfoRenJiao)o).getBookId());
	}
	@Override
	public String toString() {
		return "EbookDownloadInfo [bookId=" + bookId + ", download="
				+ download + ", md5=" + md5 + "]";
	}
	
	
}
