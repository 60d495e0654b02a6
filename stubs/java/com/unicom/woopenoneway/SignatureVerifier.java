// Stand-in for the Unicom Wo SDK's check of the server's signature on a payment result: no payment is made here, so no result is ever verified.
package com.unicom.woopenoneway;

public class SignatureVerifier {

    /** Whether sign is the server's signature of data under publicKey: never, here. */
    public static boolean verify(byte[] data, String publicKey, String sign) {
        return false;
    }
}
