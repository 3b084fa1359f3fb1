package com.peldevia.paypkg.cipher;

import android.content.Context;

/**
 * 加解密工具类,目前版本只支持DES加密算法
 */
public class Cipher {
    private static CipherInstance instance;

    private static void init(Context context){
        if(instance == null) instance = new CipherInstance(context);
    }

    /**
     * 通过解密路径得到解密文件路径
     * @param context 上下文
     * @param pagelabel  调用该类的页面标记，用于下次清理解密文件的判断条件
     * @param fullpath 需要解密的路径
     * @param passwordkey 解密密钥
     * @param defaultpath 默认路径
     * @return
     */
    public static String decryptedPath(final Context context,String pagelabel, String fullpath, String passwordkey, String defaultpath) {
        init(context.getApplicationContext());
        String decrypFilePath = defaultpath;
        try {
            decrypFilePath = instance.obtainDecryptedPath(pagelabel, fullpath, passwordkey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return decrypFilePath;
    }

    /**
     * 清理解密文件
     * @param context
     * @param pagelabel
     */
    public static void clearDecryptedPath(final Context context,String pagelabel){
        init(context.getApplicationContext());
        instance.clearDecryptedPath(pagelabel);
    }

}
