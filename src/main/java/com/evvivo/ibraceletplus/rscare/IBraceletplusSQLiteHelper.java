package com.evvivo.ibraceletplus.rscare;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evvivo.ibraceletplus.rscare.utils.HealthHistoryItem;
import com.evvivo.ibraceletplus.rscare.utils.RunningHistoryDetailInfoItem;
import com.evvivo.ibraceletplus.rscare.utils.RunningHistoryDetailInfoList;
import com.evvivo.ibraceletplus.rscare.utils.RunningHistoryKeyInfoItem;
import com.evvivo.ibraceletplus.rscare.utils.RunningHistoryKeyInfos;
import com.evvivo.ibraceletplus.rscare.utils.SleepHistoryItem;
import com.evvivo.ibraceletplus.rscare.utils.SportHistoryItem;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The app's database (file ibraceletplus.db, version 1): key/value running data, the bound band,
 * the band's 10-minute history, health readings and GPS records.
 */
public class IBraceletplusSQLiteHelper extends SQLiteOpenHelper {

	private static final String[] CREATE_SQL = {
		// running data and the bound band
		"CREATE TABLE running_data (name TEXT PRIMARY KEY, value TEXT)",
		"CREATE TABLE ble_device (address TEXT PRIMARY KEY, name TEXT)",
		// the band's history: one row per 10 minutes, type 1 = steps, type 1024 = sleep activity value
		"CREATE TABLE sport_history (uid TEXT, macid TEXT, type INTEGER, time TEXT, value INTEGER, PRIMARY KEY (uid, macid, type, time))",
		// health readings: type 1 heart rate, 14 temperature in tenths, 17 blood pressure (value/value2), 18 SpO2
		"CREATE TABLE health_data (id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, macid TEXT, type INTEGER, time TEXT, value INTEGER, value2 INTEGER)",
		// GPS records (sport tab): type 0 walking, 1 running, 2 cycling, 3 climbing; starttime yyyy-MM-dd HH:mm:ss,
		// totaltime in seconds, totaldistance in metres, pace in seconds per km; running_id is the start time's digits.
		// Their track points in the order recorded (seq).
		"CREATE TABLE running_history (running_id TEXT PRIMARY KEY, uid TEXT, macid TEXT, type INTEGER, starttime TEXT, totaltime INTEGER, totaldistance INTEGER, totalstep INTEGER, pace INTEGER)",
		"CREATE TABLE running_history_detail (running_id TEXT, seq INTEGER, latitude REAL, longitude REAL, PRIMARY KEY (running_id, seq))",
		// records tab: step sums by hour ("yyyy-MM-dd HH"), day and month; the sleep rows in seconds by
		// stage (> 30 awake, 21-30 extremely light, 11-20 light, <= 10 deep), the night counted to the
		// day it ends on (noon to noon)
		"CREATE VIEW sport_history_statistic_hour AS SELECT uid, macid, type, substr(time, 1, 13) AS time, SUM(value) AS value FROM sport_history GROUP BY uid, macid, type, substr(time, 1, 13)",
		"CREATE VIEW sport_history_statistic_day AS SELECT uid, macid, type, substr(time, 1, 10) AS time, SUM(value) AS value FROM sport_history GROUP BY uid, macid, type, substr(time, 1, 10)",
		"CREATE VIEW sport_history_statistic_month AS SELECT uid, macid, type, substr(time, 1, 7) AS time, SUM(value) AS value FROM sport_history GROUP BY uid, macid, type, substr(time, 1, 7)",
		"CREATE VIEW sleep_history AS SELECT uid, macid, time, date(time, '+12 hours') AS night,"
				+ " CASE WHEN value > 30 THEN 600 ELSE 0 END AS awake, CASE WHEN value > 20 AND value <= 30 THEN 600 ELSE 0 END AS extremely_light,"
				+ " CASE WHEN value > 10 AND value <= 20 THEN 600 ELSE 0 END AS light, CASE WHEN value <= 10 THEN 600 ELSE 0 END AS deep"
				+ " FROM sport_history WHERE type = 1024",
		"CREATE VIEW sleep_history_statistic_hour AS SELECT uid, macid, substr(time, 1, 13) AS time, SUM(awake) AS awake, SUM(extremely_light) AS extremely_light,"
				+ " SUM(light) AS light, SUM(deep) AS deep FROM sleep_history GROUP BY uid, macid, substr(time, 1, 13)",
		"CREATE VIEW sleep_history_statistic_day AS SELECT uid, macid, night AS time, SUM(awake) AS awake, SUM(extremely_light) AS extremely_light,"
				+ " SUM(light) AS light, SUM(deep) AS deep FROM sleep_history GROUP BY uid, macid, night",
		"CREATE VIEW sleep_history_statistic_month AS SELECT uid, macid, substr(night, 1, 7) AS time, SUM(awake) AS awake, SUM(extremely_light) AS extremely_light,"
				+ " SUM(light) AS light, SUM(deep) AS deep FROM sleep_history GROUP BY uid, macid, substr(night, 1, 7)",
	};

	public IBraceletplusSQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String sql : CREATE_SQL) {
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public static String getRunningData(IBraceletplusSQLiteHelper helper, String name, String defaultValue) {
		Cursor c = helper.getReadableDatabase().rawQuery("SELECT value FROM running_data WHERE name = ?", new String[] { name });
		try {
			return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : defaultValue;
		} finally {
			c.close();
		}
	}

	public static void addRunningData(IBraceletplusSQLiteHelper helper, String name, String value) {
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("value", value);
		helper.getWritableDatabase().replace("running_data", null, cv);
	}

	/** The bound band; an item with null address and name when none is bound. */
	public static BleDeviceItem getBleDeviceInfo(IBraceletplusSQLiteHelper helper) {
		Cursor c = helper.getReadableDatabase().rawQuery("SELECT address, name FROM ble_device", null);
		try {
			return c.moveToFirst() ? new BleDeviceItem(c.getString(0), c.getString(1)) : new BleDeviceItem(null, null);
		} finally {
			c.close();
		}
	}

	public static BleDeviceInfos getBindedDevices(IBraceletplusSQLiteHelper helper) {
		BleDeviceInfos infos = new BleDeviceInfos();
		Cursor c = helper.getReadableDatabase().rawQuery("SELECT address, name FROM ble_device", null);
		try {
			while (c.moveToNext()) {
				infos.getAllItems().put(c.getString(0), new BleDeviceItem(c.getString(0), c.getString(1)));
			}
		} finally {
			c.close();
		}
		return infos;
	}

	/** Binds a band, replacing any band bound before. */
	public static void bindBleDevice(IBraceletplusSQLiteHelper helper, String address, String name) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete("ble_device", null, null);
		ContentValues cv = new ContentValues();
		cv.put("address", address);
		cv.put("name", name);
		db.insert("ble_device", null, cv);
	}

	public static void unbindBleDevice(IBraceletplusSQLiteHelper helper) {
		helper.getWritableDatabase().delete("ble_device", null, null);
	}

	/**
	 * The rows of sport_history, or of a statistic view over it with the same columns, of one
	 * type with startTime <= time <= endTime, keyed by their time.
	 */
	public static SportHistoryItem getSportHistory(IBraceletplusSQLiteHelper helper, String table, String uid, String macid, int type, String startTime, String endTime) {
		SportHistoryItem result = new SportHistoryItem(0, 0, 0, "");
		Cursor c = helper.getReadableDatabase().rawQuery("SELECT time, value FROM " + table
				+ " WHERE uid = ? AND macid = ? AND type = ? AND time >= ? AND time <= ?",
				new String[] { uid, macid, String.valueOf(type), startTime, endTime });
		try {
			while (c.moveToNext()) {
				int step = c.getInt(1);
				result.getAlHistoryItem().put(c.getString(0), new SportHistoryItem(step, BleFragmentActivity.calcDistance(step), BleFragmentActivity.calcCalorie(step), c.getString(0)));
			}
		} finally {
			c.close();
		}
		return result;
	}

	/** The day's total of one type (date as yyyy-MM-dd). */
	public static SportHistoryItem getSportHistoryByDate(IBraceletplusSQLiteHelper helper, String uid, String macid, String date, int type) {
		Cursor c = helper.getReadableDatabase().rawQuery("SELECT TOTAL(value) FROM sport_history WHERE uid = ? AND macid = ? AND type = ? AND substr(time, 1, 10) = ?",
				new String[] { uid, macid, String.valueOf(type), date });
		try {
			int step = c.moveToFirst() ? (int) c.getDouble(0) : 0;
			return new SportHistoryItem(step, BleFragmentActivity.calcDistance(step), BleFragmentActivity.calcCalorie(step), date);
		} finally {
			c.close();
		}
	}

	// dashboard: health readings

	/**
	 * The latest reading of one type as the screens show it: "value/value2" for blood pressure
	 * (17), "value%" for SpO2 (18), else "value"; a reading of 0 when there is none.
	 */
	public static String GetHealthDataRecentInfo(IBraceletplusSQLiteHelper helper, int type, String uid, String macid) {
		int[] v = recentHealthData(helper, type, type, uid, macid);
		if (type == 17) {
			return v[0] + "/" + v[1];
		}
		return type == 18 ? v[0] + "%" : String.valueOf(v[0]);
	}

	/** The latest reading of either type as "value/value2" ("0/0" when there is none). */
	public static String GetHealthDataRecentInfo2(IBraceletplusSQLiteHelper helper, int type1, int type2, String uid, String macid) {
		int[] v = recentHealthData(helper, type1, type2, uid, macid);
		return v[0] + "/" + v[1];
	}

	private static int[] recentHealthData(IBraceletplusSQLiteHelper helper, int type1, int type2, String uid, String macid) {
		Cursor c = helper.getReadableDatabase().rawQuery("SELECT value, value2 FROM health_data WHERE uid = ? AND macid = ? AND type IN (?, ?) ORDER BY time DESC, id DESC LIMIT 1",
				new String[] { uid, macid, String.valueOf(type1), String.valueOf(type2) });
		try {
			return c.moveToFirst() ? new int[] { c.getInt(0), c.getInt(1) } : new int[] { 0, 0 };
		} finally {
			c.close();
		}
	}

	/** Saves a reading taken now; the flag that the dashboard passes (1) has no column of its own. */
	public static void insertHealthDataHistoryInfo(IBraceletplusSQLiteHelper helper, int value, int value2, int flag, int type, String uid, String macid) {
		ContentValues cv = new ContentValues();
		cv.put("uid", uid);
		cv.put("macid", macid);
		cv.put("type", type);
		cv.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
		cv.put("value", value);
		cv.put("value2", value2);
		helper.getWritableDatabase().insert("health_data", null, cv);
	}

	// band link

	/** Stores one of the band's 10-minute records, replacing the slot's earlier value. */
	public static void insertSportHistory(IBraceletplusSQLiteHelper helper, String uid, String macid, int type, String time, int value) {
		ContentValues cv = new ContentValues();
		cv.put("uid", uid);
		cv.put("macid", macid);
		cv.put("type", type);
		cv.put("time", time);
		cv.put("value", value);
		helper.getWritableDatabase().replace("sport_history", null, cv);
	}

	// GPS records (sport tab)

	/**
	 * Saves a record of the user and band (address with or without colons) with its track; the
	 * record's running_id becomes the digits of its start time.
	 */
	public static void addRunningHistory(IBraceletplusSQLiteHelper helper, String uid, String address, RunningHistoryKeyInfoItem item, ArrayList<RunningHistoryDetailInfoItem> track) {
		item.running_id = item.starttime.replaceAll("\\D", "");
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues cv = new ContentValues();
			cv.put("running_id", item.running_id);
			cv.put("uid", uid);
			cv.put("macid", address.replaceAll(":", ""));
			cv.put("type", item.type);
			cv.put("starttime", item.starttime);
			cv.put("totaltime", item.totaltime);
			cv.put("totaldistance", item.totaldistance);
			cv.put("totalstep", item.totalstep);
			cv.put("pace", item.pace);
			db.replace("running_history", null, cv);
			db.delete("running_history_detail", "running_id = ?", new String[] { item.running_id });
			for (int i = 0; i < track.size(); i++) {
				cv = new ContentValues();
				cv.put("running_id", item.running_id);
				cv.put("seq", i);
				cv.put("latitude", track.get(i).latitude);
				cv.put("longitude", track.get(i).longitude);
				db.insert("running_history_detail", null, cv);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** The records of the given types of the user and band (address with or without colons), by running_id. */
	public static RunningHistoryKeyInfos getRunningHistoryKeyinfos2(IBraceletplusSQLiteHelper helper, ArrayList<Integer> types, String address, String uid) {
		RunningHistoryKeyInfos infos = new RunningHistoryKeyInfos();
		String[] args = new String[types.size() + 2];
		args[0] = uid;
		args[1] = address.replaceAll(":", "");
		StringBuilder in = new StringBuilder();
		for (int i = 0; i < types.size(); i++) {
			in.append(i == 0 ? "?" : ", ?");
			args[i + 2] = String.valueOf(types.get(i));
		}
		Cursor c = helper.getReadableDatabase().rawQuery("SELECT running_id, starttime, totaltime, totaldistance, totalstep, pace, type FROM running_history"
				+ " WHERE uid = ? AND macid = ? AND type IN (" + in + ")", args);
		try {
			while (c.moveToNext()) {
				infos.getAllItem().put(c.getString(0), new RunningHistoryKeyInfoItem(c.getString(0), c.getString(1), c.getLong(2), c.getLong(3), c.getInt(4), c.getLong(5), c.getInt(6)));
			}
		} finally {
			c.close();
		}
		return infos;
	}

	/** The record's track points in the order they were recorded. */
	public static RunningHistoryDetailInfoList getRunningHistoryDetailinfo(IBraceletplusSQLiteHelper helper, String running_id) {
		RunningHistoryDetailInfoList list = new RunningHistoryDetailInfoList();
		Cursor c = helper.getReadableDatabase().rawQuery("SELECT latitude, longitude FROM running_history_detail WHERE running_id = ? ORDER BY seq",
				new String[] { running_id });
		try {
			while (c.moveToNext()) {
				list.getAllItem().add(new RunningHistoryDetailInfoItem(c.getDouble(0), c.getDouble(1)));
			}
		} finally {
			c.close();
		}
		return list;
	}

	// records tab (PremierRecordFragment)

	/**
	 * The rows of a sleep statistic view (sleep_history_statistic_hour, _day or _month) with
	 * startTime <= time <= endTime, keyed by their time.
	 */
	public static SleepHistoryItem getSleepHistory(IBraceletplusSQLiteHelper helper, String table, String uid, String macid, String startTime, String endTime) {
		SleepHistoryItem result = new SleepHistoryItem(0, 0, 0, 0);
		Cursor c = helper.getReadableDatabase().rawQuery("SELECT time, awake, extremely_light, light, deep FROM " + table
				+ " WHERE uid = ? AND macid = ? AND time >= ? AND time <= ?", new String[] { uid, macid, startTime, endTime });
		try {
			while (c.moveToNext()) {
				result.getAlHistoryItem().put(c.getString(0), new SleepHistoryItem(c.getInt(1), c.getInt(2), c.getInt(3), c.getInt(4)));
			}
		} finally {
			c.close();
		}
		return result;
	}

	/**
	 * The readings of one type with startTime <= time < endTime, averaged over the groups that the
	 * strftime format makes (e.g. "%Y-%m-%d" by day), in time order; each item's time is its group.
	 */
	public static ArrayList<HealthHistoryItem> getHealthDataHistoryInfo(String uid, String macid, int type, String startTime, String endTime, String format) {
		ArrayList<HealthHistoryItem> result = new ArrayList<HealthHistoryItem>();
		Cursor c = BleFragmentActivity.iBraceletplusHelper.getReadableDatabase().rawQuery("SELECT strftime(?, time) AS t, AVG(value), AVG(value2) FROM health_data"
				+ " WHERE uid = ? AND macid = ? AND type = ? AND time >= ? AND time < ? GROUP BY t ORDER BY t",
				new String[] { format, uid, macid, String.valueOf(type), startTime, endTime });
		try {
			while (c.moveToNext()) {
				result.add(new HealthHistoryItem(c.getString(0), (int) Math.round(c.getDouble(1)), (int) Math.round(c.getDouble(2))));
			}
		} finally {
			c.close();
		}
		return result;
	}

	/** The latest reading's time of one type in the time_sort format, "--" when there is none. */
	public static String GetHealthDataRecentInfoTime(IBraceletplusSQLiteHelper helper, Context context, int type, String uid, String macid) {
		String[] latest = getHealthDataRecent(helper, type, uid, macid);
		Date time = latest == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(latest[0], new ParsePosition(0));
		return time == null ? "--" : new SimpleDateFormat(context.getString(R.string.time_sort), Locale.getDefault()).format(time);
	}

	private static String[] getHealthDataRecent(IBraceletplusSQLiteHelper helper, int type, String uid, String macid) {
		Cursor c = helper.getReadableDatabase().rawQuery("SELECT time, value FROM health_data WHERE uid = ? AND macid = ? AND type = ? ORDER BY time DESC, id DESC LIMIT 1",
				new String[] { uid, macid, String.valueOf(type) });
		try {
			return c.moveToFirst() ? new String[] { c.getString(0), String.valueOf(c.getInt(1)) } : null;
		} finally {
			c.close();
		}
	}
}
