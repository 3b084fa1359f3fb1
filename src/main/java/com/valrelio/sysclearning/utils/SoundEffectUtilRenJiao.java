/*
 * Plays the sound paired with a module id, reading MODULAR_ID and MODULAR_SOUND as parallel arrays
 * by index; only the first match plays, and an unmatched id plays nothing.
 */
package com.valrelio.sysclearning.utils;

import android.content.Context;

/**
 * 音效工具类
 */
public class SoundEffectUtilRenJiao
{
	/**
	 * 设置各模块音效
	 * 
	 * @param context
	 * @param modularID
	 */
	public static void setModularSound(Context context, String modularID)
	{
		for (int i = 0; i < ConstantRenJiao.MODULAR_SOUND.length; i++)
		{
			if (modularID.trim().equals(ConstantRenJiao.MODULAR_ID[i]))
			{
				MediaPlayerUtilRenJiao.play(context, ConstantRenJiao.MODULAR_SOUND[i]);
				break;
			}
		}
	}
}
