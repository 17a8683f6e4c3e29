/*
 * Turns three XML responses (version details, a channel list and a programme guide) into bean
 * objects, using a pull parser reading the stream as UTF-8. Each method steps through events until
 * END_DOCUMENT and fills fields from tag text or attributes on START_TAG; for channels and guide
 * items, it links child objects into their parents on END_TAG. Tag names are matched
 * case-insensitively. Every exception is printed and swallowed, so callers get whatever was built
 * before the failure instead of an exception.
 */
package com.allavan.tv.utils;

import com.allavan.tv.bean.ChannelEpgInfo;
import com.allavan.tv.bean.ChannelEpgItemInfo;
import com.allavan.tv.bean.ChannelInfo;
import com.allavan.tv.bean.ChannelListInfo;
import com.allavan.tv.bean.Item_tn;
import com.allavan.tv.bean.VersionInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * @Title: PullParser.java
 * @Description: 解析xml返回的各种信息
 */
public class PullParser {

	/**
	 * 解析版本信息xml的内容
	 * @param is  xml文件输入流
	 * @return  返回解析完成的VersionInfo对象供使用
	 */
	public VersionInfo parserVersionInfo(InputStream is){
		// Remains null if the parser cannot be created or given the stream.
		VersionInfo versioninfo = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(is, "utf-8");
			int eventCode = parser.getEventType();
			// Events other than the three named start tags are ignored, so unknown elements do not
			// stop parsing.
			while(eventCode != XmlPullParser.END_DOCUMENT){
				switch(eventCode){
					case XmlPullParser.START_DOCUMENT :
						versioninfo = new VersionInfo();
						break;
					case XmlPullParser.START_TAG :
						if(parser.getName().equalsIgnoreCase("version")){
							// For version, ip and timestamp the value is the element text: next()
							// moves onto the text event, and the loop's own next() then steps on
							// to the end tag.
							eventCode = parser.next();
							versioninfo.setVersion(parser.getText());
						}else if(parser.getName().equalsIgnoreCase("ip")){
							eventCode = parser.next();
							versioninfo.setIp(parser.getText());
						}else if(parser.getName().equalsIgnoreCase("timestamp")){
							eventCode = parser.next();
							versioninfo.setTimestamp(parser.getText());
							
						}
						break;
					case XmlPullParser.END_TAG :
						break;
					default:
						break;
				}
				eventCode = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return versioninfo;
		
	}
	
	/**
	 * 解析频道列表xml的内容
	 * @param is  xml文件输入流
	 * @return  返回包含两个Object的数组供使用，数组[0]是ChannelListInfo，为频道列表的头信息
	 * 											数组[1]是List<ChannelInfo>集合，为频道列表内的具体频道信息
	 */
	public Object[] parserChannelInfo(InputStream is){
		
		// Slot 0 receives the ChannelListInfo and slot 1 the List<ChannelInfo>, both only after
		// the whole document parses; on any exception both slots stay null.
		Object[] list_arrayObjs = new Object[2];
		
		List<ChannelInfo> channelInfos_list = new ArrayList<ChannelInfo>();
		ChannelInfo channelInfo = null;
		List<Item_tn> item_list = null;
		Item_tn item_tn = null;
		ChannelListInfo channelListInfo = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(is, "utf-8");
			int eventCode = parser.getEventType();
			while(eventCode != XmlPullParser.END_DOCUMENT){
				switch(eventCode){
					case XmlPullParser.START_DOCUMENT :
						channelListInfo = new ChannelListInfo();
						channelInfos_list.clear();
						break;
					case XmlPullParser.END_DOCUMENT :
						item_list.clear();
						item_list = null;
						break;
					case XmlPullParser.START_TAG :
						if(parser.getName().equalsIgnoreCase("header")){
							// Header attributes are copied as they are; getAttributeValue gives
							// null for any attribute missing from the tag.
							channelListInfo.setTitle(parser.getAttributeValue(null, "title"));
							channelListInfo.setClasses(parser.getAttributeValue(null, "classes"));
							channelListInfo.setServer(parser.getAttributeValue(null, "server"));
							channelListInfo.setSrc(parser.getAttributeValue(null, "src"));
							channelListInfo.setToken(parser.getAttributeValue(null, "token"));
							channelListInfo.setVars(parser.getAttributeValue(null, "vars"));
							
						}else if(parser.getName().equalsIgnoreCase("channel")){
							
							// Each channel tag starts a fresh ChannelInfo and a fresh item list,
							// so items are grouped by the channel they appear in.
							channelInfo = new ChannelInfo();
							item_list = new ArrayList<Item_tn>();
							
							channelInfo.setId(parser.getAttributeValue(null, "id"));
							channelInfo.setCid(parser.getAttributeValue(null, "cid"));
							channelInfo.setName(parser.getAttributeValue(null, "name"));
							channelInfo.setPid(parser.getAttributeValue(null, "pid"));
							channelInfo.setIcon(parser.getAttributeValue(null, "icon"));
							channelInfo.setEpg(parser.getAttributeValue(null, "epg"));
							channelInfo.setCdnlive(parser.getAttributeValue(null, "cdnlive"));
							channelInfo.setReplay(parser.getAttributeValue(null, "replay"));
							channelInfo.setTn(parser.getAttributeValue(null, "tn"));
							
						}else if(parser.getName().equalsIgnoreCase("item")){
							
							// An item is only built here; it joins item_list at its end tag.
							item_tn = new Item_tn();
							item_tn.setName(parser.getAttributeValue(null, "name"));
							item_tn.setTn(parser.getAttributeValue(null, "tn"));
							item_tn.setSid(parser.getAttributeValue(null, "sid"));
							item_tn.setOs(parser.getAttributeValue(null, "os"));
							item_tn.setPlayurl(parser.getAttributeValue(null, "playurl"));
							item_tn.setVid(parser.getAttributeValue(null, "vid"));
						}
						break;
					case XmlPullParser.END_TAG :
						// End tags complete the nesting: for a channel holding two item elements,
						// the two item end tags add two Item_tn entries to item_list. The channel
						// end tag then attaches that list and appends the channel, keeping
						// document order.
						if(parser.getName().equalsIgnoreCase("channel")){
							channelInfo.setItem_tns(item_list);
							channelInfos_list.add(channelInfo);
						}else{
							if(parser.getName().equalsIgnoreCase("item")){
								item_list.add(item_tn);
							}
						}
						break;
					default:
						break;
				}
				eventCode = parser.next();
			}
			list_arrayObjs[0] = channelListInfo;
			list_arrayObjs[1] = channelInfos_list;
			
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return list_arrayObjs;
		
	}
	
	
	/**
	 * 解析节目时间表xml的内容
	 * @param is  xml文件输入流
	 * @return  返回ChannelEpgInfo供使用
	 */
	public ChannelEpgInfo parserEpgInfo(InputStream is) {
		
		// Returns null if the parser cannot be set up; on a later parse error, the partly filled
		// object is returned instead.
		ChannelEpgInfo channelEpgInfo = null;
		ChannelEpgItemInfo epgItemInfo = null;
		List<ChannelEpgItemInfo> epgItemInfo_list = null;
		
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(is, "utf-8");
			int eventCode = parser.getEventType();
			while(eventCode != XmlPullParser.END_DOCUMENT){
				switch(eventCode){
					case XmlPullParser.START_DOCUMENT :
						channelEpgInfo = new ChannelEpgInfo();
						epgItemInfo_list = new ArrayList<ChannelEpgItemInfo>();
						break;
					case XmlPullParser.END_DOCUMENT :
						break;
					case XmlPullParser.START_TAG :
						if(parser.getName().equalsIgnoreCase("header")){
							// nowPlay and nextPlay are the titles LoadEpgTask displays; a missing
							// attribute is stored as null, and the view then keeps its text.
							channelEpgInfo.setNowPlay(parser.getAttributeValue(null, "nowPlay"));
							channelEpgInfo.setNextPlay(parser.getAttributeValue(null, "nextPlay"));
						}else if(parser.getName().equalsIgnoreCase("item")){
							epgItemInfo = new ChannelEpgItemInfo();
							epgItemInfo.setPlayTime(parser.getAttributeValue(null, "playTime"));
							epgItemInfo.setTvProgram(parser.getAttributeValue(null, "tvProgram"));
						}
						break;
					case XmlPullParser.END_TAG :
						if(parser.getName().equalsIgnoreCase("item")){
							epgItemInfo_list.add(epgItemInfo);
						}else if(parser.getName().equalsIgnoreCase("content")){
							// The collected items are set on the result only when a content
							// element closes; without one, they are never attached even if items
							// were parsed.
							channelEpgInfo.setContentList(epgItemInfo_list);
						}
						break;
					default:
						break;
				}
				eventCode = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return channelEpgInfo;
	}
}
