package com.evvivo.ibraceletplus.rscare.theme.premier;
import android.app.Fragment;
import com.evvivo.ibraceletplus.rscare.BleFragmentActivity;
import com.evvivo.ibraceletplus.rscare.IBraceletplusSQLiteHelper;
import com.evvivo.ibraceletplus.rscare.R;
import com.evvivo.ibraceletplus.rscare.utils.HealthHistoryItem;
import com.evvivo.ibraceletplus.rscare.utils.SportHistoryItem;
import com.evvivo.ibraceletplus.rscare.widget.newChartEntity;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds the day view of a record chart: hour slots for sport data, and one slot per minute for
 * health readings.
 */
public class PremierRecordFragment extends Fragment {
	private PremierMainActivity mainActivity;
	private String uid = "";
	private String macid = "";
	private String curDate;
	/** 当前图标显示参考指标-步数 */
	private int Chart_Step;
	/** 当前图标显示参考指标-卡路里 */
	private int Chart_Cal;
	/** 当前图标显示参考指标-里程 */
	private int Chart_Dis;
	/** 当前图标显示参考指标-睡眠时间  */
	private int Chart_Total_day;
	/**当前图标显示参考指标-深度睡眠时间 */
	private int Chart_Deep_day;
	/** 当前图标显示参考指标-心率  */
	private String heartRate;
	private String lastDataTime_heartRate;
	/** 当前图标显示参考指标-体温*/
	private String temperature;
	private String lastDataTime_temperature;
	private String bloodPressure;
	private String lastDataTime_bloodpressure;
	/** 当前图标显示参考指标-血氧*/
	private String bloodoxygen;
	private String lastDataTime_bloodoxygen;
	private int Steps_day_averageData;
	private int Cal_day_averageData;
	private int Dis_day_averageData;
	private int Total_day_averageData;
	private int Deep_day_averageData;
	private IBraceletplusSQLiteHelper iBraceletplusHelper;
	private int chartHeight;

	/**
	 * Appends to hList, lxList, alChartItem and alHealthHistoryItem without clearing them, so
	 * callers should pass empty ones. chartActivityType picks the hour-axis layout, which data is
	 * loaded and the goal shown.
	 */
	private void refreshChartDay(newChartEntity lChartEntity, List<String> hList, List<String> lxList,
			HashMap<String, SportHistoryItem> alChartItem, HashMap<String, HealthHistoryItem> alHealthHistoryItem,
								 HashMap<String, SportHistoryItem> alSleepItem){
		int chart_type_int=lChartEntity.chartActivityType;
		lChartEntity.scale=6;//分为多少块
		//图表Y显示个数
		lChartEntity.scale2=1;
		//图表宽高
		lChartEntity.row_height=chartHeight;
		lChartEntity.row_weight=15;//两个列表显示之间的空白，预留值
		lChartEntity.padding_weight=8;//绘制图形左右边距
		Calendar lNowAllDays = Calendar.getInstance();
		lNowAllDays.set(Calendar.HOUR_OF_DAY, 0);
		lNowAllDays.set(Calendar.MINUTE, 0);
		// Left empty so the 24-hour labels are plain numbers.
		String hourSuffix = "";
//		0表示24小时制，1表示12小时制
		int measureUnite=lChartEntity.measureUnite;
		if(measureUnite==0) {
			switch(lChartEntity.chartActivityType)
			{
				case 0:
				case 1:
				case 2:
				case 3:
				case 9:
				case 10:
				case 12:
				case 13:{
					// Each entry is "slot,label,flag"; the flag is 1 only at slots 0, 12 and 24.
					// Slots -1 and 25 pad both ends of the 24 hours.
					hList.add((-1)+","+(-1)+hourSuffix+","+0);
					hList.add((0)+","+0+hourSuffix+","+1);
					hList.add((1)+","+1+hourSuffix+","+0);
					hList.add((2)+","+2+hourSuffix+","+0);
					hList.add((3)+","+3+hourSuffix+","+0);
					hList.add((4)+","+4+hourSuffix+","+0);
					hList.add((5)+","+5+hourSuffix+","+0);
					hList.add((6)+","+6+hourSuffix+","+0);
					hList.add((7)+","+7+hourSuffix+","+0);
					hList.add((8)+","+8+hourSuffix+","+0);
					hList.add((9)+","+9+hourSuffix+","+0);
					hList.add((10)+","+10+hourSuffix+","+0);
					hList.add((11)+","+11+hourSuffix+","+0);
					hList.add((12)+","+12+hourSuffix+","+1);
					hList.add((13)+","+13+hourSuffix+","+0);
					hList.add((14)+","+14+hourSuffix+","+0);
					hList.add((15)+","+15+hourSuffix+","+0);
					hList.add((16)+","+16+hourSuffix+","+0);
					hList.add((17)+","+17+hourSuffix+","+0);
					hList.add((18)+","+18+hourSuffix+","+0);
					hList.add((19)+","+19+hourSuffix+","+0);
					hList.add((20)+","+20+hourSuffix+","+0);
					hList.add((21)+","+21+hourSuffix+","+0);
					hList.add((22)+","+22+hourSuffix+","+0);
					hList.add((23)+","+23+hourSuffix+","+0);
					hList.add((24)+","+24+hourSuffix+","+1);
					hList.add((25)+","+25+hourSuffix+","+0);
					break;
				}
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 11: {
					// These types run from noon through midnight to the next noon, with the flag
					// set at 12, 0 and the closing 12.
					hList.add((-1)+","+(-1)+hourSuffix+","+0);
					hList.add((12)+","+12+hourSuffix+","+1);
					hList.add((13)+","+13+hourSuffix+","+0);
					hList.add((14)+","+14+hourSuffix+","+0);
					hList.add((15)+","+15+hourSuffix+","+0);
					hList.add((16)+","+16+hourSuffix+","+0);
					hList.add((17)+","+17+hourSuffix+","+0);
					hList.add((18)+","+18+hourSuffix+","+0);
					hList.add((19)+","+19+hourSuffix+","+0);
					hList.add((20)+","+20+hourSuffix+","+0);
					hList.add((21)+","+21+hourSuffix+","+0);
					hList.add((22)+","+22+hourSuffix+","+0);
					hList.add((23)+","+23+hourSuffix+","+0);
					hList.add((0)+","+0+hourSuffix+","+1);
					hList.add((1)+","+1+hourSuffix+","+0);
					hList.add((2)+","+2+hourSuffix+","+0);
					hList.add((3)+","+3+hourSuffix+","+0);
					hList.add((4)+","+4+hourSuffix+","+0);
					hList.add((5)+","+5+hourSuffix+","+0);
					hList.add((6)+","+6+hourSuffix+","+0);
					hList.add((7)+","+7+hourSuffix+","+0);
					hList.add((8)+","+8+hourSuffix+","+0);
					hList.add((9)+","+9+hourSuffix+","+0);
					hList.add((10)+","+10+hourSuffix+","+0);
					hList.add((11)+","+11+hourSuffix+","+0);
					hList.add((12)+","+12+hourSuffix+","+1);
					hList.add((25)+","+25+hourSuffix+","+0);
					break;
				}
			}
		}else if(measureUnite==1) {
			// The am/pm text is appended after the hour number in the label.
			String am=this.getResources().getString(R.string.time_duration_am);
			String pm=this.getResources().getString(R.string.time_duration_pm);
			switch(lChartEntity.chartActivityType)
			{
				case 0:
				case 1:
				case 2:
				case 3:
				case 9:
				case 10:
				case 12:
				case 13:{
					hList.add((-1)+","+(-1)+am+","+0);
					// In 12-hour labels slot 0 reads "12"+am, slot 12 "12"+pm and slot 13 "1"+pm.
					hList.add((0)+","+12+am+","+1);
					hList.add((1)+","+1+am+","+0);
					hList.add((2)+","+2+am+","+0);
					hList.add((3)+","+3+am+","+0);
					hList.add((4)+","+4+am+","+0);
					hList.add((5)+","+5+am+","+0);
					hList.add((6)+","+6+am+","+0);
					hList.add((7)+","+7+am+","+0);
					hList.add((8)+","+8+am+","+0);
					hList.add((9)+","+9+am+","+0);
					hList.add((10)+","+10+am+","+0);
					hList.add((11)+","+11+am+","+0);
					hList.add((12)+","+12+pm+","+1);
					hList.add((13)+","+1+pm+","+0);
					hList.add((14)+","+2+pm+","+0);
					hList.add((15)+","+3+pm+","+0);
					hList.add((16)+","+4+pm+","+0);
					hList.add((17)+","+5+pm+","+0);
					hList.add((18)+","+6+pm+","+0);
					hList.add((19)+","+7+pm+","+0);
					hList.add((20)+","+8+pm+","+0);
					hList.add((21)+","+9+pm+","+0);
					hList.add((22)+","+10+pm+","+0);
					hList.add((23)+","+11+pm+","+0);
					hList.add((24)+","+12+am+","+1);
					hList.add((25)+","+25+pm+","+0);
					break;
				}
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 11: {
					hList.add((-1)+","+(-1)+pm+","+0);
					hList.add((12)+","+12+pm+","+1);
					hList.add((13)+","+1+pm+","+0);
					hList.add((14)+","+2+pm+","+0);
					hList.add((15)+","+3+pm+","+0);
					hList.add((16)+","+4+pm+","+0);
					hList.add((17)+","+5+pm+","+0);
					hList.add((18)+","+6+pm+","+0);
					hList.add((19)+","+7+pm+","+0);
					hList.add((20)+","+8+pm+","+0);
					hList.add((21)+","+9+pm+","+0);
					hList.add((22)+","+10+pm+","+0);
					hList.add((23)+","+11+pm+","+0);
					hList.add((0)+","+12+am+","+1);
					hList.add((1)+","+1+am+","+0);
					hList.add((2)+","+2+am+","+0);
					hList.add((3)+","+3+am+","+0);
					hList.add((4)+","+4+am+","+0);
					hList.add((5)+","+5+am+","+0);
					hList.add((6)+","+6+am+","+0);
					hList.add((7)+","+7+am+","+0);
					hList.add((8)+","+8+am+","+0);
					hList.add((9)+","+9+am+","+0);
					hList.add((10)+","+10+am+","+0);
					hList.add((11)+","+11+am+","+0);
					hList.add((12)+","+12+pm+","+1);
					hList.add((25)+","+25+pm+","+0);
					break;
				}
			}
		}

		lChartEntity.hList=hList;
//		显示数据
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		ParsePosition pos = new ParsePosition(0);
		// curDate must be "yyyy-MM-dd". On a parse failure this returns null and getTime below
		// throws NullPointerException.
		Date endDate = sdf.parse(curDate, pos);
		//第二天
		Date oneMoreDate = new Date(endDate.getTime()+24*60*60*1000);
		// The upper bound of every query below is the date of the next day.
		String oneMorecurDate= new SimpleDateFormat("yyyy-MM-dd").format(oneMoreDate);
		HashMap<String,SportHistoryItem>lListHashMap = IBraceletplusSQLiteHelper.getSportHistory(iBraceletplusHelper, "sport_history_statistic_hour",uid,macid,1, curDate, oneMorecurDate).getAlHistoryItem();
		Iterator<Map.Entry<String, SportHistoryItem>> getlChartEntitySet = lListHashMap.entrySet().iterator();
		int goal_step = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper,
				"goal_step", String.valueOf(10000)));
		int goal_distance = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper,
				"goal_distance", String.valueOf(10000)));
		int goal_calorie = Integer.valueOf(IBraceletplusSQLiteHelper.getRunningData(BleFragmentActivity.iBraceletplusHelper,
				"goal_calorie", String.valueOf(500)));
		// Starting at 1 keeps the rate divisions below from dividing by zero; on a day with no
		// rows all three maxima stay 1.
		int maxStep = 1;
		int maxDistance = 1;
		int maxCalorie = 1;
		while (getlChartEntitySet.hasNext()) {
			SportHistoryItem next = getlChartEntitySet.next().getValue();
			int step = next.getStep();
			if(step > maxStep) maxStep = step;
			int distance = BleFragmentActivity.calcDistance(step);
			int calorie = BleFragmentActivity.calcCalorie(step);
			if (distance > maxDistance) maxDistance = distance;
			if (calorie > maxCalorie) maxCalorie = calorie;
		}
		// The first pass used up the iterator, so a fresh one is needed.
		getlChartEntitySet = lListHashMap.entrySet().iterator();
		int[] steps = new int[27];
		int[] distances = new int[27];
		int[] calories = new int[27];
		int[] stepGoalRates = new int[27];
		int[] distanceGoalRates = new int[27];
		int[] calorieGoalRates = new int[27];
		int[] stepRates = new int[27];
		int[] distanceRates = new int[27];
		int[] calorieRates = new int[27];
		while(getlChartEntitySet.hasNext()) {
			Map. Entry<String, SportHistoryItem > entry = getlChartEntitySet.next() ;
			String time = entry.getKey();
			SportHistoryItem sportHistoryItem = entry.getValue();
			int step = sportHistoryItem.getStep();
			int distance = PremierMainActivity.calcDistance(step);
			int calorie = PremierMainActivity.calcCalorie(step);

			// The text after the space in the key is parsed as the hour. Slot = hour + 1, so hour
			// 0 lands in slot 1 and hour 23 in slot 24; slots 0, 25 and 26 stay zero. An hour
			// outside -1..25 throws ArrayIndexOutOfBoundsException.
			int c_time = Integer.valueOf(time.split(" ")[1]);
			steps[c_time+1] = step;
			distances[c_time+1] = distance;
			calories[c_time+1] = calorie;

			// Percent of the daily goal, e.g. 2500 steps of 10000 = 25. Only the distance division
			// is guarded: a zero goal_distance leaves its rate at 0, while a zero step or calorie
			// goal throws ArithmeticException.
			int stepGoalRate = step * 100 / goal_step;
			int distanceGoalRate = 0;
			try {
				distanceGoalRate = distance * 100 / goal_distance;
			} catch(Exception e) {
				
			}
			int calorieGoalRate = calorie * 100 / goal_calorie;
			stepGoalRates[c_time+1] = stepGoalRate;
			distanceGoalRates[c_time+1] = distanceGoalRate;
			calorieGoalRates[c_time+1] = calorieGoalRate;

			// Percent of the busiest hour, e.g. 450 steps with maxStep 900 = 50, so the busiest
			// hour is always 100.
			int stepRate = step * 100 / maxStep;
			int distanceRate = distance * 100 / maxDistance;
			int calorieRate = calorie * 100 / maxCalorie;
			stepRates[c_time+1] = stepRate;
			distanceRates[c_time+1] = distanceRate;
			calorieRates[c_time+1] = calorieRate;
		}
		for (int i = 0; i < 27; i++) {
			int index = i + 1;
			// The key comes from i + 1, not i: slot 4 gives "5,true", slot 5 gives "6,false".
			// Every fifth key is flagged true.
			String key = index % 5 == 0 ? index + ",true" : index + ",false";
			lxList.add(key);
			int step = steps[i];
			// Negative values, such as those from int overflow in the x * 100 products, are shown
			// as 0.
			step = step < 0 ? 0 : step;
			
			int distance = distances[i];
			distance = distance < 0 ? 0 : distance;
			
			int calorie = calories[i];
			calorie = calorie < 0 ? 0 : calorie;
			
			int stepGoalRate = stepGoalRates[i];
			stepGoalRate = stepGoalRate < 0 ? 0 : stepGoalRate;
			
			int distanceGoalRate = distanceGoalRates[i];
			distanceGoalRate = distanceGoalRate < 0 ? 0 : distanceGoalRate;
			
			int calorieGoalRate = calorieGoalRates[i];
			calorieGoalRate = calorieGoalRate < 0 ? 0 : calorieGoalRate;
			
			int stepRate = stepRates[i];
			stepRate = stepRate < 0 ? 0 : stepRate;
			
			int distanceRate = distanceRates[i];
			distanceRate = distanceRate < 0 ? 0 : distanceRate;
			
			int calorieRate = calorieRates[i];
			calorieRate = calorieRate < 0 ? 0 : calorieRate;
			
			SportHistoryItem item = new SportHistoryItem(step, distance, calorie, "");
			item.setStepGoalRate(stepGoalRate);
			item.setDistanceGoalRate(distanceGoalRate);
			item.setCalorieGoalRate(calorieGoalRate);
			item.setStepRate(stepRate);
			item.setDistanceRate(distanceRate);
			item.setCalorieRate(calorieRate);
			alChartItem.put(key, item);
		}
		switch (chart_type_int){
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:{
				//前一天11:59至当天11:59
				SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				ParsePosition tptime = new ParsePosition(0);
				lNowAllDays.setTime(sdf.parse(curDate, tptime));
				lNowAllDays.add(Calendar.DATE, -1);
				lNowAllDays.set(Calendar.HOUR_OF_DAY, 11);
				lNowAllDays.set(Calendar.MINUTE, 59);
				lNowAllDays.set(Calendar.SECOND, 0);
				lNowAllDays.set(Calendar.MILLISECOND, 0);
				String startime=ft.format(lNowAllDays.getTime());
				lNowAllDays.add(Calendar.DATE,1);

				String endTime = ft.format(lNowAllDays.getTime());

				IBraceletplusSQLiteHelper.getSportHistory(BleFragmentActivity.iBraceletplusHelper, "sport_history",uid,macid,0x400,startime,endTime).getAlHistoryItem();

				break;
			}

		}
		if(chart_type_int==9) {
			//显示数据（心率）
			HealthHistoryItem [] alhealthHistory = new HealthHistoryItem[24*60];
			ArrayList<HealthHistoryItem>tempAlHealthHistory = IBraceletplusSQLiteHelper.getHealthDataHistoryInfo(uid,macid,1,curDate,oneMorecurDate, "%Y-%m-%d %H:%M");
			for(int i=0;i<tempAlHealthHistory.size();i++){
				HealthHistoryItem healthHistoryItem = tempAlHealthHistory.get(i);
				String alTime = healthHistoryItem.getTime();
				String freeGapTime = alTime.split(" ")[1];
				String hour  = freeGapTime.split(":")[0];
				String minute = freeGapTime.split(":")[1];
				// Minute of day, 0..1439, e.g. "08:30" gives 510. The time must contain a space
				// followed by "HH:mm". A later row for the same minute replaces the earlier one.
				int index = Integer.valueOf(hour)*60+Integer.valueOf(minute);
				alhealthHistory[index] = healthHistoryItem;
			}
			// All 1440 minutes get a key "i,true". Minutes without a reading map to null.
			for(int i =0;i<alhealthHistory.length;i++){
				alHealthHistoryItem.put(i+",true",alhealthHistory[i]);
			}
			lChartEntity.lastDataTime = lastDataTime_heartRate;
		}
		if(chart_type_int==13) {
			//显示数据（血氧）
			HealthHistoryItem [] alhealthHistory = new HealthHistoryItem[24*60];
			ArrayList<HealthHistoryItem>tempAlHealthHistory = IBraceletplusSQLiteHelper.getHealthDataHistoryInfo(uid,macid, 18,curDate,oneMorecurDate, "%Y-%m-%d %H:%M");
			for(int i=0;i<tempAlHealthHistory.size();i++){
				HealthHistoryItem healthHistoryItem = tempAlHealthHistory.get(i);
				String alTime = healthHistoryItem.getTime();
				String freeGapTime = alTime.split(" ")[1];
				String hour  = freeGapTime.split(":")[0];
				String minute = freeGapTime.split(":")[1];
				int index = Integer.valueOf(hour)*60+Integer.valueOf(minute);
				alhealthHistory[index] = healthHistoryItem;
			}
			for(int i =0;i<alhealthHistory.length;i++){
				alHealthHistoryItem.put(i+",true",alhealthHistory[i]);
			}
			lChartEntity.lastDataTime = lastDataTime_bloodoxygen;
		}
		if(chart_type_int==10) {
			//显示数据（体温）
			HealthHistoryItem [] alhealthHistory = new HealthHistoryItem[24*60];
			ArrayList<HealthHistoryItem>tempAlHealthHistory = IBraceletplusSQLiteHelper.getHealthDataHistoryInfo(uid,macid,14,curDate,oneMorecurDate, "%Y-%m-%d %H:%M");
			for(int i=0;i<tempAlHealthHistory.size();i++){
				HealthHistoryItem healthHistoryItem = tempAlHealthHistory.get(i);
				String alTime = healthHistoryItem.getTime();
				String freeGapTime = alTime.split(" ")[1];
				String hour  = freeGapTime.split(":")[0];
				String minute = freeGapTime.split(":")[1];
				int index = Integer.valueOf(hour)*60+Integer.valueOf(minute);
				alhealthHistory[index] = healthHistoryItem;
			}
			for(int i =0;i<alhealthHistory.length;i++){
				alHealthHistoryItem.put(i+",true",alhealthHistory[i]);
			}
			lChartEntity.lastDataTime = lastDataTime_temperature;
		}
		if(chart_type_int==12) {
			//显示数据（血压）
			HealthHistoryItem [] alhealthHistory = new HealthHistoryItem[24*60];
			ArrayList<HealthHistoryItem>tempAlHealthHistory = IBraceletplusSQLiteHelper.getHealthDataHistoryInfo(uid,macid,17,curDate,oneMorecurDate, "%Y-%m-%d %H:%M");
			for(int i=0;i<tempAlHealthHistory.size();i++){
				HealthHistoryItem healthHistoryItem = tempAlHealthHistory.get(i);
				String alTime = healthHistoryItem.getTime();
				String freeGapTime = alTime.split(" ")[1];
				String hour  = freeGapTime.split(":")[0];
				String minute = freeGapTime.split(":")[1];
				int index = Integer.valueOf(hour)*60+Integer.valueOf(minute);
				alhealthHistory[index] = healthHistoryItem;
			}
			for(int i =0;i<alhealthHistory.length;i++){
				alHealthHistoryItem.put(i+",true",alhealthHistory[i]);
			}
			lChartEntity.lastDataTime = lastDataTime_bloodpressure;
		}
		switch(lChartEntity.chartActivityType)
		{
			case 2: //卡路里

				int calMax=10;
				if(maxCalorie>=calMax){
					// 30% headroom above the largest hour, e.g. 40 becomes 52. Below 10 the goal
					// stays 10.
					calMax = (int)(maxCalorie*1.3);
				}
				lChartEntity.chartGoal = calMax + "";
				lChartEntity.lastDataValue = Chart_Cal + "";
				lChartEntity.averageData = Cal_day_averageData + "";
				break;
			case 1: //步数
				int stepMax = 100;
				if(maxStep>=100){
					// e.g. 900 steps becomes 1170. Below 100 the goal stays 100.
					stepMax = (int) (maxStep*1.3);
				}
				lChartEntity.chartGoal = stepMax + "";
				lChartEntity.lastDataValue = Chart_Step + "";
				lChartEntity.averageData = Steps_day_averageData + "";
				break;
			case 3: //里程

				int disMax=1000;
				if(maxDistance>=1000){
					disMax = (int) (maxDistance*1.3);
				}
				// Integer division: a maxDistance of 2500 gives 3250, shown as "3". Anything under
				// 1000 gives "1".
				lChartEntity.chartGoal = (disMax/1000 )+ "";
				lChartEntity.lastDataValue = Chart_Dis + "";
				lChartEntity.averageData = Dis_day_averageData + "";
				break;

			case 9: //心率
				int heartRateMax=220;
				lChartEntity.chartGoal = heartRateMax + "";
				lChartEntity.lastDataValue = heartRate;
				lChartEntity.averageData =  "";
				break;
			case 12: //血压
				int bloodPressureMax=220;
				lChartEntity.chartGoal = bloodPressureMax + "";
				lChartEntity.lastDataValue = bloodPressure;
				lChartEntity.averageData =  "";
				break;
			case 10: //体温
				int temperatureMax=40;
				lChartEntity.chartGoal = temperatureMax + "";
				lChartEntity.lastDataValue = temperature;
				lChartEntity.averageData =  "";
				break;
			case 13: //血氧
				int bloodoxygenMax=100;
				lChartEntity.chartGoal = bloodoxygenMax + "";
				lChartEntity.lastDataValue = bloodoxygen;
				lChartEntity.averageData =  "";
				break;

			case 4: //睡眠时间
				lChartEntity.chartGoal = "";
				lChartEntity.lastDataValue = Chart_Total_day + "";
				lChartEntity.averageData = Total_day_averageData + "";
				break;
			case 5: //深度睡眠时间
				int dss = 60;
				lChartEntity.chartGoal = dss + "";
				lChartEntity.lastDataValue = Chart_Deep_day + "";
				lChartEntity.averageData = Deep_day_averageData + "";
				break;
			case 11:
				lChartEntity.chartGoal = 60 + "";
				lChartEntity.lastDataValue = 0 + "";
				lChartEntity.averageData = 0 + "";
				break;
		}
	}

}
