package com.valrelio.sysclearning.bean;

/**
 * 
 * @类 描述:页面图片标号, 一个页码下的图片序号及其模块标题
 */
public class PageImageNumRenJiao {
	private int Num;		/*图片标号*/
	private String Title;	/*模块标题*/

	public PageImageNumRenJiao() {
		super();
	}

	public PageImageNumRenJiao(int num) {
		Num = num;
	}

	public int getNum() {
		return Num;
	}

	public String getTitle() {
		return Title;
	}

	/**
	 * Equal by number alone, so indexOf(new PageImageNumRenJiao(n)) finds the entry for image n.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof PageImageNumRenJiao))
			return false;
		return Num == ((PageImageNumRenJiao) obj).getNum();
	}

	@Override
	public int hashCode() {
		return Num;
	}

	@Override
	public String toString() {
		return "PageImageNum [num=" + Num + ", title=" + Title + "]";
	}

}
