/*
 * Builds Android media objects and merges recorded audio for dubbing. The static helpers return a
 * prepared MediaPlayer for a video surface or a plain audio path, or a prepared AMR-NB
 * MediaRecorder (null on failure), and they also play an asset clip that releases itself. The
 * instance methods each produce one output file: mergenVideoAndvoice appends the first track of
 * each voice clip into a single track added to the video, and mergeAMRVoices concatenates AMR
 * files byte-wise. The countVideo and tracks fields are overwritten by every mergenVideoAndvoice
 * call, so concurrent merges on one instance would share them.
 */
package com.valrelio.sysclearning.dub.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.SurfaceHolder;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.valrelio.sysclearning.utils.FileOperateRenJiao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class MediaToolsRenJiao {
	/**
	 * The video being dubbed; it is reassigned at the start of every mergenVideoAndvoice call and
	 * receives the appended voice track.
	 */
	Movie countVideo;
	Track[] tracks;// 将音频的track放入数组进行
	//推荐放在子线程中操作
	public  static MediaPlayer  buildVedioPlayer(String path,SurfaceHolder surfaceHolder) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException{
		// The player comes back prepared but not started; starting, stopping and releasing it are
		// the caller's job.
		MediaPlayer player = new MediaPlayer();
		player.reset();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setDisplay(surfaceHolder);
		player.setDataSource(path);
		// prepare() blocks until the source is ready and throws IOException if it cannot be
		// opened.
		player.prepare();
		return player;
	}
	public static MediaRecorder  createRecorder(String fileName){
		File file ;
		MediaRecorder mRecorder = null;
		try {
			Log.i("TAG", "new mRecorder");
			file = new File(fileName);
			// MediaRecorder needs these settings in this order: source, format, encoder, output
			// file, then prepare. RAW_AMR with AMR_NB gives the headered AMR files that
			// mergeAMRVoices expects.
			mRecorder= new MediaRecorder();
			mRecorder.reset();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC); 
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB); 
	        mRecorder.setOutputFile(file.getAbsolutePath()); 
	        mRecorder.prepare(); 
		} catch (Exception e) {
			Log.i("TAG", "\u5f55\u951f\u65a4\u62f7\u5931\u951f\u65a4\u62f7");
			// Any setup failure releases the half-built recorder and returns null, so callers must
			// null-check before start().
			if (mRecorder != null) {
				mRecorder.release();
			}
			mRecorder = null;
		}
		return mRecorder;
	}
	/**
	 * Returns a prepared, unstarted player with no stream type or display set; the caller releases
	 * it.
	 */
	public static MediaPlayer createAudioPlayer(String path) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException{
		MediaPlayer MusicmediaPlayer;
		MusicmediaPlayer = new MediaPlayer();
		MusicmediaPlayer.reset();
		MusicmediaPlayer.setDataSource(path);
		MusicmediaPlayer.prepare(); // 准备播放音乐
		return MusicmediaPlayer;
	}
	/*
	 * 
	 * videoPath:视频文件路径
	 * tempPath:语音片段的地址
	 * savePath:合成后文件的地址
	 */
	public boolean mergenVideoAndvoice(String videoPath, String[] tempPath,
			String savePath) throws IOException{
		// Stays false unless the output file was written and closed without an IOException.
		boolean success = false; // 是否合并成功
			try {
				countVideo = MovieCreator.build(videoPath);
				// If the video or any clip fails to parse, the IOException is logged and false
				// is returned.
				tracks = new Track[tempPath.length];// 创建音频的类
				// Only track 0 of each clip is used, and array order becomes playback order in the
				// appended track.
				for (int i=0;i<tempPath.length;i++) {// 逐个获取音频的track
					Movie countAudioEnglish = MovieCreator.build(tempPath[i]);
					Track audioTrackEnglish = countAudioEnglish.getTracks().get(0);
					tracks[i] = audioTrackEnglish;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			// AppendTrack plays the clip tracks back to back as one track. That track is added
			// alongside the video's own tracks before DefaultMp4Builder serializes the whole
			// movie.
			Track tracksTrack = new AppendTrack(tracks);// 创建音频合并类
			countVideo.addTrack(tracksTrack);
			Container out = new DefaultMp4Builder().build(countVideo);
			// 文件封装类
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(new File(savePath));
				// The container is written through the stream's channel; success is set only after
				// the close succeeds.
				out.writeContainer(fos.getChannel());
				fos.close();
				success =  true;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// This close is outside the catch, so an IOException from it propagates to the
				// caller; that is why the method declares throws IOException.
				if (fos != null) {
					fos.close();
				}
			}
		return success;
	}
	//删除声音片段
	private void deleteAudioFiles(String[] paths){
		// Deletes each path in turn; File.delete results are not checked.
		for(int i=0;i<paths.length;i++){
			File file1 = new File(paths[i]);
			file1.delete(); // 删除声音片段
		}
	}
	    public static void playAssetAudio(Context mContext, String audioName) throws IOException { // 声音文件在main/asset目录
	        AssetManager mAssetManager = mContext.getAssets();
	        // openFd works only for assets stored uncompressed in the APK; otherwise it throws.
	        AssetFileDescriptor afd = mAssetManager.openFd(audioName); // 获得一个AssetFileDescriptor对象
	        final MediaPlayer mediaPlayer = new MediaPlayer();
	        mediaPlayer.reset();

	        try {
	            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
	        } finally {
	            afd.close();
	        }
	        mediaPlayer.prepare();
	        mediaPlayer.start();
	        // The player is not returned, so this listener is the only place it is stopped and
	        // released once the clip finishes.
	        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer arg0) {
					mediaPlayer.stop();
					mediaPlayer.release();
				}
	        });
	    }
	// 合并amr文件，第一个之后的文件跳过开头部分
	public boolean mergeAMRVoices(String savePath,  File[] tempFiles) {		
        // True only if every file was copied and the output closed; any exception is logged and
        // false is returned.
        boolean result = false;
        File realFile = new File(savePath);
        FileOutputStream fos = null;
        RandomAccessFile ra = null;
        try {
            fos = new FileOutputStream(realFile);
            // Example: files of 106, 206 and 56 bytes give 106 + 200 + 50 = 356 bytes, since only
            // the first keeps its 6-byte header.
            for (int i = 0; i < tempFiles.length; i++) {
                ra = new RandomAccessFile(tempFiles[i], "r");//读取数据，移动指针
                if (i != 0){
                    // Assumes later files start with the 6-byte AMR-NB header; an empty file list gives an
                    // empty output and true.
                    ra.seek(6);
                }
                // Each file gets a fresh 8 KB buffer and is copied in chunks until read returns
                // -1.
                byte[] buffer = new byte[8192];
                int len = 0;
                while ((len = ra.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                ra.close();
                fos.flush();
            }
            fos.close();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // ra holds only the last opened file, so this covers one left open by an exception
            // mid-copy; earlier files were closed in the loop.
            FileOperateRenJiao.close(ra);
            FileOperateRenJiao.close(fos);
        }
        return result;
	}

}
