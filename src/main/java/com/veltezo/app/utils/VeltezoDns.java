/*
 * Wraps a native DNS library loaded when the class is first used, behind one shared instance.
 * loadConfig runs the native init, registers each domain, then passes the enable flag and error
 * limit to native code.
 */
package com.veltezo.app.utils;

import java.util.List;

public class VeltezoDns {

    static {
        try {
            System.loadLibrary("tuniudns");
        } catch (UnsatisfiedLinkError e) {

        }
    }
    private static VeltezoDns sInstance;
    private VeltezoDns() {
    }
    /**
     * Double-checked locking, so only the first callers take the lock.
     */
    public static VeltezoDns getSingleton() {
        if (sInstance == null) {
            synchronized (VeltezoDns.class) {
                if (sInstance == null) {
                    sInstance = new VeltezoDns();
                }
            }
        }
        return sInstance;
    }

    public void loadConfig(List<String> domains, boolean isEnabled, int maxErrorCount) {
        // A null list returns before init, leaving native state untouched.
        if (domains == null) {
            return;
        }
        init();
        setAll(domains);
        loadConfig(isEnabled, maxErrorCount);
    }

    public void setAll(List<String> domains) {
        for (String domain : domains) {
            // Each domain is registered with the flag set to true.
            addDomain(domain, true);
        }
    }

    private native void addDomain(String domain, boolean forbidAutoAddDomain);

    private native void loadConfig(boolean isEnabled, int maxErrorCount);

    private native void init();

    public native String getDomainIp(String domain);

    public native boolean useDns();

    public native void addErrCount();

    public native void run();

}
