package com.ixraren.protocols.databean.epg.bean;

import java.util.List;

/**
 * EPG详情的节目结构（v -> video_list -> playlink2）
 */
public class EpgVideoBean {
    private VBean v;

    public void setV(VBean v) {
        this.v = v;
    }

    public static class VBean {
        private String title;
        private String vid;
        private VideoListBean video_list;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setVid(String vid) {
            this.vid = vid;
        }

        public void setVideo_list(VideoListBean video_list) {
            this.video_list = video_list;
        }

        public static class VideoListBean {
            private boolean playlink2islist;
            private String playlink2;
            /**
             * playlink2 and listPlaylink2 are set independently. The playlink2islist flag is not
             * kept in step by these setters.
             */
            private List<Playlink2Bean> listPlaylink2;

            /**
             * This setter has a lower-case p after "set", unlike the others, and callers must use
             * that exact name.
             */
            public void setplaylink2islist(boolean playlink2islist) {
                this.playlink2islist = playlink2islist;
            }

            public void setPlaylink2(String playlink2) {
                this.playlink2 = playlink2;
            }

            public void setListPlaylink2(List<Playlink2Bean> listPlaylink2) {
                this.listPlaylink2 = listPlaylink2;
            }

            public static class Playlink2Bean {
                private AttributesBean _attributes;

                /**
                 * The given object is stored as is. Its title, id and imgurl are the only fields
                 * kept per entry.
                 */
                public void set_attributes(AttributesBean attributes) {
                    this._attributes = attributes;
                }

                public static class AttributesBean {
                    private String title;
                    private String id;
                    private String imgurl;

                    public void setTitle(String title) {
                        this.title = title;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }

                    public void setImgurl(String imgurl) {
                        this.imgurl = imgurl;
                    }
                }
            }
        }
    }
}
