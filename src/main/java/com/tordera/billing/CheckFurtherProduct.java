/*
 * Callback reporting whether a looked-up database record exists.
 */
package com.tordera.billing;

public interface CheckFurtherProduct {
    void isAvailable();
    void notAvailable();
}
