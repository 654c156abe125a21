/*
 * Common superclass for the app's stored records; it adds nothing to BmobObject.
 */
package com.ma.movie.model;

import cn.bmob.v3.BmobObject;

public class BaseModel extends BmobObject {
}
