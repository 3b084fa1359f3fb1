/*
 * Restores a file whose leading bytes were stored separately, encrypted, in a companion key file.
 * decryFile borrows the key, IV and algorithm from its DESEncry, decrypts the whole key file and
 * writes the result over the start of the file being patched.
 */
package com.peldevia.paypkg.cipher;

import java.io.File;
import java.io.RandomAccessFile;

import javax.crypto.spec.IvParameterSpec;

/**
 * 碎片化加解密
 */
public class FragmentEncry extends Encry {

    final DESEncry dESEncry;

    public FragmentEncry(String passwordKey) {
        this.dESEncry = new DESEncry(passwordKey);
    }

    @Override
    public String getEncryLabel() {
        return "碎片化加解密";
    }

    @Override
    public void decryFile(File src, String target) throws Exception {

        File targetFile = new File(target);
        String targetName = targetFile.getName();
        File targetParentFile = targetFile.getParentFile();
        String keyValueName = getKeyValueName(targetName);
        File keyValueFile = new File(targetParentFile, keyValueName);
        // Does nothing when src ends with ".acf" or the key file is missing, so callers must check
        // for the key file themselves to notice a failure.
        if (!src.getName().endsWith(".acf") && keyValueFile.exists() && keyValueFile.isFile()) {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(dESEncry.getAlgorithm());
            IvParameterSpec paramSpec = new IvParameterSpec(dESEncry.getIvParameterSpec().getBytes());
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, dESEncry.getKey(), paramSpec);

            RandomAccessFile keyvfileaccess = new RandomAccessFile(keyValueFile, "r");
            byte[] keyfianl;
            try {
                // The key file is read in one piece because doFinal needs all of it to strip the
                // padding.
                byte[] keyvallength = new byte[(int) keyValueFile.length()];
                keyvfileaccess.read(keyvallength);
                keyfianl = cipher.doFinal(keyvallength);
            } finally {
                keyvfileaccess.close();
            }

            // 将解密后的数据写回文件开头
            RandomAccessFile accessFile = new RandomAccessFile(src, "rw");
            try {
                // Writing at offset 0 leaves the bytes past the restored length unchanged and does
                // not shorten the file.
                accessFile.write(keyfianl, 0, keyfianl.length);
            } finally {
                accessFile.close();
            }
        }

    }


}
