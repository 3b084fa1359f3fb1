/*
 * Holds one input item: an int sort position, an id, a name, an int correctness flag, the student
 * and correct answers and a cell type. The fields are plain values, set and returned as given.
 */
package com.zalrino.sunnytask.bean;

public class M9_InputBean {
    /**
     * Primitive int, so an item whose sort was never set reads as 0.
     */
    private int sort;
    private String id;
    private String name;
    /**
     * An int rather than a boolean; the bean places no range on it, and it defaults to 0.
     */
    private int isRight;
    private String stuAnswer;
    private String realAnswer;
    //当前格子类型
    private String type;

    /**
     * Leaves every String null until the setters fill it.
     */
    public M9_InputBean() {
    }

    public String getId() {
        return id;
    }

    public int getIsRight() {
        return isRight;
    }

    public String getName() {
        return name;
    }

    public String getRealAnswer() {
        return realAnswer;
    }

    public int getSort() {
        return sort;
    }

    public String getStuAnswer() {
        return stuAnswer;
    }

    public String getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsRight(int isRight) {
        this.isRight = isRight;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRealAnswer(String realAnswer) {
        this.realAnswer = realAnswer;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setStuAnswer(String stuAnswer) {
        this.stuAnswer = stuAnswer;
    }

    public void setType(String type) {
        this.type = type;
    }
}
