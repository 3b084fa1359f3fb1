/*
 * Shares a link with a title and text through the OnekeyShare dialog, attaching either a remote
 * image or a bundled picture. share checks the image address with CheckUrlUtilRenJiao and lets the
 * result pick which image doShare uses. When no remote image is usable, doShare first copies the
 * asset to local storage and then points the dialog at a configured local path.
 */
package com.valrelio.sysclearning.utils;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.valrelio.sysclearning.dub.utils.AssetsCopyerRenJiao;

import java.io.File;

import xl.kings.gif.R;

/**
 * 分享操作类
 */
public class ShareOperateRenJiao
{
	/*=============================================分享功能类====================================================*/
	private static final String TAG = "ShareOperate";
	private Context context;
	
	
	public ShareOperateRenJiao(Context context)
	{
		super();
		this.context = context;
	}
	
	/**
	 * 分享内容；图片地址可用时带网络图片分享，否则使用本地默认图片
	 * 
	 * @param url
	 * @param title
	 * @param content
	 * @param img
	 */
	public void share(final String url,final String title, final String content, final String img)
	{
		// An empty address, or one that contains this fixed identifier string, skips the URL check
		// and goes straight to the local picture.
		if(UtilsRenJiao.isNull(img)||img.contains("00000000-0000-0000-0000-000000000000"))
		{
			doShare(url, title, content, null);
		}
		else
		{
			// disable passes null so the bundled image is used, and available passes the remote
			// address on unchanged.
			new CheckUrlUtilRenJiao(img,
					new CheckUrlUtilRenJiao.CheckUrlCallBack()
			{
				
				@Override
				public void disable()
				{
					doShare(url, title, content, null);
				}
				
				@Override
				public void available()
				{
					doShare(url, title, content, img);
				}
			}).checkURL();
		}
	}
	
	private void doShare(final String url,final String title, final String content, final String img)
	{
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 分享标题
		oks.setTitle(title);
		// titleUrl是标题的网络链接
		// text是分享文本
		oks.setTitleUrl(url);
		oks.setText(content);
		
		// A null image means the bundled asset is copied out first, and the dialog gets the
		// configured local image path instead of a URL.
		if(UtilsRenJiao.isNull(img))
		{
			saveImg();
			oks.setImagePath(ConfigureRenJiao.file_dub_share_img);
		}
		else
		{
			oks.setImageUrl(img);
		}
		oks.setUrl(url);
		// 分享内容显示的名称
		oks.setSite(context.getResources().getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(url);
		oks.show(context);
	}
	
	private void saveImg()
	{
		File path = new File(ConfigureRenJiao.folder_Res);
		if (!path.exists())
			path.mkdirs();
		// Copies the asset share.png into folder_Res as share_v2.png, which is why the folder is
		// created just above.
		AssetsCopyerRenJiao.copy(context, "share.png", ConfigureRenJiao.folder_Res, "share_v2.png");
	}
}
