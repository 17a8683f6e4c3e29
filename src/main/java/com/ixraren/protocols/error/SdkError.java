package com.ixraren.protocols.error;

/**
 * Error reported to the app with a failed play, as type, url step and the real code.
 */
public class SdkError {
    public Type code_type;
    public String urlEnum;
    public int code_real;
    public String serverCode;
    public String msg;
    public String code_player;

    /**
     * For example an api error of step P1 with code 131 gives "[TYPE_API][P1][131]msg".
     */
    public String getErrorMsg() {
        // When code_player is set it replaces code_real in the message, and serverCode is never
        // included.
        return "[" + code_type + "][" + urlEnum + "][" + (code_player != null ? code_player : String.valueOf(code_real)) + "]" + msg;
    }
}
