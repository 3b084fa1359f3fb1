/*
 * Reads a local XML file of button settings into DialogButtonConfigRenJiao objects sorted by id. A
 * pull parser walks the document. Each button start tag begins a new object whose id comes from
 * its first attribute, the width, height, x, y and soundpath children fill that object, and the
 * button end tag appends it. A null path or a missing file returns an empty list. A parse error
 * returns the buttons finished before it, sorted by sortBySortNum.
 */
package com.valrelio.sysclearning.utils;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.valrelio.sysclearning.bean.DialogButtonConfigRenJiao;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 解析本地XML文件，获取配置信息
 */
public class XmlOperateRenJiao
{
	private static final String TAG = "XmlOperate";
	
	public static List<DialogButtonConfigRenJiao> getDialogButtonConfigs(Context context, String xmlPath)
			throws IOException
	{
		List<DialogButtonConfigRenJiao> dialogButtonConfigs = new ArrayList<DialogButtonConfigRenJiao>();
		Log.e(TAG, "xmlPath: " + xmlPath);
		if (xmlPath != null)
		{
			File xmlFile = new File(xmlPath);
			DialogButtonConfigRenJiao dialogButtonConfig = new DialogButtonConfigRenJiao();
			if (xmlFile.exists())
			{
				InputStream in = null;
				try
				{
					in = new FileInputStream(xmlPath);
					
					XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
					factory.setNamespaceAware(true);
					XmlPullParser xpp = Xml.newPullParser();
					xpp.setInput(in, "utf-8");
					
					int eventType = xpp.getEventType();
					while (eventType != XmlPullParser.END_DOCUMENT)
					{
						switch (eventType)
						{
						// 文档开始事件,可以进行数据初始化处理
							case XmlPullParser.START_DOCUMENT:
								dialogButtonConfigs = new ArrayList<DialogButtonConfigRenJiao>();
								break;
							
							// 开始元素事件
							case XmlPullParser.START_TAG:
								String tagName = xpp.getName();
								if ("button".equals(tagName))
								{
									dialogButtonConfig = new DialogButtonConfigRenJiao();
									// The first attribute is used whatever its name. A missing or
									// non-numeric value throws and ends the parse.
									dialogButtonConfig.setId(Integer.parseInt(xpp.getAttributeValue(0).trim()));
								}
								else if ("width".equals(tagName))
								{
									// nextText reads the text and moves to the end tag. A child
									// outside any button fills the object made before the loop,
									// and that object is never added.
									dialogButtonConfig.setWidth(Float
											.parseFloat(xpp
													.nextText()
													.trim()));
								}
								else if ("height".equals(tagName))
								{
									dialogButtonConfig.setHeight(Float
											.parseFloat(xpp
													.nextText()
													.trim()));
								}
								else if ("x".equals(tagName))
								{
									dialogButtonConfig.setcX(Float.parseFloat(xpp.nextText().trim()));
								}
								else if ("y".equals(tagName))
								{
									dialogButtonConfig.setcY(Float.parseFloat(xpp.nextText().trim()));
								}
								else if ("soundpath".equals(tagName))
								{
									dialogButtonConfig.setSoundFilePath(xpp.nextText().trim());
								}
								break;
							
							// 结束元素事件
							case XmlPullParser.END_TAG:
								if ("button".equals(xpp.getName()))
								{
									// The next button start tag creates a new object, so each
									// added entry keeps its own values.
									dialogButtonConfigs.add(dialogButtonConfig);
								}
								break;
						}
						eventType = xpp.next();
					}
					
					if (in != null)
					{
						in.close();
					}
				}
				catch (Exception e)
				{
					if (in != null)
					{
						// close can itself throw IOException here, which is why the method
						// declares it.
						in.close();
					}
					e.printStackTrace();
				}
			}
		}
		return sortBySortNum(dialogButtonConfigs);
	}
	
	/**
	 * 按id对按钮配置进行排序
	 * 
	 * @param list
	 * @return
	 */
	public static List<DialogButtonConfigRenJiao> sortBySortNum(List<DialogButtonConfigRenJiao> list)
	{
		// This is a bubble sort in place. Each pass moves the largest remaining id to the end: ids
		// 3, 1, 2 become 1, 3, 2, then 1, 2, 3. Only a strictly greater id swaps, so equal ids
		// keep their file order, and the same list is returned.
		for (int i = 0; i < list.size(); i++)
		{
			for (int j = 0; j < list.size() - i - 1; j++)
			{
				if (list.get(j).getId() > list
						.get(
								j + 1)
						.getId())
				{
					DialogButtonConfigRenJiao temp = list.get(j);
					list.set(j, list
							.get(
									j + 1));
					list.set(j + 1, temp);
				}
			}
		}
		return list;
	}
	
}
