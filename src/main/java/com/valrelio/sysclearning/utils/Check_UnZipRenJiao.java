/*
 * A background thread checks a downloaded module zip's MD5, confirms that free storage is at least
 * three times the zip size, unzips the file into a book, title and module directory and posts one
 * Message with the module info to the Handler. UNZIP_NO_SPACE is sent when space is short, and the
 * zip is kept. Otherwise DOWNLOAD_UNZIP_RESULT carries arg1 of 1, 0 or -1 for success, MD5
 * mismatch or exception, and the zip is deleted after the message is sent. Unlike the
 * large-package checker, this thread keeps no log text.
 */
package com.valrelio.sysclearning.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;

import com.valrelio.sysclearning.bean.ModularInforRenJiao;

import java.io.File;
import java.io.IOException;

/**
 * 检查和解压
 */
public class Check_UnZipRenJiao extends Thread{
	private ModularInforRenJiao info;
	private Handler handler;
	private String unzipTo;
	
	/**
	 * 
	 * @param info 模块信息
	 * @param handler 接收结果的Handler
	 * @param unzipTo 解压目录
	 */
	public Check_UnZipRenJiao(ModularInforRenJiao info, Handler handler,String unzipTo) throws IOException {
		this.info=info;
		this.handler=handler;
		this.unzipTo=unzipTo ;
	}
	@Override
	public void run(){
		// Final so the unzip completion callback can fill and send this same message.
		final Message msg=new Message();
		final File file=new File(info.getZipPath());
		try {
			//1. 校验安装包的MD5值 
			Log.e("信息中的md5: ", info.getMD5()) ;
			Log.e("从文件得到的md5: ",UtilsRenJiao.getFileMD5String(file)) ;

            boolean resultMd5=UtilsRenJiao.checkMd5(info.getMD5(), UtilsRenJiao.getFileMD5String(file));
            if(resultMd5){//校验成功
                //2.检查存储卡空间是否足够, 粗略地按压缩文件大小的3倍估算
                if(file.length()*3>getAvaliableBytes()){//空间不足，不解压
                    msg.what=ConstantRenJiao.UNZIP_NO_SPACE ;//空间不足
                    msg.obj=info ;
                    handler.sendMessage(msg) ;

                }else {//空间足够 开始解压
                    // The target has four directory levels under folder_Res: bookID, first title
                    // ID, second title ID and module ID, each ending in a separator.
                    String unrarPath= ConfigureRenJiao.folder_Res+info.getBookID()+File.separator+info.getFirstTitleID()
                            +File.separator+info.getSecondTitleID()+File.separator+info.getModuleID()+File.separator ;
                    new ZipArchiverRenJiao().doUnArchiver(info.getZipPath(), unrarPath,null, "UTF-8", new BaseArchiverRenJiao.IArchiverListener() {
                        @Override
                        public void onStartArchiver() {

                        }

                        @Override
                        public void onProgressArchiver(int progress, int total) {

                        }

                        @Override
                        public void onEndArchiver(String unArchiverPath) {
                            // The unzipped path is set on the info before the message goes out, so
                            // the receiver sees it through msg.obj.
                            info.setUnzipFileName(unArchiverPath);
                            Log.e("解压", "unZipFileName: "+unArchiverPath) ;
                            msg.what = ConstantRenJiao.DOWNLOAD_UNZIP_RESULT;//解压结果
                            msg.arg1 = 1;//表示解压成功
                            msg.obj = info;
                            handler.sendMessage(msg);
                            //刪除下载的文件
                            deletZipFile(file);
                        }
                    });
                }
            }else {//校验失败
                // The MD5 mismatch sends DOWNLOAD_UNZIP_RESULT with arg1 0 and deletes the zip, so
                // the caller must download it again.
                msg.what=ConstantRenJiao.DOWNLOAD_UNZIP_RESULT ;//解压结果
                msg.arg1=0 ;//表示校验失败
                msg.obj=info;
                handler.sendMessage(msg);
                deletZipFile(file);
            }
        }
        catch (Exception e) {
            // Any exception from hashing, the space query or starting the unzip lands here, and
            // arg1 of -1 tells this case apart from the MD5 mismatch.
            e.printStackTrace();
			msg.what=ConstantRenJiao.DOWNLOAD_UNZIP_RESULT ;//解压结果
			msg.arg1=-1;//表示解压失败
			msg.obj=info;
			handler.sendMessage(msg);
			deletZipFile(file);
		}		
	}
	/**
	 * 删除zip文件
	 * @param file zip文件
	 * */
	private boolean deletZipFile(File file){
		// Renaming to the path plus the current milliseconds frees the original path first; the
		// loop then retries deleting the renamed file until it is gone.
		File newFile=new File(file.getAbsolutePath()+System.currentTimeMillis());
		if(!file.renameTo(newFile)){
			// When the rename fails, the file is deleted in place, and success is reported if the
			// file no longer exists.
			return file.delete() || !file.exists();
		}
		while(newFile.exists() && !newFile.delete()){
			newFile.delete();
		}
		return true;
	}
	
	/**
	 * 获取内部存储卡剩余空间大小.
	 * @return 字节为单位.
	 * */
	@SuppressLint("NewApi")
	private long getAvaliableBytes() {
		long avalibleSize=0;
		StatFs sFs=new StatFs(ConfigureRenJiao.ROOT_DIRECTORY);
		if(Build.VERSION.SDK_INT>=18){
			// Available bytes are available blocks times block size on ROOT_DIRECTORY, using the
			// long variants from API 18 on.
			avalibleSize=sFs.getAvailableBlocksLong()*sFs.getBlockSizeLong();
		}else {
			// Casting before multiplying keeps the product in long; for example, 600,000 blocks of
			// 8192 bytes is 4,915,200,000, which is beyond the int range.
			avalibleSize=(long)sFs.getAvailableBlocks()*sFs.getBlockSize();
		}
	    return avalibleSize ;
	}
}
