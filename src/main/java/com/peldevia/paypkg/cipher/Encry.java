/*
 * Base for decryptors, supplying the naming rules that map a plain file name to its stored name
 * and to its companion key file name. Subclasses implement decryFile and getEncryLabel.
 */
package com.peldevia.paypkg.cipher;

import com.peldevia.paypkg.FileOperate;

import java.io.File;
import java.io.IOException;

/**
 * 加解密顶级类
 */
public abstract class Encry{

    /**
     * 根据执行类型生成文件名
     * @param fileOrFolderName
     * @param execute
     * @return
     */
    public String proguradName(String fileOrFolderName, String execute) {
        String rulename;
        if ("解密".equals(execute)) {
            rulename = ruleName(fileOrFolderName);
        } else {
            int position = fileOrFolderName.lastIndexOf(".");
            // A name with no dot, or with only a leading one such as ".cfg", keeps its form.
            if (position <= 0) rulename = ruleName(fileOrFolderName);
            else {
                try {
                    String action = FileOperate.getStringMD5(fileOrFolderName.toLowerCase());
                    rulename = ruleName(action);
                } catch (IOException e) {
                    e.printStackTrace();
                    // The fallback drops the extension, so "Intro.MP4" becomes "Intro".
                    String ruleName = fileOrFolderName.substring(0, position);
                    rulename = ruleName(ruleName);
                }

            }
        }
        return rulename;
    }


    protected String getKeyValueName(String name){
        String rulename ;
        try {
            String action = FileOperate.getStringMD5(name.toLowerCase()+".acf");
            rulename = ruleName(action);
        } catch (Exception e) {
            e.printStackTrace();
            rulename = ruleName(name);
        }
        return rulename;
    }


    /**
     * Every derived name passes through here, so a subclass that overrides it changes all of them;
     * a null name gives "null".
     */
    protected String ruleName(String name){
        return ""+name;
    }


    public abstract void decryFile(File src, String target) throws Exception;

    public abstract String getEncryLabel();

}
