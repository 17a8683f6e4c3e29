package com.ixraren.ottplayer.entity.play;

import com.ixraren.protocols.databean.epg.bean.UpperPlayObj;

/**
 * 视频角标默认值，used when the play data gives no logo
 */
public class InnerLogoObj {
    /**
     * Every field starts at UpperPlayObj's default, so a new instance is the fallback logo layout.
     */
    public String align = UpperPlayObj.InnerLogoObj.INNERLOGO_ALIGN;
    public double innerLogo_ax = UpperPlayObj.InnerLogoObj.DEFAULT_INNERLOGO_AX;
    public double innerLogo_ay = UpperPlayObj.InnerLogoObj.DEFAULT_INNERLOGO_AY;
    public double innerLogo_awidth = UpperPlayObj.InnerLogoObj.DEFAULT_INNERLOGO_AWIDTH;
    public double innerLogo_aheight = UpperPlayObj.InnerLogoObj.DEFAULT_INNERLOGO_AHEIGHT;
}
