/*
 * Data record for a catalogue product. Firebase fills it by child name through the public fields
 * and the no-argument constructor. toMap yields the same seven keys for updateChildren, and the
 * tests read a Product back from an intent's PRODUCTS extra.
 */
package com.tordera.billing.models;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A product, stored at product/<categoryOrSubCategoryKey>/<key>. Prices and GST are kept as
 * strings, as typed.
 */
public class Product implements Serializable {
    public String uid;
    public String author;
    public String pr_name;
    public String pr_price;
    public String pr_img;
    /**
     * Address of the product's sound clip. The tests store an http URL here, and the product
     * screen fetches it to a local file.
     */
    public String pr_audio;
    public String pr_gst;

    public Product() {
        // Needed by DataSnapshot.getValue(Product.class)
    }

    public Product(String uid, String author, String pr_name, String pr_price, String pr_img, String pr_audio, String pr_gst) {
        this.uid = uid;
        this.author = author;
        this.pr_name = pr_name;
        this.pr_price = pr_price;
        this.pr_img = pr_img;
        this.pr_audio = pr_audio;
        this.pr_gst = pr_gst;
    }

    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("uid", uid);
        result.put("author", author);
        result.put("pr_name", pr_name);
        result.put("pr_price", pr_price);
        result.put("pr_img", pr_img);
        result.put("pr_audio", pr_audio);
        result.put("pr_gst", pr_gst);
        return result;
    }
}
