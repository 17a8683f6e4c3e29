package com.ixraren.protocols.databean.epg.bean;

import java.util.List;

/**
 * OnePlay接口返回的播放数据，filled by Gson: field names are the JSON keys.
 */
public class OnePlayData {
    /**
     * Gson matches these names to the JSON keys, so a renamed field is silently left at 0 or null,
     * just as a missing key is.
     */
    private int code;
    private String message;
    private ServiceInfoBean serviceInfo;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ServiceInfoBean getServiceInfo() {
        return serviceInfo;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Only ts is mapped; Gson skips every other key of serviceInfo.
     */
    public static class ServiceInfoBean {
        private long ts;

        public long getTs() {
            return ts;
        }
    }

    /**
     * Any nested bean is null when its key is absent, so callers must check each level before they
     * go down, as in getData().getProgram().getMedia().
     */
    public static class DataBean {
        private ProgramBean program;

        public ProgramBean getProgram() {
            return program;
        }

        /**
         * start, end and the media startTime and endTime are kept as sent; nothing here converts
         * their units or checks that end is after start.
         */
        public static class ProgramBean {
            private long id;
            private long start;
            private long end;
            private long cataId;
            private long hjId;
            private PayBean pay;
            private MediaBean media;

            public long getId() {
                return id;
            }

            public long getStart() {
                return start;
            }

            public long getEnd() {
                return end;
            }

            public long getCataId() {
                return cataId;
            }

            public long getHjId() {
                return hjId;
            }

            public PayBean getPay() {
                return pay;
            }

            public MediaBean getMedia() {
                return media;
            }

            public static class PayBean {
                private long fd;
                private int pt;
                /**
                 * canTrail stays the raw string and is not parsed into a boolean.
                 */
                private String canTrail;

                public long getFd() {
                    return fd;
                }

                public int getPt() {
                    return pt;
                }

                public String getCanTrail() {
                    return canTrail;
                }
            }

            /**
             * mediaType and duration are ints, so a JSON value outside int range makes Gson fail
             * the whole parse.
             */
            public static class MediaBean {
                private int mediaType;
                private int duration;
                private long startTime;
                private long endTime;
                private List<PointBean> point;
                private InnerLogoBean innerLogo;
                private ResourceInfoBean resourceInfo;
                private ResourceBean resource;

                public int getMediaType() {
                    return mediaType;
                }

                public int getDuration() {
                    return duration;
                }

                public long getStartTime() {
                    return startTime;
                }

                public long getEndTime() {
                    return endTime;
                }

                public List<PointBean> getPoint() {
                    return point;
                }

                public InnerLogoBean getInnerLogo() {
                    return innerLogo;
                }

                public ResourceInfoBean getResourceInfo() {
                    return resourceInfo;
                }

                public ResourceBean getResource() {
                    return resource;
                }

                /**
                 * Has no fields, so Gson skips every key of each point and only the number of
                 * points in the list is kept.
                 */
                public static class PointBean {
                }

                /**
                 * Values are doubles here, while LogoCover holds floats; align stays the raw
                 * string.
                 */
                public static class InnerLogoBean {
                    private String align;
                    private double ax;
                    private double ay;
                    private double width;
                    private double height;

                    public String getAlign() {
                        return align;
                    }

                    public double getAx() {
                        return ax;
                    }

                    public double getAy() {
                        return ay;
                    }

                    public double getWidth() {
                        return width;
                    }

                    public double getHeight() {
                        return height;
                    }
                }

                public static class ResourceInfoBean {
                    private List<ItemBeanX> item;

                    public List<ItemBeanX> getItem() {
                        return item;
                    }

                    /**
                     * The X suffix keeps this name apart from the two ItemBean classes under
                     * resource.
                     */
                    public static class ItemBeanX {
                        private int ft;
                        private String format;
                        private String rid;
                        private int bitrate;
                        private int width;
                        private int height;
                        private String mt;
                        private int vip;
                        private int watch;
                        private int drm;

                        public int getFt() {
                            return ft;
                        }

                        public String getFormat() {
                            return format;
                        }

                        public String getRid() {
                            return rid;
                        }

                        public int getBitrate() {
                            return bitrate;
                        }

                        public int getWidth() {
                            return width;
                        }

                        public int getHeight() {
                            return height;
                        }

                        public String getMt() {
                            return mt;
                        }

                        public int getVip() {
                            return vip;
                        }

                        public int getWatch() {
                            return watch;
                        }

                        public int getDrm() {
                            return drm;
                        }
                    }
                }

                public static class ResourceBean {
                    /**
                     * Either vod2 or stream may be null, depending on what the response filled.
                     */
                    private Vod2Bean vod2;
                    private StreamBean stream;

                    public Vod2Bean getVod2() {
                        return vod2;
                    }

                    public StreamBean getStream() {
                        return stream;
                    }

                    public static class Vod2Bean {
                        private List<ItemBean> item;

                        public List<ItemBean> getItem() {
                            return item;
                        }

                        public static class ItemBean {
                            private DtBean dt;
                            private DrmBean drm;

                            public DtBean getDt() {
                                return dt;
                            }

                            public DrmBean getDrm() {
                                return drm;
                            }

                            /**
                             * Here sh, st and bh are plain strings, while in the Live2 DtBean sh
                             * and bh are objects with a content key; Gson fails the whole parse if
                             * a response sends the other form.
                             */
                            public static class DtBean {
                                private String sh;
                                private String st;
                                private String bh;
                                private int bwt;

                                public String getSh() {
                                    return sh;
                                }

                                public String getSt() {
                                    return st;
                                }

                                public String getBh() {
                                    return bh;
                                }

                                public int getBwt() {
                                    return bwt;
                                }
                            }

                            /**
                             * Null when the item has no drm key.
                             */
                            public static class DrmBean {
                                private String contentId;
                                private String token;

                                public String getContentId() {
                                    return contentId;
                                }

                                public String getToken() {
                                    return token;
                                }
                            }
                        }
                    }

                    public static class StreamBean {
                        private Live2Bean live2;

                        public Live2Bean getLive2() {
                            return live2;
                        }

                        public static class Live2Bean {
                            private List<ItemBean> item;

                            public List<ItemBean> getItem() {
                                return item;
                            }

                            /**
                             * Shares its simple name with Vod2Bean.ItemBean, so refer to it
                             * through Live2Bean to get the right one.
                             */
                            public static class ItemBean {
                                private DtBean dt;

                                public DtBean getDt() {
                                    return dt;
                                }

                                public static class DtBean {
                                    private ContentBean sh;
                                    private String st;
                                    private int bwt;
                                    private ContentBean bh;

                                    public ContentBean getSh() {
                                        return sh;
                                    }

                                    public String getSt() {
                                        return st;
                                    }

                                    public int getBwt() {
                                        return bwt;
                                    }

                                    public ContentBean getBh() {
                                        return bh;
                                    }

                                    /**
                                     * Only content is mapped; Gson drops any other keys of sh and
                                     * bh.
                                     */
                                    public static class ContentBean {
                                        private String content;

                                        public String getContent() {
                                            return content;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
