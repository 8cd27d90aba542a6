/*
 * Upload policy fields: access id, policy, signature, target dir, host and expiry.
 */
package com.zenmenix.ol.model;

/** OSS upload signature. */
public class OssInfo {
    public String accessid;
    public String policy;
    public String signature;
    public String dir;
    public String host;
    public String expire;
}
