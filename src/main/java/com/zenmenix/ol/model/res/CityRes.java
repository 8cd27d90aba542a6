/*
 * An empty holder with an empty nested CountryInfo type.
 */
package com.zenmenix.ol.model.res;

public class CityRes {

    public static class CountryInfo {
    }
}
