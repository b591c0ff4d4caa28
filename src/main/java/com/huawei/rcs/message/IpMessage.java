/*
 * Carries an SMS-style message sent as an IP message. The constructor sets the peer, ids, date,
 * length and data coding; class, priority, long-message id, sum and sequence, delivery-report
 * request, done time, text and raw bytes are plain setter and getter pairs. The constants name the
 * event actions, the keys for message fields and the data coding values; reSend has an empty body,
 * so resending this type does nothing.
 */
package com.huawei.rcs.message;

import android.content.Context;

import com.huawei.rcs.common.PeerInfo;

public class IpMessage extends Message {

	private static final long serialVersionUID = 1L;

	/**
	 * IPMessage event "Receipt received".
	 */
	public final static String EVENT_IPMESSAGE_STATUS_CHANGED = "com.huawei.rcs.message.EVENT_IPMESSAGE_STATUS_CHANGED";
	public final static String EVENT_IPMESSAGE_INCOMING = "com.huawei.rcs.message.EVENT_IPMESSAGE_INCOMING";

	public final static int CLASSS_COMMON = 0;
	public final static int CLASSS_SPLIT = 1;

	public final static int PRIORITY_NON_URGENT = 0;
	public final static int PRIORITY_NORMAL = 1;
	public final static int PRIORITY_URGENT = 2;
	public final static int PRIORITY_EMERGENCY = 3;

	public final static String MESSAGE_KEY_MSG_CONTENT = "message_content";
	public final static String MESSAGE_KEY_MSG_ERR_CODE = "error_code";
	public final static String MESSAGE_KEY_MSG_STATUS_CODE = "status_code";
	public final static String MESSAGE_SUBMIT_TIME = "message_submit_time";
	public final static String MESSAGE_DONE_TIME = "message_done_time";
	public final static String MESSAGE_KEY_GLOBAL_MSG_ID = "global_message_id";
	public final static String MESSAGE_DATA_CODING = "message_data_coding";
	public final static String MESSAGE_LONG_MSG_LEN = "long_message_lenth";

	public final static String DATA_CODING_ASCII = "ASCII";
	public final static String DATA_CODING_UCS2 = "UCS2";
	public final static String DATA_CODING_UTF_8 = "UTF-8";
	public final static String DATA_CODING_GB18030 = "GB18030";

	// The sms message
	private int iMsgClass;
	private int iMsgLen;
	/**
	 * iLongMsgId, iLongMsgSum and iLongMsgSeq are stored exactly as set; nothing checks the
	 * sequence against the sum.
	 */
	private int iLongMsgId; // long sms message ID
	private int iLongMsgSum;
	private int iLongMsgSeq;
	private int iPriotity;
	private String pcDoneTime;
	private boolean bRequestDeliverReport;
	private String pcDataCoding;
	/**
	 * setByteArray and getByteArray store and return this array reference itself, so later changes
	 * by either side show through.
	 */
	private byte[] array;

	private String pcSmsMsg;

	public IpMessage(PeerInfo peer, String msgId, String msgDate, int iMsgLen,
			String pcDataCoding) {
		// The fixed 0, false, 0 and 0 fill the remaining Message constructor parameters; fields
		// not passed in start as null, 0 or false.
		super(0, false, peer, msgId, msgDate, 0, 0);
		this.iMsgLen = iMsgLen;
		this.pcDataCoding = pcDataCoding;
	}

	public void setMsgClass(int class1) {
		this.iMsgClass = class1;
	}

	public void setMsgLen(int iMsgLen) {
		this.iMsgLen = iMsgLen;
	}

	public void setLongMsgSum(int sum) {
		this.iLongMsgSum = sum;
	}

	public void setLongMsgSeq(int seq) {
		this.iLongMsgSeq = seq;
	}

	public void setbRequestDeliverReport(boolean needReport) {
		this.bRequestDeliverReport = needReport;
	}

	public void setLongMsgId(int iId) {
		this.iLongMsgId = iId;
	}

	public void setSmsMsg(String pcMsg) {
		this.pcSmsMsg = pcMsg;
	}

	public void setByteArray(byte[] array) {
		this.array = array;
	}

	public void setPriotity(int priority) {
		this.iPriotity = priority;
	}

	public void setReceiptDoneTime(String time) {
		this.pcDoneTime = time;
	}

	public String getReceiptDoneTime() {
		return this.pcDoneTime;
	}

	public String getSmsMsg() {
		return pcSmsMsg;
	}

	public int getPriotity() {
		return iPriotity;
	}

	public int getLongMsgSeq() {
		return iLongMsgSeq;
	}

	public int getLongMsgId() {
		return iLongMsgId;
	}

	public int getLongMsgSum() {
		return iLongMsgSum;
	}

	public int getMsgClass() {
		return iMsgClass;
	}

	public int getMsgLen() {
		return iMsgLen;
	}
	
	public String getMsgDataCoding() {
		return pcDataCoding;
	}

	public byte[] getByteArray() {
		return this.array;
	}
	
	public boolean getbRequestDeliverReport() {
		return bRequestDeliverReport;
	}

	@Override
	public void reSend(Context context) {
	}

	/**
	 * equals and hashCode both delegate to Message, so the fields added here take no part in
	 * equality.
	 */
	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

}
