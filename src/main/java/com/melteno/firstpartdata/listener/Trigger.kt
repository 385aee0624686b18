package com.melteno.firstpartdata.listener

/**
 * 定义各个触发时机
 */
interface Trigger {
    /**
     * 启动sdk初始化
     */
    fun onSdkInitStart(sdkName:String)

    /**
     * sdk初始化结束
     */
    fun onSdkInitComplete(sdkName:String)

    /**
     * 广告is_ready事件
     * @param adFormat 广告类型
     * @param adFill 广告是否加载完成
     */
    fun onAdIsReady(adFormat: String, adFill:Boolean)

    /**
     * 广告加载事件
     * @param adFormat 广告格式
     * @param adSource 广告来源
     * @param adLevel 广告等级
     * @param adLoadTime 广告加载耗时
     */
    fun onAdLoad(adFormat:String, adSource: String?, adLevel: String?, adLoadTime: Double?)

    /**
     * 广告请求事件
     * @param adFormat 广告格式
     * @param adSource 广告来源
     */
    fun onAdRequest(adFormat:String, adSource: String?)

    /**
     * 广告展示事件
     * @param adNetwork 广告网络
     * @param adFormat 广告格式
     * @param adUnit 广告组名称
     * @param adValue 广告收益
     * @param adUnitId 广告id
     * @param adCurrency 货币
     * @param adSource 广告来源
     * @param adLevel 广告等级
     */
    fun onAdShow(adNetwork: String, adFormat:String, adUnit: String, adValue: Double, adUnitId: String, adCurrency: String, adSource: String?, adLevel: String?)

    /**
     * 广告奖励事件
     * @param adNetwork 广告网络
     * @param adFormat 广告格式
     * @param adUnitId 广告id
     * @param adUnit 广告组名称
     */
    fun onAdReward(adNetwork: String, adFormat:String, adUnitId: String, adUnit: String)

    /**
     * 广告点击事件
     * @param adNetwork 广告网络
     * @param adFormat 广告格式
     * @param adUnitId 广告id
     * @param adUnit 广告组名称
     */
    fun onAdClick(adNetwork: String, adFormat:String, adUnitId: String, adUnit: String)

    /**
     * 广告关闭事件
     * @param adNetwork 广告网络
     * @param adFormat 广告格式
     * @param adUnitId 广告id
     * @param adUnit 广告组名称
     * @param adDuration 广告展示时长
     */
    fun onAdClose(adNetwork: String, adFormat:String, adUnitId: String, adUnit: String, adDuration:Float)
}
