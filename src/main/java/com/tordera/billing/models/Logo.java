package com.tordera.billing.models;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A shop logo entry under "logo", looked up by its owner's uid (Constants.getLogo).
 */
public class Logo implements Serializable {
    public String uid;

    public Logo() {
        // Needed by DataSnapshot.getValue(Logo.class)
    }

    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("uid", uid);
        return result;
    }
}
