/*
 * Holds one key's name, type and expected answer, plus a boolean that marks whether the key
 * accepts input.
 */
package com.zalrino.sunnytask.bean;

public class M3_KeyBoardBean {
    private boolean isCanInput;
    private String name;
    private String realAnswer;
    private String type;

    public String getName() {
        return name;
    }

    public String getRealAnswer() {
        return realAnswer;
    }

    public String getType() {
        return type;
    }

    public boolean isCanInput() {
        return isCanInput;
    }

    /**
     * Sets isCanInput despite the parameter's name; before any call the flag is false.
     */
    public void setCanInput(boolean isSelector) {
        this.isCanInput = isSelector;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRealAnswer(String realAnswer) {
        this.realAnswer = realAnswer;
    }

    public void setType(String type) {
        this.type = type;
    }

}
