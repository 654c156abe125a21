/*
 * An empty plain class with no fields and no BmobObject parent.
 */
package com.ma.movie.model;

public class UpdateModel {
}
