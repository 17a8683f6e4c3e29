package com.ixraren.protocols.databean.epg.bean;

import java.util.List;

/**
 * OTT轮播频道列表（分类-频道-节目单），filled by Gson
 */
public class OTTCarouselChannelListBean {
    /**
     * Null when the response has no data key.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<CategoryBean> list;
        /**
         * Starts at 0 unless set, so the first category is current by default.
         */
        private int currentCategoryPosition;

        public List<CategoryBean> getList() {
            return list;
        }

        public void setCurrentCategoryPosition(int position) {
            currentCategoryPosition = position;
        }

        public CategoryBean getCurrentCategory() {
            // The position must be a valid index of list, or get throws IndexOutOfBoundsException;
            // a null list throws NullPointerException.
            return list.get(currentCategoryPosition);
        }

        public static class CategoryBean {
            private int category_id;
            private List<ListBean> list_channel;
            private int currentChannelPos;

            public int getCategory_id() {
                return category_id;
            }

            public List<ListBean> getList_channel() {
                return list_channel;
            }

            public void setCurrentChannelPos(int position) {
                currentChannelPos = position;
            }

            public ListBean getCurrentChannel() {
                // Same rule as getCurrentCategory: the position must index into list_channel.
                return list_channel.get(currentChannelPos);
            }

            public static class ListBean {
                private int channel_id;
                private String channel_title;
                private OTTCarouselProgramListBean carsoulProgramListBean;

                public int getChannel_id() {
                    return channel_id;
                }

                public String getChannel_title() {
                    return channel_title;
                }

                public OTTCarouselProgramListBean getCarsoulProgramListBean() {
                    return carsoulProgramListBean;
                }

                /** 频道节目单中当前时间的节目 */
                public SimpleVideoBean getCurrentProgram() {
                    // Throws NullPointerException if carsoulProgramListBean or its data is null.
                    return carsoulProgramListBean.getData().getCurrentProgram();
                }
            }
        }
    }
}
