package com.melteno.unityeventtracking;

import com.melteno.eventtracking.EventTrackingListener;

import org.json.JSONObject;

/**
*   统计数据管理组件
*/
public interface IDGEventTracking {

    /**
     * 添加内建事件接收平台。内建事件（DGEvent.Builtin）默认数据都发送到所有的平台，自定义事件和业务数据只会发送到被指定的第三方平台
     * @param platform 分析平台
     */
    void addBuiltinEventPlatform(String platform);

    /**
     * 移除内建事件接收平台。
     * @param platform 分析平台
     */
    void removeBuiltinEventPlatform(String platform);
           
    /**
    * 统计事件上报SDK初始化接口的开始
    *
    * @param sdkName 游戏使用sdk的名称
    * @param params  详细参数
    */
    void trackSdkStarted(String sdkName, JSONObject params);

    /**
     * Tracking of the normal event, sent under the name as given.
     *
     * @param eventName Event name
     * @param properties Custom event properties
     */
    void trackEvent(String eventName, JSONObject properties);

    /**
     * Tracking of the normal event, sent under the name as given, to the given platforms.
     *
     * @param eventName Event name
     * @param properties Custom event properties
     * @param platforms Overall platforms
     */
    void trackEvent(String eventName, JSONObject properties, String[] platforms);

    /**
    * 统计事件上报SDK初始化接口的开始
    *
    * @param platforms 平台
    * @param sdkName  游戏使用sdk的名称
    * @param params   详细参数
    */
    void trackSdkStarted(String sdkName, JSONObject params, String[] platforms);

    /**
     * 统计事件上报SDK初始化接口的结束
     *
     * @param sdkName 游戏使用sdk的名称
     * @param params  详细参数
     */
    void trackSdkCompleted(String sdkName, JSONObject params);

    /**
     * 统计事件上报SDK初始化接口的结束
     *
     * @param platforms 平台
     * @param sdkName  游戏使用sdk的名称
     * @param params   详细参数
     */
    void trackSdkCompleted(String sdkName, JSONObject params, String[] platforms);

    /**
     * 统计事件上报SDK初始化接口的失败
     *
     * @param sdkName 游戏使用sdk的名称
     * @param params  详细参数
     */
    void trackSdkFailed(String sdkName, JSONObject params);

    /**
     * 统计事件上报SDK初始化接口的失败
     *
     * @param platforms 平台
     * @param sdkName  游戏使用sdk的名称
     * @param params   详细参数
     */
    void trackSdkFailed(String sdkName, JSONObject params, String[] platforms);

    /**
     * 统计事件上报IAP接口调用开始事件
     *
     * @param params 支付参数
     */
    void trackIapStarted(JSONObject params);

    /**
     * 统计事件上报IAP接口调用开始事件
     *
     * @param platforms 统计平台
     * @param params   支付参数
     */
    void trackIapStarted(JSONObject params, String[] platforms);

    /**
     * 统计事件上报IAP支付成功事件
     *
     * @param params 支付参数
     */
    void trackIapSucceed(JSONObject params);

    /**
     * 统计事件上报IAP支付成功事件
     *
     * @param platforms 统计平台
     * @param params   支付参数
     */
    void trackIapSucceed(JSONObject params, String[] platforms);

    /**
     * 统计事件上报IAP支付失败事件
     *
     * @param params 支付参数
     */
    void trackIapFailed(JSONObject params);

    /**
     * 统计事件上报IAP支付失败事件
     *
     * @param platforms 统计平台
     * @param params   支付参数
     */
    void trackIapFailed(JSONObject params, String[] platforms);

    /**
     * 统计事件上报IAP支付取消事件
     *
     * @param params 支付参数
     */
    void trackIapCanceled(JSONObject params);

    /**
     * 统计事件上报IAP支付取消事件
     *
     * @param platforms 统计平台
     * @param params   支付参数
     */
    void trackIapCanceled(JSONObject params, String[] platforms);

    /**
     * 统计事件上报IAP支付验证失败事件
     *
     * @param params 支付参数
     */
    void trackIapValidationFailed(JSONObject params);

    /**
     * 统计事件上报IAP支付验证失败事件
     *
     * @param platforms 统计平台
     * @param params   支付参数
     */
    void trackIapValidationFailed(JSONObject params, String[] platforms);

    /**
     * 统计事件上报IAP退款成功事件
     *
     * @param params 支付参数
     */
    void trackIapRefund(JSONObject params);

    /**
     * 统计事件上报IAP退款成功事件
     *
     * @param platforms 统计平台
     * @param params   支付参数
     */
    void trackIapRefund(JSONObject params, String[] platforms);

    /**
     * 游戏完成广告播放
     *
     * @param params 广告参数
     */
    void trackAdShow(JSONObject params);

    /**
     * 游戏完成广告播放
     *
     * @param platforms 平台
     * @param params    广告参数
     */
    void trackAdShow(JSONObject params, String[] platforms);

    /**
     * 游戏拉取广告点击
     *
     * @param params 广告参数
     */
    void trackAdClicked(JSONObject params);

    /**
     * 游戏拉取广告点击
     *
     * @param platforms 平台
     * @param params    广告参数
     */
    void trackAdClicked(JSONObject params, String[] platforms);

    /**
     * 游戏拉取广告关闭
     *
     * @param params 广告参数
     */
    void trackAdClosed(JSONObject params);

    /**
     * 游戏拉取广告关闭
     *
     * @param platforms 平台
     * @param params    广告参数
     */
    void trackAdClosed(JSONObject params, String[] platforms);

    /**
     * 广告播放领取奖励
     *
     * @param params 广告参数
     */
    void trackAdReward(JSONObject params);

    /**
     * 广告播放领取奖励
     *
     * @param platforms 平台
     * @param params    广告参数
     */
    void trackAdReward(JSONObject params, String[] platforms);

    /**
     * 启动关卡
     *
     * @param params 关卡参数
     */
    void trackGameLevelStarted(JSONObject params);

    /**
     * 启动关卡
     *
     * @param platforms 平台
     * @param params    关卡参数
     */
    void trackGameLevelStarted(JSONObject params, String[] platforms);

    /**
     * 关卡完成
     *
     * @param params 关卡参数
     */
    void trackGameLevelCompleted(JSONObject params);

    /**
     * 关卡完成
     *
     * @param platforms 平台
     * @param params    关卡参数
     */
    void trackGameLevelCompleted(JSONObject params, String[] platforms);

    /**
     * 关卡失败
     *
     * @param params 关卡参数
     */
    void trackGameLevelFailed(JSONObject params);

    /** 关卡失败
     *
     * @param platforms 平台
     * @param params    关卡参数
     */
    void trackGameLevelFailed(JSONObject params, String[] platforms);

    /**
     * 关卡退出
     *
     * @param params 关卡参数
     */
    void trackGameLevelQuit(JSONObject params);

    /** 关卡退出
     *
     * @param platforms 平台
     * @param params    关卡参数
     */
    void trackGameLevelQuit(JSONObject params, String[] platforms);

    /** 自定义一个事件统计事件
     *
     * @param eventName 事件名称
     * @param params    参数
     */
   void trackGameEvent(String eventName, JSONObject params);

    /** 自定义一个事件统计事件
     *
     * @param platforms 平台
     * @param eventName 事件名称
     * @param params    参数
     */
    void trackGameEvent(String eventName, JSONObject params, String[] platforms);

    /**
     * 设置默认的 Platform
     * @param name 平台名称
     */
    void setDefaultPlatform(String name);

    /**
    * 设置用户属性。通用型用户属性如：服务器、用户编码(userid)、角色编码(roleid)及等级
    * @param superProperties 属性
    */
   void setSuperProperty(JSONObject superProperties);

    /**
     * 设置用户属性。通用型用户属性如：服务器、用户编码(userid)、角色编码(roleid)及等级
     * @param superProperties 属性
     * @param platforms 平台
     */
    void setSuperProperty(JSONObject superProperties, String[] platforms);

    /**
    * 删除属性。通用型用户属性如：服务器、用户编码(userid)、角色编码(roleid)及等级
    * @param keys 属性主键
    */
   void unsetSuperProperty(String[] keys);

    /**
     * 删除属性。通用型用户属性如：服务器、用户编码(userid)、角色编码(roleid)及等级
     * @param platforms 平台
     * @param keys 属性主键
     */
    void unsetSuperProperty(String[] keys, String[] platforms);

    /**
    * 清空用户属性
    */
   void clearSuperProperty();

    /**
     * 清空用户属性
     * @param platforms 平台
     */
    void clearSuperProperty(String[] platforms);

    /**
     * 注册数据跟踪监听器
     */
     void registerListener(EventTrackingListener listener);

    /**
     * 注销数据跟踪监听器
     */
    void unregisterListener(EventTrackingListener listener);
}
