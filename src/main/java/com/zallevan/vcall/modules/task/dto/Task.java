/*
 * Holds one task as the server sends and receives it: its name, content and creator, start and end
 * times and dates, receivers and cc, the receipt and repeat settings, its state and receipt count,
 * the current user's own receipt and focus flag, a linked meeting, and lists of receipts and
 * progress entries. It is a plain Serializable bean, so a whole task can be put into an Intent or
 * Bundle. Its methods only read or store fields and compute nothing. The id, creator, receipt
 * count, current user's receipt and update time have getters but no setter in this class, and the
 * start and end dates have setters but no getters.
 */
package com.zallevan.vcall.modules.task.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 任务
 * <p>
 * The short field names are the keys the server sends and receives. Receivers and cc are contact
 * ids joined with ";". Where the screens use two names for one value (settCc/settCcs,
 * settIsR/gettIsRcp, settRpt/settRcpt, gettStat/getTstate, setMeetingid/setMeetingId) both
 * accessors work on the same field.
 */
public class Task implements Serializable {

    private String tId; // 任务id
    private String tN; // 任务名称
    private String tCt; // 任务内容
    private String tC; // 创建人id
    private long tSt; // 开始时间
    private long tEt; // 结束时间
    private long tSd; // 开始日期
    private long tEd; // 结束日期
    private String tRcps; // 接收人id，";"分隔
    private String tCcs; // 抄送人id，";"分隔
    private int tIsRcp; // 是否需要回执 1 需要 0 不需要
    private int tRpt; // 重复
    private int tStat; // 任务状态，见TaskStatus
    private int tResps; // 已回执人数
    /**
     * Starts at -1 rather than 0, because 0 means accepted. A task whose receipt was never filled
     * in therefore reads as not yet receipted.
     */
    private int isResps = -1; // 当前用户的回执 0 接受 1 拒绝 其他 未回执
    private int focus; // 1 关注
    private long updateTime; // 更新时间
    private String meetingId; // 关联会议的session
    private String meetingname; // 关联会议的名称
    private List<TaskRespInfo> respInfos; // 回执
    private List<TaskProgressInfo> schedulInfos; // 进展

    /**
     * The id has no setter in this class, so a task built here and sent without it has a null id.
     */
    public String gettId() {
        return tId;
    }

    public String gettN() {
        return tN;
    }

    public void settN(String tN) {
        this.tN = tN;
    }

    public String gettCt() {
        return tCt;
    }

    public void settCt(String tCt) {
        this.tCt = tCt;
    }

    public String gettC() {
        return tC;
    }

    public long gettSt() {
        return tSt;
    }

    public void settSt(long tSt) {
        this.tSt = tSt;
    }

    public long gettEt() {
        return tEt;
    }

    public void settEt(long tEt) {
        this.tEt = tEt;
    }

    public void settSd(long tSd) {
        this.tSd = tSd;
    }

    public void settEd(long tEd) {
        this.tEd = tEd;
    }

    public String gettRcps() {
        return tRcps;
    }

    public void settRcps(String tRcps) {
        this.tRcps = tRcps;
    }

    public String gettCcs() {
        return tCcs;
    }

    public void settCcs(String tCcs) {
        this.tCcs = tCcs;
    }

    public void settCc(String tCc) {
        this.tCcs = tCc;
    }

    public int gettIsRcp() {
        return tIsRcp;
    }

    public void settIsR(int tIsR) {
        this.tIsRcp = tIsR;
    }

    public void settRcpt(int tRcpt) {
        this.tRpt = tRcpt;
    }

    public void settRpt(int tRpt) {
        this.tRpt = tRpt;
    }

    public int gettStat() {
        return tStat;
    }

    public int getTstate() {
        return tStat;
    }

    public void settStat(int tStat) {
        this.tStat = tStat;
    }

    public int gettResps() {
        return tResps;
    }

    public int getIsResps() {
        return isResps;
    }

    public int getFocus() {
        return focus;
    }

    public void setFocus(int focus) {
        this.focus = focus;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public void setMeetingid(String meetingId) {
        this.meetingId = meetingId;
    }

    public String getMeetingname() {
        return meetingname;
    }

    public void setMeetingname(String meetingname) {
        this.meetingname = meetingname;
    }

    /**
     * Returns the stored list itself, and setRespInfos keeps the reference it is given. Adding to
     * the returned list therefore changes this task, and the same holds for the progress list.
     */
    public List<TaskRespInfo> getRespInfos() {
        return respInfos;
    }

    public void setRespInfos(List<TaskRespInfo> respInfos) {
        this.respInfos = respInfos;
    }

    public List<TaskProgressInfo> getSchedulInfos() {
        return schedulInfos;
    }

    public void setSchedulInfos(List<TaskProgressInfo> schedulInfos) {
        this.schedulInfos = schedulInfos;
    }
}
