package com.tordera.billing.models;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A category or a sub-category, stored at category/<key> or sub_category/<categoryKey>/<key>.
 * Only public fields, so that setValue(category) writes exactly the keys of toMap().
 */
public class Category implements Serializable {
    public String uid;
    public String author;
    public String cat_name;
    public String cat_img;
    public String cat_audio;

    public Category() {
        // Needed by DataSnapshot.getValue(Category.class)
    }

    public Category(String uid, String author, String cat_name) {
        this.uid = uid;
        this.author = author;
        this.cat_name = cat_name;
    }

    public Category(String uid, String author, String cat_name, String cat_img, String cat_audio) {
        this(uid, author, cat_name);
        this.cat_img = cat_img;
        this.cat_audio = cat_audio;
    }

    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("uid", uid);
        result.put("author", author);
        result.put("cat_name", cat_name);
        result.put("cat_img", cat_img);
        result.put("cat_audio", cat_audio);
        return result;
    }
}
