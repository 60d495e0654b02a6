// Stand-in for the Unicom Wo SDK's signature check: verifies the server's RSA (SHA1withRSA) signature of the returned data.
package com.unicom.woopenoneway;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class SignatureVerifier {

    /**
     * @param data      the signed bytes
     * @param publicKey the X.509 public key, Base64
     * @param sign      the signature, Base64
     */
    public static boolean verify(byte[] data, String publicKey, String sign) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initVerify(key);
        signature.update(data);
        return signature.verify(Base64.decode(sign, Base64.DEFAULT));
    }
}
