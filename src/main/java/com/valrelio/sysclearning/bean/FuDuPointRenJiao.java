package com.valrelio.sysclearning.bean;

/**
 * 
 * @类 描述:复读点, 由页码和页内点读按钮序号确定
 */
public class FuDuPointRenJiao {
	private int page;	/*页码*/
	private int index;	/*页内按钮序号*/

	public FuDuPointRenJiao(int page, int index) {
		super();
		this.page = page;
		this.index = index;
	}

	public int getPage() {
		return page;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Points are equal when page and index both match, so indexOf(new FuDuPointRenJiao(page,
	 * index)) finds a stored point.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof FuDuPointRenJiao))
			return false;
		FuDuPointRenJiao p = (FuDuPointRenJiao) o;
		return page == p.getPage() && index == p.getIndex();
	}

	@Override
	public int hashCode() {
		return 31 * page + index;
	}

	@Override
	public String toString() {
		return "FuDuPoint [page=" + page + ", index=" + index + "]";
	}

}
