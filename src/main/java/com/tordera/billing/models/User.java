package com.tordera.billing.models;

import java.io.Serializable;

/**
 * The record at users/<uid>; the screens read its username to sign what they write.
 */
public class User implements Serializable {
    public String username;

    public User() {
        // Needed by DataSnapshot.getValue(User.class)
    }
}
