/*
 * Request-failure exception that carries the action and return code, plus a shared table mapping
 * server return codes to Chinese messages.
 */
package com.ixraren.protocols.exception;

import java.util.HashMap;
import java.util.Map;

public class OnePlayRequestException extends BaseCodeException {

    /**
     * Filled once by the static block when the class loads. It is public, static and a mutable
     * HashMap, so any caller can add or replace entries, and a lookup of an unlisted code returns
     * null.
     */
    public static Map<String, String> REQUEST_ERROR_PAIRS = new HashMap<String, String>();

    static {
        // Codes 100 to 218 cover bad parameters and channel or program state: missing, expired,
        // exclusive, no matching stream, or not yet started.
        REQUEST_ERROR_PAIRS.put("100", "参数错误");
        REQUEST_ERROR_PAIRS.put("200", "频道不存在");
        REQUEST_ERROR_PAIRS.put("214", "节目不存在");
        REQUEST_ERROR_PAIRS.put("215", "节目过期");
        REQUEST_ERROR_PAIRS.put("216", "节目独家版权");
        REQUEST_ERROR_PAIRS.put("217", "无相关码流");
        REQUEST_ERROR_PAIRS.put("218", "节目还没开始");

        // 3xx codes cover payment and Blu-ray entitlement checks, ending with the payment or
        // Blu-ray services disabled or unreachable.
        REQUEST_ERROR_PAIRS.put("301", "付费用户名为空");
        REQUEST_ERROR_PAIRS.put("302", "用户未购买");
        REQUEST_ERROR_PAIRS.put("303", "付费用户购买过期");
        REQUEST_ERROR_PAIRS.put("304", "付费接口返回数据出错");
        REQUEST_ERROR_PAIRS.put("305", "付费token验证出错");
        REQUEST_ERROR_PAIRS.put("306", "直播付费校验失败");
        REQUEST_ERROR_PAIRS.put("307", "已付费用户无蓝光权益");
        REQUEST_ERROR_PAIRS.put("308", "已付费用户有蓝光权益");
        REQUEST_ERROR_PAIRS.put("309", "未付费用户无蓝光权益");
        REQUEST_ERROR_PAIRS.put("311", "未付费用户有蓝光权益");
        REQUEST_ERROR_PAIRS.put("397", "蓝光鉴权服务被禁用");
        REQUEST_ERROR_PAIRS.put("398", "付费鉴权服务被禁用");
        REQUEST_ERROR_PAIRS.put("399", "付费接口访问出错");

        REQUEST_ERROR_PAIRS.put("500", "服务端错误");

        // 6xx codes cover jump, drag, DRM and WEBID service failures; 603 is hotlink protection,
        // where jump returned 223 or 403.
        REQUEST_ERROR_PAIRS.put("601", "jump点播DT错误");
        REQUEST_ERROR_PAIRS.put("602", "jump直播DT错误");
        REQUEST_ERROR_PAIRS.put("603", "点播直播频道盗链,jump返回223/403");
        REQUEST_ERROR_PAIRS.put("604", "drag服务被禁用");
        REQUEST_ERROR_PAIRS.put("605", "dt服务被禁用");

        REQUEST_ERROR_PAIRS.put("610", "获取drag错误");

        REQUEST_ERROR_PAIRS.put("620", "请求drm服务异常");
        REQUEST_ERROR_PAIRS.put("621", "获取drm错误");

        REQUEST_ERROR_PAIRS.put("650", "请求WEBID服务异常");
        REQUEST_ERROR_PAIRS.put("651", "WEBID不存在");
        REQUEST_ERROR_PAIRS.put("652", "WEBID服务返回异常");

        // 12xx to 14xx follow one pattern per service: request failed, bad response, service
        // disabled. Codes 1404 to 1409 add cloud-broadcast channel, type, auth and info errors.
        REQUEST_ERROR_PAIRS.put("1201", "请求露出服务异常");
        REQUEST_ERROR_PAIRS.put("1202", "露出服务返回异常");
        REQUEST_ERROR_PAIRS.put("1203", "露出服务被禁用");

        REQUEST_ERROR_PAIRS.put("1301", "请求节目服务异常");
        REQUEST_ERROR_PAIRS.put("1302", "节目服务返回异常");
        REQUEST_ERROR_PAIRS.put("1303", "节目服务被禁用");

        REQUEST_ERROR_PAIRS.put("1401", "请求视频服务异常");
        REQUEST_ERROR_PAIRS.put("1402", "视频服务返回异常");
        REQUEST_ERROR_PAIRS.put("1403", "视频服务被禁用");

        REQUEST_ERROR_PAIRS.put("1404", "请求云播服务异常");
        REQUEST_ERROR_PAIRS.put("1405", "云播服务返回异常");
        REQUEST_ERROR_PAIRS.put("1406", "云播频道不存在");
        REQUEST_ERROR_PAIRS.put("1407", "云播type错误");
        REQUEST_ERROR_PAIRS.put("1408", "云播鉴权失败");
        REQUEST_ERROR_PAIRS.put("1409", "云播信息错误");

        // 15x1 codes report that the service, channel, app or terminal is disabled.
        REQUEST_ERROR_PAIRS.put("1501", "该服务被禁用");
        REQUEST_ERROR_PAIRS.put("1511", "该渠道被禁用");
        REQUEST_ERROR_PAIRS.put("1521", "该应用被禁用");
        REQUEST_ERROR_PAIRS.put("1531", "该终端被禁用");
    }

    public OnePlayRequestException(String action, String retcode) {
        super(action, retcode);
    }

}
