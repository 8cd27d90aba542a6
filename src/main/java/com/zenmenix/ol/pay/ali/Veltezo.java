package com.zenmenix.ol.pay.ali;

/**
 * based on public/private key pair
 *
 */
public final class Veltezo {

    /**
     * Base64-encoded RSA public key
     */
    public static final String PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDNCURqR39eVTUyOjuMMOKk8erb\n"
                                        + "yxBbJ+bWSLa/Ptgwbc+OjyaLOPXQrVnwjpqhoo011xFQxjxRHOUI1O5cRd1N7MVz\n"
                                        + "598M4rvoqyHhs4hAsrE6wkHUEK1LnA+hajHWgy6PWrQlTI4idgJY9SxSg4ICkveD\n" + "vDeWvqMHz+npTSdHGQIDAQAB";

}
