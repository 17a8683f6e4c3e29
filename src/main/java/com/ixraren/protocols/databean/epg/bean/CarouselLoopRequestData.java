package com.ixraren.protocols.databean.epg.bean;

/**
 * 轮询节目单版本号，filled by Gson
 */
public class CarouselLoopRequestData {
}
