/*
 * Static helpers for the speaking module: averaging and grouping scores, checking a grade,
 * launching the test activity, and reading and writing text files. saveOnlyKeyFile and
 * getOnlyKeyFile build the path the same way, appending the key directly to
 * ConfigureRenJiao.folder_Temp, so text saved under a key is read back with that same key.
 * readFileToString reads from the app's assets instead.
 */
package com.valrelio.sysclearning.module.speak;

import android.content.Context;
import android.content.Intent;

import com.valrelio.sysclearning.module.speak.entity.GetListenSpeakListEntityRenJiao;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.valrelio.sysclearning.utils.FileOperateRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class SpeakMainUtilRenJiao {

	public static void doTest(Context context) {
		// Opens TestNetActivityRenJiao with the extra "index" set to 1.
		Intent intent=new Intent(context, TestNetActivityRenJiao.class);
		intent.putExtra("index", 1);
		context.startActivity(intent);
	}
	/**
	 * Averages lastScore over entries with a non-null, non-negative score and ignores the rest.
	 * Returns -1 for a null or empty list, or when no entry qualifies. Example: 80, null, -1, 60
	 * gives (80+60)/2 = 70.
	 */
	public static Float getComputionAvgScore(ArrayList<GetListenSpeakListEntityRenJiao.GetListenSpeakListEntityDataList> listData) {
		Float score=0.0f;
		int indexTest=0;
		if(listData==null||listData.size()<1) return -1f;
		
		GetListenSpeakListEntityRenJiao.GetListenSpeakListEntityDataList listObject=null;
		for (int i = 0; i < listData.size(); i++) {
			listObject=listData.get(i);
			if(listObject.lastScore!=null&&listObject.lastScore>=0){
				indexTest++;
				score+=listObject.lastScore.floatValue();
			}
		}
		if(indexTest==0){
			return -1f;
		}else{
			return score/indexTest;
		}
	}
	
	/**
	 * True only for the strings "5", "6" and "7"; null and any other value give false.
	 */
	public static boolean IsHighOrLowGrade(String grade) {
		if(grade!=null){
			if(grade.equals("5")){
				return true;
			}else if(grade.equals("6")){
				return true;
			}else if(grade.equals("7")){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Maps a score to a level from 1 to 4: up to 59 gives 1, over 59 to 79 gives 2, over 79 to 89
	 * gives 3, over 89 to 100 gives 4. Null, negative and above 100 also give 1. Example: 85 gives
	 * 3 and 59.5 gives 2.
	 */
	public static int getScoreStartType(Float score) {
		if(score==null||score<0.0f||score==0){
            return 1;
		}else if(score>0&&score<=39){
			return 1;
		}else if(score>39&&score<=59){
			return 1;
		}else if(score>59&&score<=79){
			return 2;
		}else if(score>79&&score<=89){
			return 3;
		}else if(score>89&&score<=100){
			return 4;
		}
		return 1;
	}
	/**
	 * Same bands as getScoreStartType, but with five levels and a split at 39. Zero to 39 gives 1,
	 * over 39 to 59 gives 2, and so on up to 5 for over 89 to 100. Null, negative and above 100
	 * give -1.
	 */
	public static int getScoreFishType(Float score) {
		if(score==null||score<0.0f){
            return -1;
		}else if(score==0){
			return 1;
		}else if(score>0&&score<=39){
			return 1;
		}else if(score>39&&score<=59){
			return 2;
		}else if(score>59&&score<=79){
			return 3;
		}else if(score>79&&score<=89){
			return 4;
		}else if(score>89&&score<=100){
			return 5;
		}
		return -1;
	}
	/**
	 * Save only key file.
	 * @param fileOnlyKey
	 * @param msg
	 */
	public static void saveOnlyKeyFile(String fileOnlyKey,String msg) {
		// A null key or null text is ignored without any signal.
		if(fileOnlyKey==null||msg==null) return ;
		UtilsRenJiao.createFileDirectory(ConfigureRenJiao.folder_Temp);
		// The key is appended without a separator, so separators inside the key become
		// subdirectories, which the next lines create.
		String filePathUrl=ConfigureRenJiao.folder_Temp+fileOnlyKey;
		File files=new File(filePathUrl);
		File fathre=files.getParentFile();
		if(!fathre.exists()) {
			fathre.mkdirs();
		}
		
		// Any existing file is deleted and recreated before writing.
		if(files.exists()){
			FileOperateRenJiao.deleteFileOrDir(files);
		}

		BufferedOutputStream fos=null;
		try {
			// Failures are only printed and the caller gets no signal; a failure after the delete
			// leaves no file or a partial one.
			byte[] dataBuffer =msg.getBytes("UTF-8");
			files.createNewFile();
			fos = new BufferedOutputStream(new FileOutputStream(files) );
			fos.write(dataBuffer);
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			if( fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Get only file.
	 * @param fileOnlyKey
	 * @return
	 */
	public static String getOnlyKeyFile(String fileOnlyKey) {
		String returnStr=null;
		// Returns null for a null key, or when no regular file exists at the path.
		if(fileOnlyKey==null) return  returnStr;
		UtilsRenJiao.createFileDirectory(ConfigureRenJiao.folder_Temp);
		String filePathUrl=ConfigureRenJiao.folder_Temp+fileOnlyKey;
		File files=new File(filePathUrl);
		if(files.exists()&& files.isFile()) {
			returnStr=FileOperateRenJiao.ReadFile(files.getAbsolutePath());
		}
		return  returnStr;
	}

	/**
	 * Reads an asset file as UTF-8 and joins its lines with the line breaks removed. Returns ""
	 * when opening fails or the file is empty, and the text read so far if reading fails partway.
	 */
	public static String readFileToString(Context context, String strFilePath) {
		String path = strFilePath;
		String content = ""; 
		BufferedReader reader = null;
	 	try {
	 	    InputStream is = context.getAssets().open(path);
	 		InputStreamReader read = new InputStreamReader(is, "UTF-8");
	 		reader = new BufferedReader(read);
	 		String line;
	 		while ((line = reader.readLine()) != null) {
	 			content = content + line; 
	 		}
	 		reader.close(); 
	 	} catch (IOException e) {
	 		e.printStackTrace();
	 	}finally {
	 		if(reader!=null){
	 			try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
	 		}
	 	}
	 	
	 	return content;
	}
}
