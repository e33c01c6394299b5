/*
 * Holder for the startup settings that InnoMainImpl.getOption returns: report policy, reporting
 * interval in seconds, the gyro and touch flags, environment, address, channel and the debug toast
 * flag. MySensorEventListener treats the interval as seconds by multiplying it by 1000. Only
 * setDebug has a side effect: it switches ServiceAddress between its test and production bases.
 */
package com.sylelix.innocommon.pb;

import com.sylelix.innocommon.utils.ServiceAddress;

/**
 * 参数及启动参数的实现
 *
 */
public class Option {

	/**
	 * 定时策略
	 */
	public static final int ReportPolicyInterval = 1;
	
	/**
	 * 启动策略
	 */
	public static final int ReportPolicyBatch = 2;
	
	/**
	 * The defaults give interval reporting every 60 seconds. Neither setter checks its value, so
	 * setReport accepts ints other than the two policy constants.
	 */
	private int report = ReportPolicyInterval;
	private int interval = 60;

	/**
	 * 开启触碰上传
	 */
	private boolean isUpTouch = false;
	
	/**
	 * 开启陀螺仪上传
	 */
	private boolean isUpGyro = false;
	
	/**
	 * 是否是开发环境
	 */
	private boolean isDebug = false;
	
	/**
	 * 服务器地址
	 */
	private String address = null;
	
	/**
	 * 是否显示sdk上报toast
	 */
	private boolean showDebug = false;

	/**
	 * 获得上报策略
	 *
	 * @return int
	 */
	public int getReport() {
		return report;
	}

	/**
	 * 设置上报策略,默认为ReportPolicyInterval
	 *
	 * @param report the report
	 */
	public void setReport(int report) {
		this.report = report;
	}

	/**
	 * 获得上报间隔时间
	 *
	 * @return int
	 */
	public int getInterval() {
		return interval;
	}

	/**
	 * 设置上报时间间隔
	 *
	 * @param interval the interval
	 */
	public void setInterval(int interval) {
		this.interval = interval;
	}

	/**
	 * 是否开启重力感应上传
	 * @return boolean
	 */
	public boolean isUpGyro() {
		return isUpGyro;
	}
	
	/**
	 * 是否开启触碰上传，默认false
	 * @return boolean
	 */
	public boolean isUpTouch() {
		return isUpTouch;
	}

	public boolean isDebug() {
		return isDebug;
	}
	
    public boolean isShowDebug() {
        return showDebug;
    }

    /**
     * 是否显示sdk上报toast
     * @param showDebug true显示/false不显示
     */
    public void setShowDebug(boolean showDebug) {
        this.showDebug = showDebug;
    }

    /**
	 * 设置是否是开发环境，默认为false正式环境。
	 *
	 */
	public void setDebug(boolean debug) {
		this.isDebug = debug;
		// Switching the environment rebuilds ServiceAddress.reportUrl at once. A base changed
		// later through ServiceAddress.setAddress only takes effect the next time setEnvironment
		// runs.
		ServiceAddress.setEnvironment(debug);
	}
	
	/**
	 * The value is only stored on this object; nothing here passes it to ServiceAddress.
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}
	
	private String channel;
	
	public void setChannel(String channel){
		this.channel = channel;
	}
	
	public String getChannel(){
		return channel;
	}
}
