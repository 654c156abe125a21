/*
 * A named category record with an int hide value; setters return this so name and hide can be set
 * in one chained call.
 */
package com.ma.movie.model;

public class FunnyTxtTypeModel extends BaseModel {
    private String name;
    private int hide;


    public int getHide() {
        return hide;
    }

    public String getName() {
        return name;
    }

    public FunnyTxtTypeModel setHide(int hide) {
        this.hide = hide;
        return this;
    }

    public FunnyTxtTypeModel setName(String name) {
        this.name = name;
        return this;
    }
}
