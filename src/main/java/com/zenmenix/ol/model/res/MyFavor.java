/*
 * Holds only an id.
 */
package com.zenmenix.ol.model.res;

public class MyFavor {
    public String id;
}
