package com.ixraren.protocols.databean.epg.bean;

import java.util.List;

/**
 * OTT节目详情，filled by Gson: field names are the JSON keys
 */
public class EpgVideoBeanUpdate {
    /**
     * Gson leaves data null when the JSON has no data key, so check getData before use.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * sectionId is public and has no getter, unlike the other fields. All names here are the
         * JSON keys.
         */
        public String sectionId;
        private String third_id;
        private String title;
        private String vt;
        private String program_type;
        private String tags;
        /**
         * Every value is kept as a string, including episode_number and vs_value. Parse them where
         * a number is needed.
         */
        private String content;
        private String episode_number;
        private String vs_value;
        private String vs_title;
        private String img_v_url;
        /**
         * This is null when list_series is absent. The getter returns the list itself, so changes
         * to it change this bean.
         */
        private List<SeriesBean> list_series;

        public String getThird_id() {
            return third_id;
        }

        public String getTitle() {
            return title;
        }

        public String getVt() {
            return vt;
        }

        public String getProgram_type() {
            return program_type;
        }

        public String getTags() {
            return tags;
        }

        public String getContent() {
            return content;
        }

        public String getEpisode_number() {
            return episode_number;
        }

        public String getVs_value() {
            return vs_value;
        }

        public String getVs_title() {
            return vs_title;
        }

        public String getImg_v_url() {
            return img_v_url;
        }

        public List<SeriesBean> getList_series() {
            return list_series;
        }

        /**
         * Each entry of list_series keeps id and third_id as separate fields.
         */
        public static class SeriesBean {
            private String third_id;
            private String id;
            private String ep_title;
            private String title;
            private String img_v_url;
            private String date;
            private String img_payment_cornermark_url;

            public String getThird_id() {
                return third_id;
            }

            public String getId() {
                return id;
            }

            public String getEp_title() {
                return ep_title;
            }

            public String getTitle() {
                return title;
            }

            public String getImg_v_url() {
                return img_v_url;
            }

            public String getDate() {
                return date;
            }

            public String getImg_payment_cornermark_url() {
                return img_payment_cornermark_url;
            }
        }
    }
}
