/*
 * Push status payload carried as the ob field of CaasContralMsgMC. It holds a work id, a tag, the
 * current call state, the state time, a session id and a duration, plus a notification type. It
 * has plain getters and setters and no logic.
 */
package com.zallevan.vcall.modules.caas.dto;

public class CaasPushStatus {

	private String wk; // 工作id
	private String tg; // 标签
	private String cl; // 当前呼叫状态
	private String st; // 状态时间
	private String ss; // 会话id
	private long dr; // 持续时长
	/**
	 * Starts at 1 rather than 0, so a status built without calling setNt still reports type 1.
	 */
	private int nt = 1; // 通知类型

	public String getTg() {
		return tg;
	}

	public void setTg(String tg) {
		this.tg = tg;
	}

	public String getSs() {
		return ss;
	}

	public void setSs(String ss) {
		this.ss = ss;
	}

	public String getWk() {
		return wk;
	}

	public void setWk(String wk) {
		this.wk = wk;
	}

	public String getCl() {
		return cl;
	}

	public void setCl(String cl) {
		this.cl = cl;
	}

	public String getSt() {
		return st;
	}

	public void setSt(String st) {
		this.st = st;
	}

	public long getDr() {
		return dr;
	}

	public void setDr(long dr) {
		this.dr = dr;
	}

	public int getNt() {
		return nt;
	}

	public void setNt(int nt) {
		this.nt = nt;
	}
}
