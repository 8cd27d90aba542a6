/*
 * Polyv account settings: user id, secret key, and read and write tokens.
 */
package com.zenmenix.ol.model;

public class PolyvConfig {
    public String userId;
    public String secretkey;
    public String readToken;
    public String writeToken;
}
