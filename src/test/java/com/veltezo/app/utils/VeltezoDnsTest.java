package com.veltezo.app.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VeltezoDnsTest {

    @Test
    public void keepsItsDomainsResolvesThemAndStopsAfterTooManyErrors() {
        VeltezoDns dns = VeltezoDns.getSingleton();
        dns.loadConfig(Arrays.asList("localhost"), true, 2);
        dns.run();
        assertEquals("127.0.0.1", dns.getDomainIp("localhost"));
        // domains are given with forbidAutoAddDomain, so one never given is not looked up
        assertNull(dns.getDomainIp("example.org"));
        assertTrue(dns.useDns());
        dns.addErrCount();
        assertTrue(dns.useDns());
        dns.addErrCount();
        assertFalse(dns.useDns());

        // a null list changes nothing; a new config starts over with its own switch and limit
        dns.loadConfig(null, true, 9);
        assertFalse(dns.useDns());
        dns.loadConfig(Arrays.asList("localhost"), false, 9);
        assertFalse(dns.useDns());
        dns.loadConfig(Arrays.asList("localhost"), true, 1);
        assertTrue(dns.useDns());
        assertEquals("127.0.0.1", dns.getDomainIp("localhost"));
    }
}
