/*
 * Data record for one bill line. Firebase fills it through the no-argument constructor and the
 * public fields, matching them by name. toMap gives the same seven keys for map-based writes, and
 * Serializable lets it travel in an intent extra.
 */
package com.tordera.billing.models;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One line of a bill, stored at cart_product/<cartKey>/<key>. Price, GST (percent) and count are
 * kept as strings, as typed.
 */
public class CartProduct implements Serializable {
    public String uid;
    public String author;
    public String pr_name;
    public String pr_price;
    public String pr_img;
    public String pr_gst;
    public String pr_count;

    public CartProduct() {
        // Needed by DataSnapshot.getValue(CartProduct.class)
    }

    public CartProduct(String uid, String author, String pr_name, String pr_price, String pr_img, String pr_gst, String pr_count) {
        this.uid = uid;
        this.author = author;
        this.pr_name = pr_name;
        this.pr_price = pr_price;
        this.pr_img = pr_img;
        this.pr_gst = pr_gst;
        this.pr_count = pr_count;
    }

    /**
     * Keys match the field names exactly, so a record written from this map reads back into the
     * same fields. A null field becomes a null value, which Firebase stores as no child.
     */
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("uid", uid);
        result.put("author", author);
        result.put("pr_name", pr_name);
        result.put("pr_price", pr_price);
        result.put("pr_img", pr_img);
        result.put("pr_gst", pr_gst);
        result.put("pr_count", pr_count);
        return result;
    }
}
