package com.cyvonia.nmgfp.android.phone.home.bean;

import java.io.Serializable;

/**
 * Fields are read directly; unset int fields are 0 and unset String fields are null.
 */
public class PovertyStatus implements Serializable {
	private String pDescription;// 建档立卡（字符串）
	public int pFamily; // 本年应脱贫（退出）户
	public int pPeople;// 本年应脱贫（退出）人
	public int pFamilyIn; // 本年应脱贫（退出）户---已脱贫户
	public int pPeopleIn;// 本年应脱贫（退出）人---已脱贫人
	public double pRatio;// 总体脱贫进度
	public int pVillage;// 贫困村
	public int pVillageIn; // 贫困村----已退出村
	public int pVillageOut; // 贫困村----待退出村
	public int pCounty;// 贫困县
	public int pCountyIn; // 贫困县----已退出
	public String pCountyInRate;
	public String pCountyOutRate;
	public int pDeepCounty;// 深度贫困县
	public int pDeepCountyIn;// 深度贫困县---已退出
	public int pDeepCountyOut;
	public String pDeepCountyInRate;
	public String pDeepCountyOutRate;
	// 绩效数据----合计
	public int byyzpfamily;// 本年应脱贫户
	public int byyzppeople;// 本年应脱贫人口
	public int dppopulation;// 低保兜底贫困人口
	public int monitorfamily;// 监测户
	public int monitorpeople;// 监测人口
	public int dpfamily;// 低保无劳动力户
	public int tfyzknfamily;// 特殊贫困户
	public int tfyzknpeople;// 特困分散供养人口
	public int tpbwdfamily;
	public int tpbwdpeople;// 其他无劳动能力贫困人口
	public int yearCount;// 计划脱贫人数
	public int isOutOfLine;// 是否出列
	public int isUncap;// 是否摘帽
	// 合并监测户相关指标
	public int zxbyyzpfamily;// 增扶本年应脱贫户
	public int dpfamilyOut;// 已脱贫户
	public int zxbyyzppeople;// 增扶本年应脱贫人口
	public int dppopulationOut;// 已脱贫人口
	public int dpvillage; // 同步小康村
	public int dpvillageOut;// 同步小康村已摘帽
	public int dpvillageIn;// 同步小康村拟摘帽

	public int zxmonitorfamily;// 增扶监测户
	public int zxmonitorpeople;// 脱贫享受政策人口
	public int zxpfamily;// 增脱监测户
	public int zxppeople;// 増脱监测人口
	public int zxtfyzknfamily;
	public int zxtfyzknpeople;
	public int zxtpbwdfamily;
	public int zxtpbwdpeople;
	public int dpfamilyIn;// 已脱贫享受政策户

	public int dppopulationIn;// 已脱贫享受政策人口
	public int deepqpx;// 深度区贫困县
	public int deepgpx;// 深度国贫县

	public int qpx;// 区贫困县
	public int gpx;// 国贫县

	// 光伏扶贫
	public int fpzpfamily;// 光伏扶贫
	// 扶贫小车
	public String fxxcpratio;// 占比
	public int bzfxxcpeople;// 人数
	public String code;// 地区编码
	public int pCountyOut;
	public int outFamily;
	public int outPeople;

	/**
	 * Only 0 and 1 map to text. An unset field is 0 and reads as not listed; any other value gives
	 * an empty string.
	 */
	public String getOutOfLineDisplay() {
		String level = "";
		switch (isOutOfLine) {
		case 0:
			level = "未出列";
			break;
		case 1:
			level = "已出列";
			break;
		}
		return level;
	}

	/**
	 * Same mapping as above: 0 and 1 give text, any other value an empty string.
	 */
	public String getUncapDisplay() {
		String level = "";
		switch (isUncap) {
		case 0:
			level = "未摘帽";
			break;
		case 1:
			level = "已摘帽";
			break;
		}
		return level;
	}

	private int startRed = -1;
	private int endRed = -1;
	private int planPReducePeople;// 计划脱贫人数
	private int planPReduce;// 计划脱贫数
	private int actualPReducePeople;// 实际脱贫人数
	private int actualPReduce;// 实际脱贫数

	public int helperCount;
}
