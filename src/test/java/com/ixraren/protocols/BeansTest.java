package com.ixraren.protocols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import com.ixraren.protocols.databean.epg.bean.CarouselProgramListBean;
import com.ixraren.protocols.databean.epg.bean.OTTCarouselProgramListBean;
import com.ixraren.protocols.databean.epg.bean.OTTWrapperBean;
import com.ixraren.protocols.databean.epg.bean.SNCarouselProgramListBean;
import com.ixraren.protocols.databean.epg.bean.SimpleVideoBean;
import com.ixraren.protocols.databean.epg.bean.WatchHistory;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The SDK's data beans: Parcel round trips, old-record cloning, current positions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BeansTest {

    private static SimpleVideoBean<String> program(String title) {
        SimpleVideoBean<String> bean = new SimpleVideoBean<>();
        bean.title = title;
        return bean;
    }

    /**
     * The parcel must be rewound to 0 after writing, or createFromParcel would start reading at
     * the end of the written data.
     */
    private static <T> T roundTrip(android.os.Parcelable bean, android.os.Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        bean.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        // The parcel goes back to the pool only after the copy has been read.
        parcel.recycle();
        return copy;
    }

    @Test
    public void carouselChannelListSurvivesParcel() {
        CarouselProgramListBean.DataBean channel = new CarouselProgramListBean.DataBean();
        channel.setTitle("CCTV-1");
        channel.setList(Collections.singletonList(program("news")));
        CarouselProgramListBean bean = new CarouselProgramListBean();
        bean.setData(Collections.singletonList(channel));
        // Position 0 selects the only channel. Both assertions reach it through getCurrentChannel
        // on the copy.
        bean.setCurrentChannelPos(0);

        CarouselProgramListBean copy = roundTrip(bean, CarouselProgramListBean.CREATOR);
        assertEquals("CCTV-1", copy.getCurrentChannel().getTitle());
        assertEquals("news", copy.getCurrentChannel().getCurrentProgram().title);
    }

    @Test
    public void ottProgramListSurvivesParcel() {
        OTTCarouselProgramListBean.DataBean data = new OTTCarouselProgramListBean.DataBean();
        data.setList(Collections.singletonList(program("news")));
        OTTCarouselProgramListBean bean = new OTTCarouselProgramListBean();
        bean.setData(data);
        bean.channelId = "101";
        bean.categoryPos = "2";
        bean.channelPos = "3";
        bean.channelTitle = "CCTV-1";

        OTTCarouselProgramListBean copy = roundTrip(bean, OTTCarouselProgramListBean.CREATOR);
        assertEquals("news", copy.getData().getCurrentProgram().title);
        // The four fields are joined so one assertion checks them all and shows every value when
        // it fails.
        assertEquals("101 2 3 CCTV-1", copy.channelId + " " + copy.categoryPos + " " + copy.channelPos + " " + copy.channelTitle);
    }

    @Test
    public void ottShownProgramCountsInsertedAds() {
        SimpleVideoBean<String> news = program("news");
        OTTWrapperBean ad = new OTTWrapperBean();
        ad.data = program("ad");
        OTTWrapperBean shown = new OTTWrapperBean();
        shown.data = news;
        OTTCarouselProgramListBean.DataBean data = new OTTCarouselProgramListBean.DataBean();
        data.setList(Collections.singletonList(news));
        // The ad wrapper sits ahead of the news wrapper, so the shown position (1) differs from
        // the program position (0).
        data.setWrapperData(Arrays.asList(ad, shown));
        data.setCurrentProgramPosition(0);
        data.setCurrentShowProgramPosition(1);

        // assertSame passes only for the news bean itself, taken from the wrapper at shown
        // position 1.
        assertSame(news, data.getCurrentShowProgram());
    }

    @Test
    public void oldHistoryWithoutSubIdKeepsLaterFields() {
        // This seven-argument record has no sub ID. The clone must still put each later value in
        // its own field. 10 and 20 differ, so swapping watch and total time fails.
        WatchHistory old = new WatchHistory("epg1", "name", "desc", 10, 20, "2024-01-01", "2024-01-02");

        WatchHistory copy = WatchHistory.cloneFormOldVersion(old);
        assertEquals("2024-01-01 2024-01-02 10 20", copy.getSaveDate() + " " + copy.getModifyDate() + " " + copy.getWatchTime() + " " + copy.getTotalTime());
    }

    @Test
    public void oldHistoryKeepsCollectionUpdating() {
        // The nine-argument record ends with the collection-updating flag set to true, and the
        // clone must keep it.
        WatchHistory old = new WatchHistory("epg1", "sub1", "name", "desc", 10, 20, "2024-01-01", "2024-01-02", true);

        assertTrue(WatchHistory.cloneFormOldVersion(old).isCollectionUpdating());
    }

    @Test
    public void snCurrentCategoryFollowsPosition() {
        SNCarouselProgramListBean.CataLinkCarouselsBean first = new SNCarouselProgramListBean.CataLinkCarouselsBean();
        SNCarouselProgramListBean.CataLinkCarouselsBean second = new SNCarouselProgramListBean.CataLinkCarouselsBean();
        SNCarouselProgramListBean bean = new SNCarouselProgramListBean();
        bean.setCataLinkCarousels(Arrays.asList(first, second));
        // Position 1 of two, so a getter that ignores the position and returns the first category
        // fails.
        bean.setCurrentCategoryPosition(1);

        assertSame(second, bean.getCurrentCategory());
    }
}
