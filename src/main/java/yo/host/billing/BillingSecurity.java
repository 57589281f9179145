/*
 * Verifies store purchase data in three steps: verifyPurchase rejects empty input,
 * generatePublicKey turns the base64 X.509 text into an RSA PublicKey, and verify checks the
 * base64 signature over the UTF-8 bytes of signedData. The three kinds of failure surface
 * differently. A key that cannot be decoded or parsed becomes an IOException, and a missing
 * algorithm becomes an IllegalStateException. A bad signature, or any other failure during
 * verification, returns false.
 */
package yo.host.billing;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that purchase data was signed with the private key of the app's store public key.
 */
public final class BillingSecurity {
    private static final String TAG = "BillingSecurity";

    private BillingSecurity() {
    }

    /**
     * True when signature is a valid SHA1withRSA signature of signedData for the base64 X.509 public
     * key. A key that does not decode is an IOException.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        // A null or empty value in any of the three arguments returns false before any key
        // parsing, so an empty key never reaches the IOException path.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            Log.w(TAG, "Purchase verification failed: missing data");
            return false;
        }
        return verify(generatePublicKey(base64PublicKey), signedData, signature);
    }

    /**
     * Base64.decode throws IllegalArgumentException on text that is not base64, and that case is
     * folded together with InvalidKeySpecException into a single checked IOException for any
     * unusable key.
     */
    private static PublicKey generatePublicKey(String base64PublicKey) throws IOException {
        try {
            byte[] encoded = Base64.decode(base64PublicKey, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
        } catch (NoSuchAlgorithmException e) {
            // A platform without an RSA KeyFactory is not a problem with the input, so it is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        } catch (InvalidKeySpecException | IllegalArgumentException e) {
            throw new IOException("Invalid public key: " + e.getMessage(), e);
        }
    }

    private static boolean verify(PublicKey publicKey, String signedData, String signature) {
        byte[] signatureBytes;
        try {
            // The signature is decoded on its own, so a signature that is not base64 returns false
            // instead of reaching the verifier.
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Signature is not base64");
            return false;
        }
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey);
            // The signature covers the exact UTF-8 bytes of signedData, so the string must be
            // passed in unchanged.
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(signatureBytes);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (InvalidKeyException | SignatureException e) {
            Log.w(TAG, "Signature verification failed: " + e.getMessage());
            return false;
        }
    }
}
