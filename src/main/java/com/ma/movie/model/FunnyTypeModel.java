/*
 * Has the same shape as FunnyTxtTypeModel, a name and an int hide value, but is a separate stored
 * type with its own chainable setters.
 */
package com.ma.movie.model;

public class FunnyTypeModel extends BaseModel {
    private String name;
    private int hide;


    public int getHide() {
        return hide;
    }

    public String getName() {
        return name;
    }

    public FunnyTypeModel setHide(int hide) {
        this.hide = hide;
        return this;
    }

    public FunnyTypeModel setName(String name) {
        this.name = name;
        return this;
    }
}
