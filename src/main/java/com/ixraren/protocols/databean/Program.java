/*
 * Holds one media entry: URL, start offset, URL type, definition ft (default 4), and a source type
 * kept private behind a setter and getter.
 */
package com.ixraren.protocols.databean;

public class Program {
    public static final int PPTV = 0;
    public static final int PPTV_AD = 1;
    public static final int OTHER = 2;
    private int sourceType; //0:PPTV ,1:PPTV_AD , 2:OTHER

    public int ft = 4;
    public String url;
    public int startOffset;
    public int urlType; // 0:url = apk , default:url = 0

    public void setSourceType(int type){
        sourceType = type;
    }

    public int getSourceType() {
        return sourceType;
    }
}
