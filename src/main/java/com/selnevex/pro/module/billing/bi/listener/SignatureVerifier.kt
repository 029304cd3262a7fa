/*
 * Checks that signed data carries a valid SHA1withRSA signature under a Base64 X.509 RSA public
 * key. verify rejects empty inputs first, then parses the key and checks the signature.
 */
package com.selnevex.pro.module.billing.bi.listener

import android.text.TextUtils
import android.util.Base64
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.Signature
import java.security.SignatureException
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec

object SignatureVerifier {

    fun verify(publicKey: String?, signedData: String, signature: String?): Boolean {
        // Empty signed data, key or signature returns false before any decoding, so parsePublicKey
        // never sees an empty key.
        return if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(publicKey)
            || TextUtils.isEmpty(signature)
        ) false else verifySignature(
            parsePublicKey(publicKey),
            signedData,
            signature
        )
    }

    /**
     * Decodes a Base64 X.509 encoded RSA public key.
     */
    private fun parsePublicKey(base64Key: String?): PublicKey {
        try {
            // Invalid Base64 or an unusable key spec throws out of verify instead of returning
            // false.
            val decodedKey = Base64.decode(base64Key, Base64.DEFAULT)
            val keyFactory = KeyFactory.getInstance("RSA")
            return keyFactory.generatePublic(X509EncodedKeySpec(decodedKey))
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        } catch (e: InvalidKeySpecException) {
            throw IllegalArgumentException(e)
        }
    }

    /**
     * Checks a Base64 SHA1withRSA signature of the given data; any failure yields false.
     */
    private fun verifySignature(key: PublicKey, signedData: String, signature: String?): Boolean {
        return try {
            val signatureAlgorithm = Signature.getInstance("SHA1withRSA")
            signatureAlgorithm.initVerify(key)
            // Kotlin's toByteArray encodes as UTF-8, so the signer must have signed the UTF-8
            // bytes.
            signatureAlgorithm.update(signedData.toByteArray())
            val decodedSignature = Base64.decode(signature, Base64.DEFAULT)
            signatureAlgorithm.verify(decodedSignature)
        } catch (e: InvalidKeyException) {
            false
        } catch (e: NoSuchAlgorithmException) {
            false
        } catch (e: SignatureException) {
            false
        } catch (e: IllegalArgumentException) {
            false
        }
    }
}
