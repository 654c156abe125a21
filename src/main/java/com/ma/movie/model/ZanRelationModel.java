/*
 * Links one UserModel to one MovieModel as a single stored record; setters return this so both
 * sides can be set in one chained expression.
 */
package com.ma.movie.model;

public class ZanRelationModel extends BaseModel {
    private UserModel userModel;
    private MovieModel movieModel;

    public MovieModel getMovieModel() {
        return movieModel;
    }

    public UserModel getUserModel() {
        return userModel;
    }

    public ZanRelationModel setMovieModel(MovieModel movieModel) {
        this.movieModel = movieModel;
        return this;
    }

    public ZanRelationModel setUserModel(UserModel userModel) {
        this.userModel = userModel;
        return this;
    }
}
