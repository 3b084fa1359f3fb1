/*
 * Holds DES key material and decrypts whole files with DES in CBC mode with PKCS5 padding. The
 * constructor builds the key from the given string and takes the IV from a native method in
 * EncryptionLib. The static block loads that library when the class initializes, before any
 * instance can call it. FragmentEncry uses only the key, IV and algorithm from this class, not its
 * decryFile.
 */
package com.peldevia.paypkg.cipher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;

import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES解密，实例化时指定密钥
 */
public class DESEncry extends Encry {

    private final String ENCRYMODE = "DES";
    private final String ALGORITHM = "DES/CBC/PKCS5Padding";
    private final String PASSWORDKEY;
    private final String IVPARAMETERSPEC;

    private Key key;
    static {
        System.loadLibrary("EncryptionLib");
    }
    public DESEncry(String passwordKey) {
        PASSWORDKEY = passwordKey;
        IVPARAMETERSPEC = stringFroIvParameterSpec();
        initKey(passwordKey);
    }

    public void initKey(String strKey) {
        try {
            // DESKeySpec uses the first 8 bytes of the string in the platform charset and rejects
            // anything shorter. A 6-character ASCII key therefore fails here and surfaces as a
            // RuntimeException from the constructor.
            DESKeySpec dks = new DESKeySpec(strKey.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory
                    .getInstance(ENCRYMODE);
            key = keyFactory.generateSecret(dks);
        } catch (Exception e) {
            throw new RuntimeException(
                    "Error initializing DESEncry class. Cause: " + e);
        }
    }

    @Override
    public String getEncryLabel() {
        return "DES加解密";
    }

    @Override
    public void decryFile(File src, String target) throws Exception {

        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(ALGORITHM);
        // DES in CBC mode needs an 8-byte IV, and any other length makes init throw.
        IvParameterSpec paramSpec = new IvParameterSpec(IVPARAMETERSPEC.getBytes());
        cipher.init(javax.crypto.Cipher.DECRYPT_MODE, key, paramSpec);

        InputStream is = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                CipherOutputStream cos = new CipherOutputStream(out, cipher);
                byte[] buffer = new byte[1024];
                int r;
                while ((r = is.read(buffer)) >= 0) {
                    System.out.println();
                    cos.write(buffer, 0, r);
                }
                // Closing the cipher stream finishes decryption by flushing the last block and
                // removing padding; without it the tail of the output would be missing.
                cos.close();
            } finally {
                out.close();
            }
        } finally {
            is.close();
        }
    }

    public Key getKey() {
        return key;
    }

    public String getEncryMode(){
        return ENCRYMODE;
    }


    public String getAlgorithm(){
        return ALGORITHM;
    }

    public String getIvParameterSpec(){
        return IVPARAMETERSPEC;
    }

    public String getPasswordKey(){
        return PASSWORDKEY;
    }


    public native String stringFroPasswordKey();
    public native String stringFroIvParameterSpec();


}
