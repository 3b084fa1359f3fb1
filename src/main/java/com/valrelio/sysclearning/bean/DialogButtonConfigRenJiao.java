package com.valrelio.sysclearning.bean;

/**
 * One reading hot area of a page, read from DialogButtonConfig.xml: id, size and top-left corner
 * in design units, its sound file, and the zoom values worked out once for the zoom-in animation.
 */
public class DialogButtonConfigRenJiao {
	private int id;						/*按钮编号, 用于排序*/
	private float width;				/*宽*/
	private float height;				/*高*/
	private float cX;					/*左上角x坐标*/
	private float cY;					/*左上角y坐标*/
	private String soundFilePath;		/*音频相对路径*/
	private float mulriple;				/*放大倍数*/
	private float offsetX;				/*放大后x方向偏移*/
	private float offsetY;				/*放大后y方向偏移*/
	private boolean calculate = false;	/*放大参数是否已计算*/

	public DialogButtonConfigRenJiao() {
		super();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public float getcX() {
		return cX;
	}

	public void setcX(float cX) {
		this.cX = cX;
	}

	public float getcY() {
		return cY;
	}

	public void setcY(float cY) {
		this.cY = cY;
	}

	public String getSoundFilePath() {
		return soundFilePath;
	}

	public void setSoundFilePath(String soundFilePath) {
		this.soundFilePath = soundFilePath;
	}

	public float getMulriple() {
		return mulriple;
	}

	public void setMulriple(float mulriple) {
		this.mulriple = mulriple;
	}

	public float getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
	}

	public float getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}

	public boolean isCalculate() {
		return calculate;
	}

	public void setCalculate(boolean calculate) {
		this.calculate = calculate;
	}

	@Override
	public String toString() {
		return "DialogButtonConfig [id=" + id + ", width=" + width + ", height="
				+ height + ", cX=" + cX + ", cY=" + cY + ", soundFilePath="
				+ soundFilePath + ", mulriple=" + mulriple + ", offsetX="
				+ offsetX + ", offsetY=" + offsetY + ", calculate=" + calculate
				+ "]";
	}

}
