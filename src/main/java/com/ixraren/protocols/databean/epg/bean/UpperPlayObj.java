/*
 * Holds one play response: stream URLs keyed by definition, preview-image grid sizes, ids, timing
 * values and two logo descriptions. isProtationVideo is decided from pt, canTrail, videoType and
 * fdn. setInnerLogoObj checks each inner-logo ratio against the 0..1 range, falls back to
 * top-right defaults written into the same object, records whether the player supplied the logo,
 * and derives coverPostion. setInnerLogoObjIncludedPadding can then enlarge that logo to the
 * padded default size around its centre, so innerLogoObj must already be non-null when it runs.
 */
package com.ixraren.protocols.databean.epg.bean;

import android.text.TextUtils;

import com.ixraren.protocols.DataConfig;
import com.ixraren.protocols.databean.PlayURL;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.utils.LogUtils;

import java.io.Serializable;
import java.util.TreeMap;

public class UpperPlayObj implements Serializable {
	public String onePlayRequest;
	public String requestUrl;
	public String clid;
	public String vvid;
	public long delayTime; 
	public com.ixraren.protocols.error.Error error;
	public long result_code;
	public String urlType;
	public TreeMap<IPlayer.Definition,PlayURL> urls;
	/**
	 * Value 2 makes isProtationVideo return false, except on the videoType 3 path, where only fdn
	 * counts.
	 */
	public int canTrail;
	public int preImgRowNum;
	public int preImgColumnNum;
	public int preImgHeight;
	public int preImgInterval;
	public String id;
	public String collectionId;
	public String collectionTitle;
	public String sectionId;
	public String sectionTitle;
	public String vid;
	public String videoType;
	public long svrTime;
	/**
	 * Read only by isProtationVideo, and only when DataConfig.isOnePlayDefined is true.
	 */
	public int pt;
	public int duration;
	public int fdn;
	public String playXml;
	public Logo logo;
	public long startTime;
	public long endTime;
	public long fd;
	// 视频角标对象
	public InnerLogoObj innerLogoObj;
	// cover图标的postion
	public String coverPostion;
	/**
	 * 本地时间偏移量
	 */
	public long localTimeOffset;
	public long handle;


	/**
	 * Picks one of two rule sets from the global DataConfig.isOnePlayDefined flag. With the flag
	 * set, the result is true only for pt 1 with canTrail not 2, e.g. pt=1, canTrail=0 gives true.
	 * Without the flag, an empty or null videoType gives false, videoType "3" gives true only when
	 * fdn is 1, and any other number gives true unless canTrail is 2.
	 */
	public boolean isProtationVideo() {
		boolean isProtation = false;
		boolean isOnePlay = DataConfig.isOnePlayDefined;
		if (isOnePlay) {
			if (1 == pt && 2 != canTrail) {
				isProtation = true;
				return isProtation;
			}
			return isProtation;
		} else {
			if (TextUtils.isEmpty(videoType)) {
				return isProtation;
			}
			// A non-numeric videoType makes Integer.valueOf throw NumberFormatException out of
			// this method. The boxed result is unboxed here, so == compares numbers.
			if (Integer.valueOf(videoType) == 3) {
				if (fdn == 1) {
					isProtation = true;
					return isProtation;
				} else {
					return isProtation;
				}
			}
			if (canTrail != 2) {
				isProtation = true;
				return isProtation;
			} else {
				return isProtation;
			}
		}
	}

	/**
	 * Returns true when any of the four ratios lies outside the closed range 0..1, so 0 and 1
	 * themselves pass. A null argument throws NullPointerException.
	 */
	public boolean isPInnerLogoObjillegal(InnerLogoObj ilo) {
		return ilo.innerLogo_ax > 1 || ilo.innerLogo_ax < 0
				|| ilo.innerLogo_ay > 1 || ilo.innerLogo_ay < 0
				|| ilo.innerLogo_aheight > 1 || ilo.innerLogo_aheight < 0
				|| ilo.innerLogo_awidth > 1 || ilo.innerLogo_awidth < 0;
	}

	/**
	 * 默认innerlogo设置为右上角,铺底的时候这个图标的去除白边后的位置（默认统计为去除白色的空白边后的位置，比例不含有空白边）
	 */
	public InnerLogoObj setDefaultInnerLogo(InnerLogoObj ilo) {
		// The defaults are written into the passed object itself and that same reference is
		// returned; null comes back unchanged.
		if (ilo != null) {
			ilo.innerLogo_align = InnerLogoObj.INNERLOGO_ALIGN;
			ilo.innerLogo_ax = InnerLogoObj.DEFAULT_INNERLOGO_AX;
			ilo.innerLogo_ay = InnerLogoObj.DEFAULT_INNERLOGO_AY;
			ilo.innerLogo_awidth = InnerLogoObj.DEFAULT_INNERLOGO_AWIDTH;
			ilo.innerLogo_aheight = InnerLogoObj.DEFAULT_INNERLOGO_AHEIGHT;
		}
		return ilo;
	}

	public InnerLogoObj getInnerLogoObj() {
		return innerLogoObj;
	}

	// 将innerlogo调整为含白边的默认尺寸和位置
	public void setInnerLogoObjIncludedPadding() {
		// Rewrites the current logo in place through its own method and stores the returned
		// reference; a null innerLogoObj throws NullPointerException here.
		innerLogoObj = innerLogoObj.getInnerLogoObjIncludedPadding(innerLogoObj);
	}

	// 校验innerlogo，不合法时改用默认值
	public void setInnerLogoObj(InnerLogoObj innerlogoobj,boolean isPlayProvided) {
		// An illegal logo is not replaced by a new object: its fields are overwritten with the
		// defaults, so the caller's instance changes too. A null argument fails inside the check
		// before any field is assigned.
		if (isPInnerLogoObjillegal(innerlogoobj)) {
			LogUtils.d("UpperPlayObj", "InnerLogoObj is illegal");
			this.innerLogoObj = setDefaultInnerLogo(innerlogoobj);
		}else {
			this.innerLogoObj = innerlogoobj;
		}
		this.innerLogoObj.setPlayProvided(isPlayProvided);
		// 设置cover postion
		setCoverPostion(this.innerLogoObj);

	}

	/**
	 *  根据innerlogo的横向位置设置cover图标的postion
	 */
	private void setCoverPostion(InnerLogoObj innerLogoObj) {
		if (innerLogoObj.innerLogo_ax > 0 && innerLogoObj.innerLogo_ax < 0){//topleft
			coverPostion = InnerLogoObj.COVER_POSTION_TOP_LEFT;
		}else if (innerLogoObj.innerLogo_ax > 0 && innerLogoObj.innerLogo_ax < 1){//toprigt
			coverPostion = InnerLogoObj.COVER_POSTION_TOP_RIGHT;
		}

	}


	public static class InnerLogoObj {
		/**
		 * cover_postion
		 */
		public static String COVER_POSTION_TOP_LEFT = "topleft";
		public static String COVER_POSTION_TOP_RIGHT = "toprigt";

		public static double DEFAULT_INNERLOGO_AX = 0.81667;
		public static double DEFAULT_INNERLOGO_AY = 0.037;
		public static double DEFAULT_INNERLOGO_AHEIGHT = 0.094444;
		/**
		 * Evaluates to 0.1625 of the frame width.
		 */
		public static double DEFAULT_INNERLOGO_AWIDTH = 1.0 / 8.0 * 1.3;
		public static String INNERLOGO_ALIGN = "lefttop";

		private static double PADDING_X_OFFSET = 0.02083;
		private static double PADDING_Y_OFFSET = 0.037;// 20/540
		/**
		 * 含白边的innerlogo默认尺寸
		 */
		public static double DEFAULT_INNERLOGO_INCLUDEDPADDING_AHEIGHT = 0.1685;
		public static double DEFAULT_INNERLOGO_INCLUDEDPADDING_AWIDTH = 0.2042;

		public double innerLogo_ax;
		public double innerLogo_ay;
		public double innerLogo_aheight;
		public double innerLogo_awidth;
		public String innerLogo_align;
		public boolean isPlayProvided;

		/**
		 * isPlayProvided starts false until setPlayProvided is called.
		 */
		public InnerLogoObj(String align, double x, double y, double awidth,
				double aheight) {
			innerLogo_align = align;
			innerLogo_ax = x;
			innerLogo_ay = y;
			innerLogo_awidth = awidth;
			innerLogo_aheight = aheight;
		}

		/**
		 * 以原innerlogo的中心点为基准，将其改为含白边的默认尺寸并限制在画面内
		 */
		public InnerLogoObj getInnerLogoObjIncludedPadding(
				InnerLogoObj ilo) {

			if (ilo == null) {
				return ilo;
			}

			// Worked example with the unpadded defaults: centre x = 0.81667 + 0.1625/2 = 0.89792,
			// and x = 0.89792 - 0.08125 - 0.02083 = 0.79584. Since 0.79584 + 0.2042 exceeds 1, x
			// becomes 0.7958. Centre y = 0.037 + 0.047222 = 0.084222, so y comes out at about 0
			// and is set to 0 if rounding makes it negative.
			double x = 0;
			double y = 0;

			// 原始起点加上原始size的一半得到中心点
			double realInnerLogo_middle_x = ilo.innerLogo_ax
					+ ilo.innerLogo_awidth / 2;
			double realInnerLogo_middle_y = ilo.innerLogo_ay
					+ ilo.innerLogo_aheight / 2;

			// 中心点减去innerlogo默认尺寸的一半再减去一定的offset
			x = realInnerLogo_middle_x - DEFAULT_INNERLOGO_AWIDTH / 2
					- PADDING_X_OFFSET;
			y = realInnerLogo_middle_y - DEFAULT_INNERLOGO_AHEIGHT / 2
					- PADDING_Y_OFFSET;

			// 修正后的含白边的参数
			if ((x + DEFAULT_INNERLOGO_INCLUDEDPADDING_AWIDTH) > 1) {// 右端出界
				x = 1 - DEFAULT_INNERLOGO_INCLUDEDPADDING_AWIDTH;// 置于最右边
			} else if (x < 0) {
				x = 0;
			}

			if (y < 0) {// 上端出界
				y = 0;// 置于最上边
			} else if (y + DEFAULT_INNERLOGO_INCLUDEDPADDING_AHEIGHT > 1) {
				y = 1 - DEFAULT_INNERLOGO_INCLUDEDPADDING_AHEIGHT;
			}

			// The argument is mutated and returned, so the caller's reference and the result are
			// the same object. Width and height always become the padded defaults, whatever the
			// input size.
			ilo.innerLogo_ax = x;
			ilo.innerLogo_ay = y;
			ilo.innerLogo_awidth = DEFAULT_INNERLOGO_INCLUDEDPADDING_AWIDTH;
			ilo.innerLogo_aheight = DEFAULT_INNERLOGO_INCLUDEDPADDING_AHEIGHT;
			LogUtils.i("UpperPlayObj", "[getInnerLogoObjIncludedPadding][ilo]"+
						ilo.toString());
			return ilo;

		}

		public boolean isPlayProvided() {
			return isPlayProvided;
		}

		public void setPlayProvided(boolean playProvided) {
			isPlayProvided = playProvided;
		}

		@Override
		public String toString() {
			return "InnerLogoObj{" +
					"innerLogo_align=" + innerLogo_align +
					", innerLogo_ax=" + innerLogo_ax +
					", innerLogo_ay=" + innerLogo_ay +
					", innerLogo_awidth=" + innerLogo_awidth +
					", innerLogo_aheight=" + innerLogo_aheight +
					", isPlayProvided=" + isPlayProvided +
					'}';
		}
	}

	public void setLogo(Logo logo) {
		// 后台可能未给出logo相关内容时，临时按照我们的打底参数来
		if (logo == null) {
			// A fresh Logo is built on each null call, so this.logo is never null after setLogo
			// returns. Properties not set here keep whatever Logo's constructor gives them.
			this.logo = new Logo();
			this.logo.setAx(0.053);
			this.logo.setAy(0.0333);
			this.logo.setWidth(0.08);
			this.logo.setAlign("righttop");
		} else {
			this.logo = logo;
		}
	}

	@Override
	public String toString() {
		// Covers only the timing, fd and fdn values and the inner logo, and prints a placeholder
		// when innerLogoObj is null.
		return "startTime:" + startTime + ",endTime:"+endTime+",fd:"+fd
				+",fdn:"+fdn+",innerLogoObj:"+(innerLogoObj == null ? "innerLogoObj is null" : innerLogoObj.toString());
	}
}
