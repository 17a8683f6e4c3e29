/*
 * Keeps the SDK authentication result and answers permission, play-parameter and decryption
 * requests from it. On success, doAuths stores the AuthBean from Authenticate in a static field.
 * onAuthResult, getPlayParams, getCatagoryId, getImageCode, hasSdkAuthed and desToStr all read
 * that field, so they depend on a prior successful doAuths, and most of them throw
 * PlayErrorException until then. doAuthNew signs the same fields and sends them through
 * SenderManager, but its result goes only to the given callback and listener and never sets that
 * field.
 */
package com.ixraren.ottplayer.api.auth;

import com.ixraren.ottplayer.epg.data.remote.RemoteDataReaderListener;
import com.ixraren.protocols.databean.AuthBean;
import com.ixraren.protocols.databean.AuthBeanNew;
import com.ixraren.protocols.exception.PlayErrorException;
import com.ixraren.protocols.iplayer.OnAuthCallback;
import com.ixraren.protocols.iplayer.OnAuthListener;
import com.ixraren.protocols.sender.ErrorResponseModel;
import com.ixraren.protocols.sender.HttpSenderCallback;
import com.ixraren.protocols.sender.SenderManager;
import com.ixraren.protocols.utils.DesUtil;
import com.ixraren.protocols.utils.LogUtils;
import org.apache.commons.codec.digest.HmacUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 第三方鉴权工具
 */
public class ThirdProofUtils {

    /**
     * Selectors for onAuthResult; each one picks a single permission flag of the stored config.
     */
    public static final int OTT_SDK_LOOP = 0;
    public static final int OTT_SDK_VOD_LIVE = 1;
    public static final int OTT_SDK_BIP = 2;
    public static final int OTT_SDK_QOS = 3;
    public static final int OTT_SDK_SHOP = 4;

    /**
     * Created on first use by getThirdProof and cleared by release; authBean is static, so a new
     * instance still sees the earlier auth result.
     */
    private static ThirdProofUtils instance;
    private RemoteDataReaderListener remoteDataReaderListener;
    private Authenticate authenticate;
    /**
     * Static, so it survives release; it is written from Authenticate's worker thread when auth
     * succeeds.
     */
    private static AuthBean authBean;

    private ThirdProofUtils() {
    }

    public static ThirdProofUtils getThirdProof() {
        // Returns the same instance until release clears the reference.
        if (instance == null) {
            instance = new ThirdProofUtils();
        }
        return instance;
    }

    public void release() {
        if (instance != null) {
            instance = null;
        }
    }

    public void doAuthNew(String sourceId, String channelKey, String ssgwChannel, String secret, final OnAuthListener listener, final OnAuthCallback callback) {
        // Builds the signature the same way Authenticate.setHeaders does: key names and values
        // joined in the order channelKey, source, ssgw-channel, ssgw-timestamp, then HMAC-SHA1 hex
        // with secret, keeping the unsigned text if hashing throws. A successful bean goes to
        // callback and listener without being stored in authBean, so hasSdkAuthed and the getters
        // still report no auth.
        String ssgwTimestamp = String.valueOf(System.currentTimeMillis());

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("channelKey")
                .append(channelKey)
                .append("source")
                .append(sourceId)
                .append("ssgw-channel")
                .append(ssgwChannel)
                .append("ssgw-timestamp")
                .append(ssgwTimestamp);

        String signBeforeEncrypt = stringBuilder.toString();
        LogUtils.d("test","Authenticate sign is " + signBeforeEncrypt);

        String signAfterEncrypt = signBeforeEncrypt;
        try {
            signAfterEncrypt = HmacUtils.hmacSha1Hex(secret,signBeforeEncrypt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        SenderManager.getTvSportsSender().doSDKAuth(new HttpSenderCallback() {
            @Override
            public void onSuccess(Object data) {
                notifyAuthSuccess((AuthBeanNew) data);
            }

            public void notifyAuthSuccess(AuthBeanNew bean) {
                // A null bean produces no callback at all, neither success nor error.
                if (bean != null) {
                    if (callback != null) {
                        callback.onAuthSuccessCallback(bean);
                    }
                    if (listener != null) {
                        listener.onAuthSuccess(200,"认证成功");
                    }
                }
            }

            @Override
            public void onFail(ErrorResponseModel errorResponseModel) {
                // Errors go only to listener; callback is called only on success.
                if (listener != null) {
                    listener.onAuthError(errorResponseModel.code, errorResponseModel.message);
                }
            }
        },ssgwChannel, ssgwTimestamp, signAfterEncrypt, sourceId, channelKey);

    }

    public boolean doAuths(String sourceId, String channelKey, String ssgwChannel,String secret, final OnAuthListener listener, final OnAuthCallback callback) {
        // Wraps the caller's listener and callback in a RemoteDataReaderListener and starts the
        // request. The method returns true as soon as the request thread is started, not when auth
        // succeeds, so the outcome must come from the callbacks. An empty source or channelKey
        // makes Authenticate throw PlayParameterErrorException out of this call.
        remoteDataReaderListener = new RemoteDataReaderListener() {
            @Override
            public void querySucceed(Object data, String json) {
                // authBean is stored before the callbacks run, so code in onAuthSuccessCallback
                // can already use the getters.
                authBean = (AuthBean) data;
                if (callback != null) {
                    callback.onAuthSuccessCallback(data);
                }
                if (listener != null) {
                    listener.onAuthSuccess(200, "认证成功");
                }
            }

            @Override
            public void queryFailed(int code, String msg, String extra) {
                LogUtils.i("PLAYER--", "[ThirdProofUtils][doAuths][queryFailed] code = " + code + "  msg = " + msg);
                if (listener != null) {
                    listener.onAuthError(code, msg);
                }
            }
        };

        // Each auth gets its own Authenticate, so its result reaches this call's listener.
        authenticate = new Authenticate(remoteDataReaderListener);
        authenticate.doAuth(sourceId, channelKey, ssgwChannel, secret);

        return true;
    }

    /**
     * 各获取认证状态
     *
     * @return 验证类型状态标签
     * @throws PlayErrorException if authBean = null.
     */
    public boolean onAuthResult(int resultType) throws PlayErrorException {
        LogUtils.i("PLAYER--", "[ThirdProofUtils][onAuthResult] methodType = " + resultType);
        // Throws until a doAuths success has stored authBean.
        if (authBean == null) {
            throw new PlayErrorException("It must be verified before playing");
        }
        // Each selector compares its flag with 1, so only the value 1 grants; for example
        // OTT_SDK_BIP with permission_bip 1 returns true, and with 0 or 2 returns false. An
        // unknown resultType falls through to false.
        switch (resultType) {
            case OTT_SDK_LOOP:
                return authBean.configBean.permission_loop == 1;
            case OTT_SDK_VOD_LIVE:
                return authBean.configBean.permission_vod_live == 1;
            case OTT_SDK_BIP:
                return authBean.configBean.permission_bip == 1;
            case OTT_SDK_QOS:
                return authBean.configBean.permission_qos == 1;
            case OTT_SDK_SHOP:
                return authBean.configBean.permission_shop == 1;
            default:
                break;
        }
        return false;
    }

    /**
     * 获取鉴权成功后参数
     * @param playParam 播放参数，鉴权配置会写入其中
     * @throws PlayErrorException if playParam or authBean is null.
     */
    public HashMap<String, String> getPlayParams(HashMap<String, String> playParam) throws PlayErrorException {
        // Writes into the caller's map and returns that same map, so entries already there under
        // these keys are replaced; a null map throws before auth is checked.
        if (playParam == null) {
            throw new PlayErrorException("playParam can not be empty");
        }
        if (authBean != null) {
            playParam.put("appplt", authBean.configBean.appplt);
            playParam.put("appid", authBean.configBean.appid);
            playParam.put("appname", authBean.configBean.app_name);
            playParam.put("appcate", authBean.configBean.mac);
            playParam.put("appnumber", authBean.configBean.app_number);
            playParam.put("ppi", authBean.configBean.play_ppi);
            playParam.put("app_channel_id", authBean.configBean.channel_id);
            playParam.put("appswtype", authBean.configBean.app_version_type);
            playParam.put("appcate", authBean.configBean.app_cate);
            playParam.put("apptec", authBean.configBean.app_tec);
            playParam.put("ad_platform", authBean.configBean.ad_platform);
            playParam.put("terminal_catagory", authBean.configBean.mac);
            playParam.put("channel_str", authBean.configBean.bip_channel_id);
            playParam.put("appplt", "atv");
            playParam.put("type", "box.android");
        } else {
            throw new PlayErrorException("It must be verified before playing");
        }
        return playParam;
    }


    /**
     * 获取认证后和点播直播类型相关playcatagory_id
     *
     * @return playcatagory_id.
     * @throws PlayErrorException if authBean = null.
     */
    public String getCatagoryId() throws PlayErrorException {
        // Separates the not-authed case, which throws, from an auth without config, which returns
        // an empty string.
        if (authBean == null) {
            throw new PlayErrorException("It must be verified before playing");
        } else if (authBean.configBean == null) {
            LogUtils.i("PLAYER--", "[ThirdProofUtils][getCatagoryId] configBean = null");
            return "";
        } else {
            return authBean.configBean.loop_category_id;
        }
    }

    /**
     * 获取认证后退出图片code值
     *
     * @return 退出图片code值
     */
    public String getImageCode() {
        // Unlike getCatagoryId, a missing auth is only logged and yields an empty string, so
        // callers cannot tell it apart from an empty code.
        if (authBean == null) {
            LogUtils.e("PLAYER--", "[ThirdProofUtils][getImageCode][It must be verified before playing]");
            return "";
        } else if (authBean.configBean == null) {
            LogUtils.i("PLAYER--", "[ThirdProofUtils][getImageCode] configBean = null");
            return "";
        } else {
            return authBean.configBean.imageCode;
        }
    }

    /**
     * 是否认证过sdk
     *
     * @return true or false.
     */
    public boolean hasSdkAuthed() {
        // Becomes true only after a doAuths success; doAuthNew does not change it.
        return authBean != null;
    }

    /**
     * 解密视频地址
     *
     * @param sStr 加密视频地址
     */
    public String desToStr(String sStr) throws PlayErrorException, UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        LogUtils.i("PLAYER--", "[ThirdProofUtils][desToStr] sStr =" + sStr);
        // Needs a successful doAuths with a config, because the config's validate value is the key
        // that DesUtil.decrypt uses on the input.
        if (authBean == null || authBean.configBean == null) {
            throw new PlayErrorException("It must be verified before playing");
        } else {
            return DesUtil.decrypt(sStr, authBean.configBean.validate);
        }
    }
}
