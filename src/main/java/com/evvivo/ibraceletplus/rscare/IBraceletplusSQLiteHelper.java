package com.evvivo.ibraceletplus.rscare;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evvivo.ibraceletplus.rscare.utils.HealthHistoryItem;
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
		"CREATE TABLE ble_device (address TEXT PRIMARY KEY, name TEXT, bind_time INTEGER)",
		// the band's history: one row per 10 minutes, type 1 = steps, type 1024 = sleep activity value
		"CREATE TABLE sport_history (uid TEXT, macid TEXT, type INTEGER, time TEXT, value INTEGER, PRIMARY KEY (uid, macid, type, time))",
		// health readings: type 1 heart rate, 14 temperature in tenths, 17 blood pressure (value/value2), 18 SpO2
		"CREATE TABLE health_data (id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, macid TEXT, type INTEGER, time TEXT, value INTEGER, value2 INTEGER)",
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
		Cursor c = helper.getReadableDatabase().rawQuery("SELECT address, name FROM ble_device ORDER BY bind_time DESC LIMIT 1", null);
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
		cv.put("bind_time", System.currentTimeMillis());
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

	/** The latest reading's value of one type as text, "0" when there is none. */
	public static String GetHealthDataRecentInfo(IBraceletplusSQLiteHelper helper, int type, String uid, String macid) {
		String[] latest = getHealthDataRecent(helper, type, uid, macid);
		return latest == null ? "0" : latest[1];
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
