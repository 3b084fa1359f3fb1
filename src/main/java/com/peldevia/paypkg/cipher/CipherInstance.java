/*
 * Turns a path to a protected file into the path of a usable working copy, and later releases
 * those copies per page label. obtainDecryptedPath maps the requested name to its stored name and
 * copies that file once into app storage. FragmentEncry then rewrites the copy's leading bytes
 * from a companion key file, and the source and copy are recorded under the label in the shared
 * static pageuse map. clearDecryptedPath walks that label's records, and both methods lock on
 * CipherInstance.class, so calls from any thread run one at a time.
 */
package com.peldevia.paypkg.cipher;

import android.content.Context;
import android.os.Environment;

import com.peldevia.paypkg.FileOperate;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用于组建解密操作实现类
 */
class CipherInstance {

    /**
     * key:pagelabel
     * value:key:srcFullPath->encrypath
     *       value:encrypath
     */
    static HashMap<String,ConcurrentHashMap<String,String>> pageuse = new HashMap<>();
    /**
     * Folder where working copies are created: the app-specific external Downloads directory.
     */
    File rootPath;
    Context appContext;

    public CipherInstance(Context context) {
        appContext = context.getApplicationContext();
        this.rootPath = appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    /**
     * 清理
     * @param pagelabel
     */
    public void clearDecryptedPath(String pagelabel){
        // Same lock as obtainDecryptedPath, so pageuse is never read and changed at the same time.
        synchronized (CipherInstance.class){
            ConcurrentHashMap<String,String> usePath = pageuse.get(pagelabel);
            if(usePath != null) {

                for(String key:usePath.keySet()){
                    String targetPath = usePath.get(key);
                    File targetPathFile = new File(targetPath);
                    if(targetPathFile.exists()&&targetPathFile.isFile()){
                        try{
                            // deleteOnExit only schedules removal for when the VM exits, so the
                            // file stays on disk until then. Its saved entry in the "encry"
                            // preferences is kept, so a later obtainDecryptedPath can reuse the
                            // copy.
                            targetPathFile.deleteOnExit();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }

                try{
                    // Empties the label's map but leaves it in pageuse, so the next call for this
                    // label reuses the same map object.
                    usePath.clear();
                }catch (Exception e){}
            }
        }
    }

    public String obtainDecryptedPath(String pagelabel, String srcFullpath, String password) throws Exception {

        synchronized (CipherInstance.class){
            FragmentEncry encry = new FragmentEncry(password);

            ConcurrentHashMap<String,String> usePath = new ConcurrentHashMap<String,String>();
            // The first call for a label registers a new empty map, and later calls share it.
            if(pageuse.get(pagelabel)==null){
                pageuse.put(pagelabel,usePath);
            }else {
                usePath = pageuse.get(pagelabel);
            }

            //目录直接返回原路径
            File srcFullFile = new File(srcFullpath);
            if (srcFullFile.exists() && srcFullFile.isDirectory()) {
                return srcFullpath;
            }

            File srcFullParentFile = srcFullFile.getParentFile();
            String fullName = srcFullFile.getName();

            //由原文件名得到加密后的文件名
            String realName = encry.proguradName(fullName,"加密");


            // realName comes from proguradName with a non-"解密" action. For example, "Intro.mp4"
            // becomes the getStringMD5 result of "intro.mp4", while a name with no dot past its
            // first character stays as it is.
            File srcFullFile1 = new File(srcFullParentFile,realName);
            String absolutePath = srcFullFile1.getAbsolutePath();
            if (!srcFullFile1.exists() || !srcFullFile1.isFile()) {//校验文件是否存在
                throw new IllegalArgumentException("非法文件路径，请保证路径为正确的加密文件路径");
            }

            // The copy path is remembered per label and source file, so each label gets its own
            // copy and repeated calls skip copying while that copy still exists.
            String copyencryFile = FileOperate.sharePreGet(
                    "encry",appContext,pagelabel+"-"+srcFullFile1.getAbsolutePath());

            if(copyencryFile==null||!new File(copyencryFile).exists()||!new File(copyencryFile).isFile()) {
                //拷贝加密文件
                copyencryFile = doCopyOperation(srcFullFile1);
                //将备份文件数据在sharepreference里面存一份
                FileOperate.sharePreSave("encry",appContext,pagelabel+"-"+srcFullFile1.getAbsolutePath(),copyencryFile);
            }

            File targetPathFile = new File(copyencryFile);


            File targetFile = srcFullFile1;
            String targetName = targetFile.getName();
            File targetParentFile = targetFile.getParentFile();
            // The companion key file sits beside the stored file and is named by getKeyValueName
            // of the stored name. Checking it here gives a clear error before any bytes are
            // written.
            String keyValueName = getKeyValueName(targetName);
            File keyValueFile = new File(targetParentFile, keyValueName);
            if (!keyValueFile.exists() || !keyValueFile.isFile()) {
                throw new IllegalArgumentException(absolutePath + "的解密文件不存在;");
            }

            // The copy is the file that gets patched, and the stored file's path only locates the
            // key file. Patching a reused copy writes the same bytes at the same place, so the
            // copy stays unchanged.
            encry.decryFile(targetPathFile, srcFullFile1.getAbsolutePath());
            usePath.put(absolutePath,targetPathFile.getAbsolutePath());
            return targetPathFile.getAbsolutePath();
        }
    }

    private String doCopyOperation(File srcFullFile) throws Exception{
        String uuid = UUID.randomUUID().toString();
        // A random UUID name keeps copies for different labels or sources from colliding.
        File destFile = new File(rootPath,uuid);
        boolean isReady = FileOperate.copyfile(srcFullFile,destFile);
        if(!isReady) throw new Exception("文件拷贝异常！");
        return destFile.getAbsolutePath();
    }


    /**
     * Same rule as Encry.getKeyValueName, so this check and FragmentEncry.decryFile resolve the
     * same key file.
     */
    protected String getKeyValueName(String name) {
        String rulename;
        try {
            String action = FileOperate.getStringMD5(name.toLowerCase() + ".acf");
            rulename = ruleName(action);
        } catch (Exception e) {
            e.printStackTrace();
            rulename = ruleName(name);
        }
        return rulename;
    }


    protected String ruleName(String name) {
        return "" + name;
    }

}
