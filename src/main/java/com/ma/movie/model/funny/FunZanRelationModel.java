/*
 * Records that a user liked a FunImgModel. Both setters return this, so a relation can be filled
 * in as one chained expression.
 */
package com.ma.movie.model.funny;

import com.ma.movie.model.BaseModel;
import com.ma.movie.model.FunImgModel;
import com.ma.movie.model.UserModel;

/**
 * A like of a FunImgModel by a user.
 */
public class FunZanRelationModel extends BaseModel {
    private UserModel userModel;
    private FunImgModel funImgModel;

    public FunImgModel getFunImgModel() {
        return funImgModel;
    }

    public UserModel getUserModel() {
        return userModel;
    }

    public FunZanRelationModel setFunImgModel(FunImgModel funImgModel) {
        this.funImgModel = funImgModel;
        return this;
    }

    public FunZanRelationModel setUserModel(UserModel userModel) {
        this.userModel = userModel;
        return this;
    }
}
