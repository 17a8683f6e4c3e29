package com.ixraren.protocols.databean.epg.bean;

/**
 * The EPG data of one play: a VOD list, or one of the carousel models.
 */
public class VideoBean {
    /**
     * Each getter returns null for any model the data did not fill.
     */
    private ListVideoBean listVideoBean;
    private SNCarouselProgramListBean snCarouselProgramListBean;
    private CarouselProgramListBean carsouProgramListBean;
    private OTTCarouselChannelListBean ottCarsouChannelListBean;
    private SimpleVideoBean collectionBean;

    public ListVideoBean getListVideoBean() {
        return listVideoBean;
    }

    public SNCarouselProgramListBean getSnCarouselProgramListBean() {
        return snCarouselProgramListBean;
    }

    public CarouselProgramListBean getCarsouProgramListBean() {
        return carsouProgramListBean;
    }

    public OTTCarouselChannelListBean getOTTCarsouChannelListBean() {
        return ottCarsouChannelListBean;
    }

    /** 合集中选中的剧集 */
    public void setCollectionBean(SimpleVideoBean collectionBean) {
        // Stores the reference as given, and null clears the selection.
        this.collectionBean = collectionBean;
    }
}
