// Replacement for chatkit's IUser, written from its one implementer in this project (models/Author.kt).
package com.stfalcon.chatkit.commons.models;

public interface IUser {
    String getId();

    String getName();

    String getAvatar();
}
