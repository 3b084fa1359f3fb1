/*
 * Describes one key by its name and type, with a selection flag.
 */
package com.zalrino.sunnytask.bean;

public class KeyBoardBean {
    /**
     * A String rather than a boolean; this bean gives its values no meaning.
     */
    private String isSelector;//是否被选中
    private String name;
    private String type;

    public String getIsSelector() {
        return isSelector;
    }

    public String getName() {
        return name;
    }


    public String getType() {
        return type;
    }

    public void setIsSelector(String isSelector) {
        this.isSelector = isSelector;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }
}
