/*
 * Wraps three fixed strings as a chatkit IUser, with each getter returning its string unchanged.
 */
package com.elrilin.websoja.models

import com.stfalcon.chatkit.commons.models.IUser

class Author(val _id:String,val _name:String,val _avatar:String) :IUser{
    override fun getId(): String = _id
    override fun getName(): String = _name
    override fun getAvatar(): String = _avatar
}
