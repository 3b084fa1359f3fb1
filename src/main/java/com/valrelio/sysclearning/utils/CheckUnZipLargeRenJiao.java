/*
 * A background thread checks a downloaded large-package zip against its expected MD5, confirms
 * there is enough free storage, unzips the file under the resource folder and reports the outcome
 * to a Handler as one Message whose obj is the package info. When the MD5 passes, the space check
 * runs next and then ZipArchiverRenJiao. In that case the message is sent from the unzip
 * completion callback, after which the zip is deleted. The MD5-mismatch and exception paths also
 * send a message and delete the zip. logText collects both hashes and the outcome, and it is
 * passed to LogUtilRenJiao.writeLogtoFile on each non-success path.
 */
package com.valrelio.sysclearning.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;

import com.valrelio.sysclearning.bean.LargeModularInfoRenJiao;

import java.io.File;
import java.io.IOException;

/**
 * 检查和解压大包
 */
public class CheckUnZipLargeRenJiao extends Thread{
	private LargeModularInfoRenJiao largeInfo;
	private Handler handler;
	private String unzipTo;
	/**
	 * Holds both MD5 values plus the outcome text for the log written on the no-space, mismatch
	 * and error paths.
	 */
	private String logText;
	
	/**
	 * 
	 * @param largeInfo 大包信息
	 * @param handler 接收结果的Handler
	 * @param unzipTo 解压目录
	 */
	public CheckUnZipLargeRenJiao (LargeModularInfoRenJiao largeInfo, Handler handler,String unzipTo) throws IOException {
		this.largeInfo=largeInfo;
		this.handler=handler;
		this.unzipTo=unzipTo ;
	}
	@Override
	public void run(){
		// One Message is created up front and filled by whichever branch finishes, including the
		// unzip callback, which is why it and file are final.
		final Message msg=new Message();
		final File file=new File(largeInfo.getZipPath());
		try {
			//1. 校验安装包的MD5值 
			Log.e("信息中的md5: ", largeInfo.getMD5()) ;
			Log.e("从文件得到的md5: ",UtilsRenJiao.getFileMD5String(file)) ;
			logText="后台获取的md5: "+largeInfo.getMD5()+ "\n"+"从文件得到的md5: "+UtilsRenJiao.getFileMD5String(file)+"\n";
            // Only a matching MD5 goes on; the space test after it needs three times the zip size
            // free, so a 200 MB zip with 500 MB available fails because 600 MB is required.
            boolean resultMd5=UtilsRenJiao.checkMd5(largeInfo.getMD5(), UtilsRenJiao.getFileMD5String(file));
            if(resultMd5){//校验成功
                //2.检查存储卡空间是否足够, 粗略地按压缩文件大小的3倍估算
                if(file.length()*3>getAvaliableBytes()){//空间不足，不解压
                    // UNZIP_NO_SPACE means not enough space; here the zip is kept, whereas every
                    // other outcome deletes it.
                    msg.what=ConstantRenJiao.UNZIP_NO_SPACE ;//空间不足
                    msg.obj=largeInfo ;
                    handler.sendMessage(msg) ;
                   logText+="剩余空间不足压缩文件3倍，视为空间不足";
					LogUtilRenJiao.writeLogtoFile("Debug","CheckUnZipLarge",logText);

                }else {//空间足够 开始解压
                    // The target is folder_Res followed by bookID and moduleID as directories, so
                    // book b1 and module m2 give folder_Res + b1/m2/; the null file-name pattern
                    // unpacks all entries.
                    String unrarPath= ConfigureRenJiao.folder_Res+largeInfo.getBookID()+File.separator+largeInfo.getModuleID()+File.separator ;
                    new ZipArchiverRenJiao().doUnArchiver(largeInfo.getZipPath(), unrarPath,null, "UTF-8", new BaseArchiverRenJiao.IArchiverListener() {
                        @Override
                        public void onStartArchiver() {

                        }

                        @Override
                        public void onProgressArchiver(int progress, int total) {

                        }

                        @Override
                        public void onEndArchiver(String unArchiverPath) {
                            // The path reported by the archiver is stored on the info before the
                            // info travels to the handler in msg.obj.
                            largeInfo.setUnzipFileName(unArchiverPath);
                            Log.e("解压", "unZipFileName: "+unArchiverPath) ;
                            // DOWNLOAD_UNZIP_RESULT is the result code; arg1 is 1 for success, 0
                            // for an MD5 mismatch and -1 for an exception.
                            msg.what = ConstantRenJiao.DOWNLOAD_UNZIP_RESULT;//解压结果
                            msg.arg1 = 1;//表示解压成功
                            msg.obj = largeInfo;
                            handler.sendMessage(msg);
                            //刪除下载的文件
                            deletZipFile(file);
                        }
                    });
                }
            }else {//校验失败
                msg.what=ConstantRenJiao.DOWNLOAD_UNZIP_RESULT ;//解压结果
                msg.arg1=0 ;//表示校验失败
                msg.obj=largeInfo;
                handler.sendMessage(msg);
                deletZipFile(file);
                logText+="MD5校验失败!";
				LogUtilRenJiao.writeLogtoFile("Debug","CheckUnZipLarge",logText);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
			msg.what=ConstantRenJiao.DOWNLOAD_UNZIP_RESULT ;//解压结果
			msg.arg1=-1;//表示解压失败
			msg.obj=largeInfo;
			handler.sendMessage(msg);
			deletZipFile(file);
			logText+="解压出错!\n"+e.getCause()+"\n"+e.getMessage();
			LogUtilRenJiao.writeLogtoFile("Debug","CheckUnZipLarge",logText);
		}		
	}
	/**
	 * 删除zip文件
	 * @param file zip文件
	 * */
	private boolean deletZipFile(File file){
		// The zip is first renamed to its path plus the current milliseconds, which frees the
		// original path at once; the renamed copy is then deleted, retrying while deletion fails.
		File newFile=new File(file.getAbsolutePath()+System.currentTimeMillis());
		if(!file.renameTo(newFile)){
			// If the rename fails, the file is deleted at its original path, and true is returned
			// when the file is gone either way.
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
			// Free space is the number of available blocks times the block size on ROOT_DIRECTORY.
			avalibleSize=sFs.getAvailableBlocksLong()*sFs.getBlockSizeLong();
		}else {
			// The cast makes the product long before multiplying; 1,000,000 blocks of 4096 bytes
			// is 4,096,000,000, which is past the int limit.
			avalibleSize=(long)sFs.getAvailableBlocks()*sFs.getBlockSize();
		}
	    return avalibleSize ;
	}
}
