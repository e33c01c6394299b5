/*
 * Listens for battery-changed broadcasts and stores one text record per accepted reading through
 * DBApi.saveBattery. A reading is skipped when DBApi.findBattery already holds more than 10240
 * characters, or when the level is unchanged within five minutes of the last stored reading. Each
 * record is enclosed in braces and holds, comma-separated: percent, variance of the last ten
 * levels, voltage, temperature, status and time. regist and unregist keep a single static receiver
 * and its context.
 */
package com.sylelix.innocommon.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.sylelix.innocommon.model.DBApi;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BatteryReceiver extends BroadcastReceiver {

	private static BatteryReceiver batteryReceiver;
	private static Context context;
	private long time;
	private int level;
	//保存最近的电量数值
	private List<Double> levels = new ArrayList<>();

	public static void regist(Context c) {
		try {
			// Any earlier receiver is unregistered first, using the earlier context. Repeated
			// calls therefore leave one registration, and each new receiver starts with an empty
			// levels list.
			unregist();
			context = c;
			batteryReceiver = new BatteryReceiver();
			c.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		} catch (Exception e) {
			Tools.e(e);
		}
	}

	public static void unregist() {
		try {
			if (context != null && batteryReceiver != null) {
				context.unregisterReceiver(batteryReceiver);
				batteryReceiver = null;
			}
		} catch (Exception e) {
			Tools.e(e);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {


			if(DBApi.findBattery().length()>10240)
				return;

			int level = intent.getIntExtra("level", 0);
			long now = System.currentTimeMillis();
			// time starts at 0, so the first reading is always kept. Example: the same level three
			// minutes after the last stored reading is skipped, but a changed level is stored at
			// once.
			if(now-time<1000*60*5 && this.level==level)
				return;

			time = now;
			int scale = intent.getIntExtra("scale", 0);
			// Example: level 57 with scale 100 gives 57. If scale is missing (0), float division
			// gives Infinity for a positive level and NaN for level 0, which cast to
			// Integer.MAX_VALUE and 0.
			int percent = (int) (((float) level / scale) * 100);

			StringBuilder buffer = new StringBuilder();
			buffer.append("{");

			levels.add((double) level);
			this.level = level;
			//删除最早插入的电量，集合中只有10个数据
			if(levels.size()>10)
				levels.remove(0);
			//电量百分比
			buffer.append(percent);
			buffer.append(",");
			//最近10次电量的方差数值
			buffer.append(NumberFormat("" + Tools.Variance(levels)));
			buffer.append(",");
			//电源电压
			int voltage = intent.getIntExtra("voltage", 0);
			// Millivolts printed as volts, e.g. 3987 gives "3.987" and 3050 gives "3.050".
			buffer.append(voltage/ 1000);
			buffer.append(".");
			buffer.append(String.format(Locale.US, "%03d", voltage% 1000));
			buffer.append(",");
			//电池温度
			int temperature = intent.getIntExtra("temperature", 0);
			// Temperature arrives in tenths of a degree Celsius, so 253 is written as "25.3".
			buffer.append(temperature / 10);
			buffer.append(".");
			buffer.append(temperature % 10);
			buffer.append(",");
			//电池状态标志
			int status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
			buffer.append(status);
			buffer.append(",");
			//数据插入时间
			buffer.append(System.currentTimeMillis());
			buffer.append("}");

			DBApi.saveBattery(buffer.toString());
		} catch (Exception e) {
			Tools.e(e);
		}
	}
	
	/**
	 * Parses s and returns "" if it is not a number. Otherwise it formats to two decimals with
	 * grouping and trims a trailing zero. Examples: 2.0 gives "2.00", then "2". 1234.5 gives
	 * "1,234.50", then "1,234.5". 3.456 gives "3.46". 0.004 or "Infinity" gives "0".
	 */
	private String NumberFormat(String s) {
		Double db;
		try {
			db = Double.parseDouble(s);
		} catch (Exception e) {
			return "";
		}
		s = s.replaceAll(",", "");
		DecimalFormat df = new DecimalFormat("###,###,###,###,###,##0.00");
		String temp = df.format(db);
		if ("0.00".equals(temp) || "0.0".equals(temp) || "".equals(s)
				|| "0".equals(s) || "Infinity".equals(s)) {
			return "0";
		}else{
			if(".0".equals(temp.substring(temp.length() - 2)))
				return temp.substring(0, temp.length() - 2);
			else if(".00".equals(temp.substring(temp.length() - 3)))
				return temp.substring(0, temp.length() - 3);
			else
				switch (temp.substring(temp.length() - 3)) {
					case ".10":
					case ".20":
					case ".30":
					case ".40":
					case ".50":
					case ".60":
					case ".70":
					case ".80":
					case ".90":
						return temp.substring(0, temp.length() - 1);
					default:
						return  df.format(db);
				}
		}
	}
}
