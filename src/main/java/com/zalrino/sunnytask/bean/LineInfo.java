package com.zalrino.sunnytask.bean;

/**
 * Line segment with a type and start and end coordinates as floats.
 */
public class LineInfo {
	int type;
	float startXPostion;
	float startYPostion;
	float endXPostion;
	float endYPostion;
	public LineInfo(int type, float startXPostion, float startYPostion,
			float endXPostion, float endYPostion) {
		super();
		this.type = type;
		this.startXPostion = startXPostion;
		this.startYPostion = startYPostion;
		this.endXPostion = endXPostion;
		this.endYPostion = endYPostion;
	}
	
	/**
	 * Static factory identical to calling the constructor.
	 */
	public static LineInfo getLineInfo(int lineType,float startXPostion,
			float startYPostion,float endXPostion,float endYPostion){
		LineInfo lineInfo=new LineInfo(lineType, startXPostion, startYPostion, endXPostion, endYPostion);
		return lineInfo;
	}

	/**
	 * @return the endXPostion
	 */
	public float getEndXPostion() {
		return endXPostion;
	}

	/**
	 * @return the endYPostion
	 */
	public float getEndYPostion() {
		return endYPostion;
	}

	/**
	 * @return the startXPostion
	 */
	public float getStartXPostion() {
		return startXPostion;
	}

	/**
	 * @return the startYPostion
	 */
	public float getStartYPostion() {
		return startYPostion;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param endXPostion the endXPostion to set
	 */
	public void setEndXPostion(float endXPostion) {
		this.endXPostion = endXPostion;
	}

	/**
	 * @param resultYPostion the endYPostion to set
	 */
	public void setEndYPostion(int resultYPostion) {
		this.endYPostion = resultYPostion;
	}

	/**
	 * @param questionXPostion the startXPostion to set
	 */
	public void setStartXPostion(float questionXPostion) {
		this.startXPostion = questionXPostion;
	}

	/**
	 * @param questionYPostion the startYPostion to set
	 */
	public void setStartYPostion(float questionYPostion) {
		this.startYPostion = questionYPostion;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}
}
