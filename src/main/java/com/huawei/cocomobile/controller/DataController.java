/*
 * Bridges the conference SDK's event callbacks to the app's single Callback, and tracks
 * data-conference state. loginData builds the join URL, picks SDK components from the device's CPU
 * and model, and joins with this object as the listener. SDK events then update three nested state
 * holders: PageState for document pages, ChatState for roster and messages, and DesktopShareState
 * for remote screen sharing. Relevant changes are forwarded as onCallback(type, 200, code,
 * payload) using the integer codes declared below. Page navigation (switchPage, hasNext, onNext
 * and the rest) reads the page lists that onNewPage fills, and logout waits on a shared Lock that
 * the join and leave callbacks signal.
 */
package com.huawei.cocomobile.controller;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.huawei.cocomobile.been.ChatMessage;
import com.huawei.cocomobile.been.DataConferenceAccount;
import com.huawei.cocomobile.config.Config;
import com.huawei.cocomobile.service.Callback;
import com.huawei.cocomobile.utils.HardwareUtils;
import com.huawei.cocomobile.utils.Lock;
import com.huawei.cocomobile.utils.LogUtils;
import com.draritec.conference.callback.api.ConferenceCallback;
import com.draritec.conference.domain.AnnotationBean;
import com.draritec.conference.domain.BlockBean;
import com.draritec.conference.domain.DocBean;
import com.draritec.conference.domain.DtCtrlData;
import com.draritec.conference.domain.FileBean;
import com.draritec.conference.domain.MessageBean;
import com.draritec.conference.domain.PageBean;
import com.draritec.conference.domain.Point;
import com.draritec.conference.domain.UserBean;
import com.draritec.conference.service.ConferenceService;
import com.draritec.conference.service.DocumentService;
import com.draritec.conference.service.MessageService;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataController implements ConferenceCallback {
	private static final String DATA_TAG = "dataMeeting";
	private ConferenceService mConfSDK;
	private MessageService mMessageSDK;
	private DocumentService mDocSDK;
	// 数据会议的标识，默认值是false。当收到数据会议登陆结果，并且成功后，就会修改为true
	private boolean isDataMeeting = false;
	// 目前是否有远程界面共享，
	private boolean isDtSharing = false;
	// 目前是否文档共享
	private boolean isDataSharing = false;
	// 用户名，默认值为“M-Meeting”
	private String mNickName = "M-Meeting";
	// 语言，默认值为“zh_CN”
	private String mLanguage = "zh_CN";
	// 锁对象
	private final Lock mLock = new Lock();
	// 是否同步
	private boolean isSync = true;

	/**
	 * Size of the remote desktop picture; onInitBrowser sets this and dtHeight to the values the
	 * SDK reports.
	 */
	private int dtWidth = 0;

	private int dtHeight = 0;

	/**
	 * Event codes passed as the third argument of callback.onCallback. Receivers tell events apart
	 * by these values, so each one must stay unique.
	 */
	public static final int SHARE_DOC = 1001;
	public static final int STATE_TYPE_DOC_SHARE = 1002;
	public static final int JOIN_DATA_CONF_RESULT = 1003;
	public static final int USER_UPDATE = 1004;
	public static final int PAGE_DATA = 1005;
	public static final int RECEIVE_CHAT = 1006;
	public static final int DOC_CLOSE = 1007;
	public static final int DT_SHARE = 1008;
	public static final int DT_SHARE_PERFOEMANCE_CONSTRAINTS = 1009;
	public static final int JOIN_DATA_CONF_TIMEOUT = 1010;
	public static final int DT_RE_CONNECT_SEVER = 1011;
	public static final int PAGE_CLOSE = 1012;
	/**
	 * 参加数据会议的回调，只有一个，所以可以定义为接口。
	 */
	private Callback callback;
	// page state
	private PageState mPageState = new PageState();
	// chat state
	private ChatState mChatState = new ChatState();
	// desktop share data state
	private DesktopShareState mDesktopShareState = new DesktopShareState();

	// 最大分辨率的宽
	private int maxWidth;
	// 最大分辨率的高
	private int maxHeight;

	/**
	 * Component bit values set by configComponet and OR-ed together for setComponet. For example,
	 * the full set is 0x800 | 0x100 | 0x4 = 0x904.
	 */
	private int chat;

	private int deskShareInt;

	private int docShareInt;

	/**
	 * Set by onResolutionIsOverflower and cleared again by onInitBrowser when a new share starts.
	 */
	public boolean isOverflower = false;
	// 记录数据会议加入时间
	private long mJoinTime = 0L;
	/**
	 * Pending notice code sent with DT_SHARE_PERFOEMANCE_CONSTRAINTS. The value 1 comes from the
	 * reduced-component path in configComponet and 2 from onResolutionIsOverflower. Each sender
	 * resets it to 0 after use.
	 */
	private int toastCode = 0;
	/**
	 * Becomes 1 in onReconnectServer and returns to 0 only in onJoinConf. While it is 1, sendMsg
	 * stores outgoing messages but does not send them.
	 */
	private int mReConnectSever = 0;

	/**
	 * Last browser size, updated in onInitBrowser only when both width and height differ from the
	 * stored pair.
	 */
	private int mWidth = 0;
	private int mHeight = 0;

	boolean mHasPreours = false;
	boolean mHasNext = false;

	/**
	 * Roster and chat history for the current data conference. Users are kept unique by uid, and
	 * the local user is filtered out when the roster is read.
	 */
	public static class ChatState {
		private static final String TAG = "ChatState";

		private List<UserBean> userList = new ArrayList<UserBean>();

		private List<ChatMessage> msgList = new ArrayList<ChatMessage>();

		private int mySelfId;

		/**
		 * A user whose uid is already in the list is ignored, so repeated online events do not
		 * create duplicates. A null user is also ignored.
		 */
		public void addUser(UserBean msg) {
			if (msg != null) {
				for (UserBean user : userList) {
					if (user.getUid() == msg.getUid()) {
						return;
					}
				}
				userList.add(msg);
				LogUtils.e(DATA_TAG, "addUser userList = " + userList.size());
			}
		}

		/**
		 * Returns a new list without the entry whose uid equals mySelfId, so callers may change it
		 * freely. If mySelfId is still 0, any user with uid 0 is the one left out.
		 */
		public List<UserBean> getUsers() {
			List<UserBean> users = new ArrayList<UserBean>();
			for (UserBean user : userList) {
				if (user.getUid() != getMySelfId()) {
					users.add(user);
				}
			}
			LogUtils.e(DATA_TAG, "getUsers() size = " + users.size());
			return users;
		}

		public int getMySelfId() {
			return mySelfId;
		}

		public void setMySelfId(int mySelfId) {
			LogUtils.e(TAG, "setMySelfId:" + mySelfId);
			this.mySelfId = mySelfId;
		}

		/**
		 * Removes only the first user with this uid. The break ends the for-each right after the
		 * removal, so the iterator never advances over the changed list. An unknown uid leaves the
		 * list unchanged.
		 */
		public void removeUser(int uid) {
			for (UserBean user : userList) {
				if (user.getUid() == uid) {
					userList.remove(user);
					LogUtils.e(DATA_TAG, " removeUser userList = " + userList.size());
					break;
				}
			}
		}

		public void addMessage(ChatMessage msg) {
			if (msg != null) {
				msgList.add(msg);
			}
		}

		/**
		 * Returns a snapshot copy in arrival order. Later addMessage calls do not show up in a
		 * list that was already returned.
		 */
		public List<ChatMessage> getMessages() {
			List<ChatMessage> msg = new ArrayList<ChatMessage>(msgList.size());
			for (ChatMessage message : msgList) {
				msg.add(message);
			}
			return msg;
		}

		/**
		 * Clears users and messages and sets the self id back to 0, the same value a new instance
		 * starts with.
		 */
		public void reset() {
			userList.clear();
			msgList.clear();

			mySelfId = 0;
		}
	}

	/**
	 * Remote desktop sharing state. The sharing flag gates page forwarding in onPageData and the
	 * SHARE_DOC notice in onShareDoc.
	 */
	public static class DesktopShareState {

		private boolean isSharing;

		private byte[] currentData;

		private int originalWidth;
		private int originalHeight;

		public int getOriginalWidth() {
			return originalWidth;
		}

		public void setWindowSize(int originalWidth, int originalHeight) {
			this.originalWidth = originalWidth;
			this.originalHeight = originalHeight;
		}

		public int getOriginalHeight() {
			return originalHeight;
		}

		/**
		 * Returns a boxed Boolean built from the primitive field, so it is never null.
		 */
		public Boolean isSharing() {
			return isSharing;
		}

		public void setSharing(boolean isSharing) {
			this.isSharing = isSharing;
		}

		public byte[] getCurrentData() {
			return currentData;
		}

		public void setCurrentData(byte[] currentData) {
			this.currentData = currentData;
		}

		/**
		 * Returns the state to its starting values: not sharing, no frame data and a 0 x 0 window.
		 */
		@SuppressWarnings("static-access")
		public void reset() {
			isSharing = false;
			currentData = null;
			originalHeight = originalWidth = 0;
		}
	}

	/**
	 * Document page state. It keeps the server's page, the page shown locally and the newest page
	 * received, plus a map from doc id to page ids in arrival order. That map is what the
	 * previous/next navigation reads.
	 */
	public static class PageState {
		private DocBean mCurrentDoc;
		private PageBean mCurrentPage;
		// 跟服务器同步的当前文档页，WEB画面上显示的文档页信息
		private PageBean serverPageInfo;
		// 自已画面上正显示的文档页信息
		private PageBean localPageInfo;
		// 当前文档中的最新页
		private PageBean curPageInfo;
		// 当前服务端的界面有doc，page信息
		@SuppressLint("UseSparseArrays")
		private HashMap<Integer, ArrayList<Integer>> docs = new HashMap<Integer, ArrayList<Integer>>();

		/**
		 * Follow mode. When true, isNeedSwitch reports true, so every received page is forwarded
		 * to the display.
		 */
		private boolean isSync = true;

		public HashMap<Integer, ArrayList<Integer>> getDocs() {
			return docs;
		}

		/**
		 * 添加信息
		 *
		 * @param pb
		 */
		public void addPage(PageBean pb) {
			// Records a page id under its doc id, once per doc. List order is the order in which
			// pages first arrive, so it sets the index used by navigation. For example, adding
			// (5,1), (5,2) and (5,1) gives {5: [1, 2]}. A key that maps to null gets a fresh list.
			if (pb == null) {
				return;
			}

			int docid = pb.getDocID();
			int pageid = pb.getPageID();
			if (docs.containsKey(docid)) {

				ArrayList<Integer> pagelist = docs.get(docid);
				if (pagelist == null) {

					pagelist = new ArrayList<Integer>();
					docs.put(docid, pagelist);
				}
				if (!pagelist.contains(pageid)) {
					pagelist.add(pageid);
				}
			} else {

				ArrayList<Integer> pagelist = new ArrayList<Integer>();
				pagelist.add(pageid);
				docs.put(docid, pagelist);
			}

		}

		public boolean isSync() {
			return isSync;
		}

		public void setSync(boolean isSync) {
			this.isSync = isSync;
		}

		public PageBean getCurrentPage() {
			return mCurrentPage;
		}

		public void setCurrentPage(PageBean page) {
			this.mCurrentPage = page;
		}

		public DocBean getCurrentDoc() {
			return mCurrentDoc;
		}

		public void setCurrentDoc(DocBean doc) {
			this.mCurrentDoc = doc;
		}

		/**
		 * Creates the holder on first use, then overwrites it in place, so a PageBean returned
		 * earlier by getServerPageInfo sees the new ids.
		 */
		public void saveServerPageInfo(int docID, int pageID) {
			if (serverPageInfo == null) {
				serverPageInfo = new PageBean();
			}
			serverPageInfo.setDocID(docID);
			serverPageInfo.setPageID(pageID);
		}

		public void saveLocalPageInfo(int docID, int pageID) {
			LogUtils.e(DATA_TAG, "saveLocalPageInfo docid = " + docID + ", pageId = " + pageID);
			if (localPageInfo == null) {
				localPageInfo = new PageBean();
			}
			localPageInfo.setDocID(docID);
			localPageInfo.setPageID(pageID);
		}

		/**
		 * Also fills in the server page if it is missing or has no page yet. Example: after
		 * onShareDoc sets the server page to (7, 0), a first page (7, 3) changes it to (7, 3). If
		 * the server page already has page 2, it stays at 2. If the server page is for another
		 * doc, it is left alone.
		 */
		public void saveCurrentPageInfo(int docID, int pageID) {
			if (curPageInfo == null) {
				curPageInfo = new PageBean();
			}
			curPageInfo.setDocID(docID);
			curPageInfo.setPageID(pageID);
			if (serverPageInfo == null) {
				saveServerPageInfo(docID, pageID);
			} else if (serverPageInfo.getDocID() == docID) {
				if (serverPageInfo.getPageID() <= 0) {
					serverPageInfo.setPageID(pageID);
				}
			}
		}

		public PageBean getServerPageInfo() {
			return serverPageInfo;
		}

		public PageBean getLocalPageInfo() {
			return localPageInfo;
		}

		/**
		 * 是否跟随当前阅读
		 *
		 * @return
		 */
		public boolean isNeedSwitch() {
			// True in follow mode, when nothing is shown locally yet, or when the local page
			// equals the newest received page. Otherwise the user has moved away while not
			// following, and incoming pages are not pushed to the display.
			return this.isSync || localPageInfo == null
					|| ((localPageInfo != null) && (curPageInfo != null) && (localPageInfo.getPageID() == curPageInfo
					.getPageID()) && (localPageInfo.getDocID() == curPageInfo.getDocID()));
		}

		public void clearLocalPage() {
			this.localPageInfo = null;
		}

		/**
		 * Drops the server and local page entries only if they belong to the given doc. Pages of
		 * other docs and curPageInfo are kept.
		 */
		public void clearPageInfo(int docID) {
			if (serverPageInfo != null && serverPageInfo.getDocID() == docID) {
				serverPageInfo = null;
			}

			if (localPageInfo != null && localPageInfo.getDocID() == docID) {
				localPageInfo = null;
			}
		}

		/**
		 * Clears every page reference and the doc map, and turns follow mode back on.
		 */
		@SuppressWarnings("static-access")
		public void reset() {
			mCurrentDoc = null;
			mCurrentPage = null;
			localPageInfo = null;
			curPageInfo = null;
			serverPageInfo = null;
			docs.clear();
			isSync = true;
		}

		@Override
		public String toString() {
			// The null branches add no newline, so a null entry runs straight into the next
			// entry's text.
			StringBuilder sb = new StringBuilder();
			if (serverPageInfo == null) {
				sb.append("serverPageInfo = null");
			} else {
				sb.append("serverPageInfo: docId=" + serverPageInfo.getDocID() + "; pageId="
						+ serverPageInfo.getPageID() + "\n");
			}
			if (localPageInfo == null) {
				sb.append("localPageInfo = null");
			} else {
				sb.append("localPageInfo: docId=" + localPageInfo.getDocID() + "; pageId="
						+ localPageInfo.getPageID() + "\n");
			}
			if (curPageInfo == null) {
				sb.append("curPageInfo = null");
			} else {
				sb.append("curPageInfo: docId=" + curPageInfo.getDocID() + "; pageId=" + curPageInfo.getPageID()
						+ "\n");
			}

			return sb.toString();
		}
	};

	/**
	 * Lazily created single instance. clear() drops it, so the next getInstance builds a new
	 * controller with fresh state objects.
	 */
	private static DataController dataController;

	private DataController() {
		init();
	}

	/**
	 * Creates the controller on the first call, or on the first call after clear(). Every other
	 * call returns the stored instance.
	 */
	public static DataController getInstance() {

		if (dataController != null) {
			return dataController;
		} else {
			dataController = new DataController();
			return dataController;
		}
	}

	public PageState getPageState() {
		return mPageState;
	}

	public DesktopShareState getDesktopShareState() {
		return mDesktopShareState;
	}

	/**
	 * Only the static reference is dropped. Code still holding the old instance keeps using it,
	 * and its SDK listener registration is not undone here.
	 */
	public static void clear() {
		dataController = null;
	}

	public ChatState getChatState() {
		return mChatState;
	}

	public String getNickName() {
		return mNickName;
	}

	public void setNickName(String nickName) {
		this.mNickName = nickName;
	}

	public void setLanguage(String mLanguage) {
		this.mLanguage = mLanguage;
	}

	public String getLanguage() {
		return mLanguage;
	}

	public boolean isDataMeeting() {
		return isDataMeeting;
	}

	// 登录功能
	public void loginData(DataConferenceAccount account, Callback callback) {
		// Order matters: the key is set and components are configured before joinConf. Results
		// arrive later through onJoinConf, not as a return value. An InterruptedException from
		// this block is only logged, and no callback reports it.
		try {
			// 初始化数据会议前要将记录数据会议登陆时间置位，方便logout判断
			mJoinTime = 0L;
			String key = account.getScretKey();
			Config config = Config.getInstance();
			// A null or empty key leaves the SDK key as it was. Only a non-empty key is passed to
			// setKey.
			if (key != null && !key.isEmpty()) {
				LogUtils.e(DATA_TAG, "key--->setKey :version=" + config.getRestVsion());
				mConfSDK.setKey(key);
			} else {
				LogUtils.e(DATA_TAG, "key--->not setKey :version=" + config.getRestVsion());
			}
			// 组合URL，得到URL。
			String url = buildUrl(account);
			// 清空之前的callback。保存本次的callback
			this.callback = callback;
			LogUtils.d(DATA_TAG, "loginData , url = ******, nickName = " + getNickName());
			// 调用接口登陆。
			configComponet();
			mConfSDK.joinConf(this, url);
		} catch (InterruptedException e) {
			LogUtils.e(DATA_TAG, "login data conference failed,InterruptedException");
		}
	}

	/**
	 * Chooses which SDK components to start. If the product of core count and maximum CPU
	 * frequency is below 2000000, or the model name ends in one of the listed suffixes, only
	 * document sharing and chat are enabled, and toastCode is set to 1 for a notice after a
	 * successful join. Otherwise, when MController reports data, all three components are enabled
	 * with a 1920 x 1080 cap. In the other cases maxWidth and maxHeight are not set here.
	 */
	private void configComponet() {
		deskShareInt = 0x800;
		docShareInt = 0x100;
		chat = 0x4;
		ConferenceService mConfSDK = this.mConfSDK;
		try {
			if (mConfSDK != null) {
				int model = HardwareUtils.getCoreCount();
				int hz = HardwareUtils.getCpuFrequencyMax();
				int cpuFreqMax1 = model * hz;
				String model1 = Build.MODEL;

				if (null == model1) {
					model1 = "";
				}

				// A null Build.MODEL was replaced with an empty string above, so the endsWith
				// checks cannot throw on it.
				if (cpuFreqMax1 < 2000000 || model1.endsWith("N7100") || model1.endsWith("N7102")
						|| model1.endsWith("N7105") || model1.endsWith("N7108") || model1.endsWith("N719")
						|| model1.endsWith("I9220") || model1.endsWith("I9228") || model1.endsWith("I889")) {

					mConfSDK.setComponet(docShareInt | chat);
					LogUtils.e(DATA_TAG, "cpuFreqMax < 2Gz,only init dataShare and Chat!");
					toastCode = 1;
				} else {
					// Both branches below make identical calls and differ only in their log text.
					if (MController.getInstance().isData()) {
						if (MController.getInstance().isVideo()) {
							mConfSDK.setComponet(deskShareInt | docShareInt | chat);
							LogUtils.e(DATA_TAG, "video and data , init desktop, dataShare and Chat!");
							maxWidth = 1920;
							maxHeight = 1080;
							mConfSDK.setnMaxResolutionWidth(maxWidth, maxHeight);
						} else {
							mConfSDK.setComponet(deskShareInt | docShareInt | chat);
							LogUtils.e(DATA_TAG, "voice and data , init desktop, dataShare and Chat!");
							maxWidth = 1920;
							maxHeight = 1080;
							mConfSDK.setnMaxResolutionWidth(maxWidth, maxHeight);
						}
					}
				}

				LogUtils.e(DATA_TAG, "cpuCount = " + model + ",cpuFrequency = " + hz + ",cpuFreqMax =" + cpuFreqMax1);
				LogUtils.e(DATA_TAG, "Allow maximum resolution: maxWidth = " + maxWidth + ", maxHeight = " + maxHeight);
			}
		} catch (Exception e) {
			LogUtils.e(DATA_TAG, "login data conference failed,InterruptedException");
		}
	}

	public int getMaxWidth() {
		return maxWidth;
	}

	public int getMaxHeight() {
		return maxHeight;
	}

	/**
	 * Builds the join URL from the server address plus "/conference/ci.action" and query
	 * parameters. A non-empty dataTmpToken selects the second version value and is sent as the
	 * token; otherwise the account token is sent with "v1". The subject, nickname, config URL and
	 * back URL are encoded with the single-argument URLEncoder.encode, which uses the platform
	 * default charset and needs a non-null value. The other values are appended as they are.
	 */
	public String buildUrl(DataConferenceAccount config) {
		StringBuilder url = new StringBuilder();
		String token = config.getDataTmpToken();
		url.append(config.getServerAddr());

		url.append("/conference/ci.action");
		if (TextUtils.isEmpty(token)) {
			url.append("?version=v1");
			url.append("&token=" + config.getToken());
			LogUtils.e("token", "dataTmpToken is null, token==******  version=="
					+ config.getVersion());
		} else {
			url.append("?version=V3R8C30");
			url.append("&token=" + token);
			LogUtils.e("token", "dataTmpToken is==******   version==" + "V3R8C30");
		}

		url.append("&conferenceID=" + config.getConferenceId());
		url.append("&subject=" + URLEncoder.encode(config.getSubject()));
		url.append("&participantID=" + config.getParticipantId());
		url.append("&userName=" + URLEncoder.encode(getNickName()));
		// 百会语言(必填)
		url.append("&language=" + getLanguage());

		url.append("&configURL=" + URLEncoder.encode(config.getConfigUrl()));
		url.append("&backURL=" + URLEncoder.encode(config.getBackUrl()));
		url.append("&enableWebAV=" + "false");
		url.append("&confMode=" + config.getConfMode());

		url.append("&svnMode=" + config.getSvnMode());
		url.append("&httpCFG=" + config.getHttpCFG());
		url.append("&ucNumber=111");
		return url.toString();
	}

	/**
	 * Fetches each SDK service singleton only if the field is still null, so calling this again
	 * keeps the references it already has. The constructor runs it.
	 */
	public void init() {
		if (mConfSDK == null) {
			mConfSDK = ConferenceService.getInstance();
		}
		if (mMessageSDK == null) {
			mMessageSDK = MessageService.getInstance();
		}
		if (mDocSDK == null) {
			mDocSDK = DocumentService.getInstance();
		}
	}

	// 没有使用
	@Override
	public void onActTabItem(String tabName) {
		LogUtils.e(DATA_TAG, "onActTabItem() , arg = " + tabName);

	}

	// 没有使用
	@Override
	public void onAddTabItem(String tabName, String tabUrl) {
		LogUtils.e(DATA_TAG, "onAddTabItem() , arg = " + tabName + "," + tabUrl);

	}

	// 没有使用
	@Override
	public void onApplyCtrl(int InterestType) {
		LogUtils.e(DATA_TAG, "onApplyCtrl() , arg = " + InterestType);

	}

	@Override
	public boolean onCanGetDataTokens(Boolean arg0) {
		LogUtils.e(DATA_TAG, "onCanGetDataTokens:" + arg0);
		if (arg0) {
			if (mDesktopShareState.isSharing()) {
				onNotifyBrowseDtShareStop();
			}
			// 不管是否正在共享，都设置为false.
			mDesktopShareState.setSharing(false);
		}
		return false;
	}

	@Override
	public void onCancelShareFile(int id, String name) {
		LogUtils.e(DATA_TAG, "onCancelShareFile() , arg = " + id + "," + name);

	}

	@Override
	public void onCloseDoc(int nID) {
		LogUtils.e(DATA_TAG, "onCloseDoc() , arg = " + nID);
		// 如果关闭的是当前文档，清空当前文档信息
		if (mPageState.getCurrentDoc() != null && nID == mPageState.getCurrentDoc().getDocID()) {
			mPageState.setCurrentDoc(null);
		}

		mPageState.clearPageInfo(nID);
		mPageState.getDocs().remove(nID);

		if (mPageState.getDocs().isEmpty()) {
			// 如果所有doc被关闭，isDataSharing被置为false
			isDataSharing = false;
		}

		if (callback != null && !isDataSharing) {
			callback.onCallback(3, 200, DataController.DOC_CLOSE, null);
		}

		// A current page from another doc stays, so a page from the remaining doc can still be
		// shown.
		PageBean pb = mPageState.getCurrentPage();
		if (pb != null && pb.getDocID() == nID) {
			mPageState.setCurrentPage(null);
		}
	}

	// 没有使用
	@Override
	public void onCloseWhiteBoard(int nDocId, int nPageId) {
		LogUtils.e(DATA_TAG, "onCloseWhiteBoard() , arg = " + nDocId + "," + nPageId);

	}

	// 没有使用
	@Override
	public void onCreateEllipseAnnt(AnnotationBean anot) {
		LogUtils.e(DATA_TAG, "onCreateEllipseAnnt() , arg = " + anot);

	}

	@Override
	public void onCreateCheckAnnt(AnnotationBean anot) {


	}

	@Override
	public void onCreateHilightAnnt(AnnotationBean anot) {


	}

	@Override
	public void onCreateLineAnnt(AnnotationBean anot) {
		LogUtils.e(DATA_TAG, "onCreateLineAnnt() , arg = " + anot);

	}

	@Override
	public void onCreatePolyLineAnnt(AnnotationBean anot) {
		LogUtils.e(DATA_TAG, "onCreatePolyLineAnnt() , arg = " + anot);

	}

	@Override
	public void onCreatePolygonAnnt(AnnotationBean anot) {


	}

	@Override
	public void onCreateRectAnnt(AnnotationBean anot) {
		LogUtils.e(DATA_TAG, "onCreateRectAnnt() , arg = " + anot);

	}

	@Override
	public void onCreateTextAnnt(AnnotationBean annotationBean) {


	}

	// 没有使用
	@Override
	public void onDelTabItem(String tabUrl) {
		LogUtils.e(DATA_TAG, "onDelTabItem() , arg = " + tabUrl);

	}

	// 没有使用
	@Override
	public void onEnablePrivateChat(boolean enable) {
		LogUtils.e(DATA_TAG, "onEnablePrivateChat() , arg = " + enable);

	}

	// 没有使用
	@Override
	public void onEnablePublicChat(Boolean enable) {
		LogUtils.e(DATA_TAG, "onEnablePublicChat() , arg = " + enable);

	}

	// 没有使用
	@Override
	public void onEndCtrl() {
		LogUtils.e(DATA_TAG, "onEndCtrl()");

	}

	@Override
	public void onFileStatus(int fileId, int statusType, short statusCode) {
		LogUtils.e(DATA_TAG, "onFileStatus() , arg = " + fileId + "," + statusType);

	}

	@Override
	public void onGetFileData(BlockBean data) {
		LogUtils.e(DATA_TAG, "onGetFileData() , arg = " + data);

	}

	@Override
	public void onGetFileStatus(int fileId, int statusType, int blockId, short statusCode) {
		LogUtils.e(DATA_TAG, "onGetFileStatus() , arg = " + fileId + "," + statusType);

	}

	@Override
	public void onInitBrowser(int width, int height) {
		LogUtils.e(DATA_TAG, "onInitBrowser: width=" + width + ", height=" + height);
		isOverflower = false;
		mDesktopShareState.setSharing(true);
		mDesktopShareState.setWindowSize(width, height);

		if (mWidth != width && mHeight != height) {
			mWidth = width;
			mHeight = height;
		}

		setDtWidth(width);
		setDtHeight(height);
	}

	public void setDtWidth(int dtWidth) {
		this.dtWidth = dtWidth;
	}

	public void setDtHeight(int dtHeight) {
		this.dtHeight = dtHeight;
	}

	public int getDtWidth() {
		return dtWidth;
	}

	public int getDtHeight() {
		return dtHeight;
	}

	/**
	 * Records the target page as the local page before asking the document service to switch. A
	 * page that arrives afterwards then matches the local page, so isNeedSwitch lets it through
	 * even when follow mode is off.
	 */
	public void switchPage(int docId, int pageId) {
		LogUtils.e(DATA_TAG, "switchPage: docId=" + docId + "; pageId=" + pageId);

		// 保存想要切换的docId和pageId
		mPageState.saveLocalPageInfo(docId, pageId);

		if (mDocSDK != null) {
			mDocSDK.switchPage(docId, pageId);
		}

		LogUtils.e(DATA_TAG, "switchPage=" + mPageState.toString());
	}

	@Override
	public void onJoinConf(int result) {
		LogUtils.e(DATA_TAG, "onJoinConf() , result = " + result);
		mReConnectSever = 0;
		mJoinTime = System.currentTimeMillis();
		if (result == 0) {
			isDataMeeting = true;
			mLock.notifyLock(Lock.RESULT_OK);
		} else {
			isDataMeeting = false;
			mLock.notifyLock(Lock.RESULT_FAILED);
		}

		if (callback != null) {
			callback.onCallback(3, 200, DataController.JOIN_DATA_CONF_RESULT, result);
			if (result == 0) {
				if (toastCode == 1) {
					callback.onCallback(3, 200, DataController.DT_SHARE_PERFOEMANCE_CONSTRAINTS, toastCode);
				}
				toastCode = 0;
			}
		}
	}

	@Override
	public void onLeaveConference(int reason) {
		LogUtils.e(DATA_TAG, "onLeaveConference() , arg = " + reason);
	}

	/**
	 * 登出确定
	 */
	@Override
	public void onLeaveConferenceConfirm() {

		mLock.notifyLock(Lock.RESULT_OK);
		isDataMeeting = false;
		LogUtils.e(DATA_TAG, "onLeaveConferenceConfirm()");
	}

	@Override
	public void onNavigateItem(String tabName, String tabUrl) {
		LogUtils.e(DATA_TAG, "onNavigateItem() , arg = " + tabName + "," + tabUrl);
	}

	// 没有使用
	@Override
	public void onNewWhiteBoard(PageBean pagebean) {
		LogUtils.e(DATA_TAG, "onNewWhiteBoard() , arg = " + pagebean);

	}

	// 没有使用
	@Override
	public void onNoConfig() {
		LogUtils.e(DATA_TAG, "onNoConfig()");

	}

	@Override
	public void onNotifyBrowseDtShareStart() {
		/**
		 * 浏览器服务已经启动
		 */
		LogUtils.e(DATA_TAG, "onNotifyBrowseDtShareStart");
		// Marks desktop sharing active, which stops onPageData from forwarding document pages
		// until sharing stops.
		mDesktopShareState.setSharing(true);
		if (callback != null) {
			callback.onCallback(1, 200, DataController.DT_SHARE, null);
		}
	}

	// 远程界面共享结束的消息
	@Override
	public void onNotifyBrowseDtShareStop() {

		LogUtils.e(DATA_TAG, "onNotifyBrowseDtShareStop");

		// The flag is cleared at once on the calling thread. The remaining work runs on a new
		// thread, so the listener's callbacks here arrive off the SDK's thread.
		mDesktopShareState.setSharing(false);
		HandlerThread handlerThread = new HandlerThread("handlerthread");
		handlerThread.start();
		Thread shareThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					isDtSharing = false;
					LogUtils.e(DATA_TAG, "isDtSharing = " + isDtSharing);
					if (callback != null) {
						byte[] data = new byte[0];
						// An empty byte array with DT_SHARE tells the receiver that the desktop
						// picture has ended.
						callback.onCallback(3, 200, DataController.DT_SHARE, data);
					}

					// isDtSharing was just set false, so this depends only on document sharing.
					// Follow mode is turned back on and the current page is replayed through
					// onPageData. That page now passes, because the desktop flag is already false
					// and isNeedSwitch is true in follow mode. The outer isSync field, not the
					// PageState flag, is sent as the SHARE_DOC payload.
					if (isDataSharing && !isDtSharing) {
						mPageState.setSync(true);
						if (callback != null) {
							callback.onCallback(3, 200, DataController.SHARE_DOC, isSync);
						}
						// 界面共享停止后，要发送当前的文档给展示界面
						onPageData(mPageState.getCurrentPage());
						LogUtils.e(DATA_TAG, "mPageState.getCurrentPage() =" + mPageState.getCurrentPage());
					}
				} catch (Exception e) {
				}
			}
		});

		shareThread.start();
	}

	@Override
	public void onNotifyCtrlerCtrlState(int state) {
		LogUtils.e(DATA_TAG, "onActTabItem() , arg = " + state);

	}

	@Override
	public void onNotifySharerCtrlState(int state) {
		LogUtils.e(DATA_TAG, "onActTabItem() , arg = " + state);

	}

	@Override
	public void onNotifySharerPauseShareDt() {
		LogUtils.e(DATA_TAG, "onActTabItem()");

	}

	@Override
	public void onNotifySharerStartShareDt() {
		LogUtils.e(DATA_TAG, "onActTabItem()");

	}

	@Override
	public void onNotifySharerStopShareDt() {

		LogUtils.e(DATA_TAG, "onNotifySharerStopShareDt()");
	}

	@Override
	public void onPageClose(int arg0, int arg1) {

		// Reports PAGE_CLOSE without the ids and without changing the page state.
		if (callback != null) {
			callback.onCallback(3, 200, DataController.PAGE_CLOSE, null);
		}
		LogUtils.e(DATA_TAG, "onPageClose() , arg = " + arg0 + "," + arg1);
	}

	@Override
	public void onPageData(PageBean pageBean) {
		LogUtils.e(DATA_TAG, "onPageData:" + pageBean);

		if (pageBean != null) {
			int nDocId = pageBean.getDocID();
			int nPageId = pageBean.getPageID();

			// 保存当前的docId和pageId
			mPageState.setCurrentPage(pageBean);
			mPageState.saveCurrentPageInfo(nDocId, nPageId);

			PageBean localPage = mPageState.getLocalPageInfo();
			if (localPage == null || localPage.getPageID() == 0) {
				mPageState.saveLocalPageInfo(nDocId, nPageId);
			}

			if (isDataSharing && !mDesktopShareState.isSharing()) {
				if (mPageState.isNeedSwitch()) {
					LogUtils.e(DATA_TAG, "onPageData.sync:true ");
					// 跟随
					if (callback != null) {
						LogUtils.e(DATA_TAG, "onPageData  callback  success ");
						callback.onCallback(3, 200, DataController.PAGE_DATA, pageBean);
					}
				} else {
					LogUtils.e(DATA_TAG, "onPageData.sync:false");
				}
			}
		}
	}

	// 没有使用
	@Override
	public void onRecApplyDtCtrl(int UID) {
		LogUtils.e(DATA_TAG, "onRecApplyDtCtrl() , arg = " + UID);

	}

	// receive a chat message
	@Override
	public void onReceiveChat(MessageBean message) {
		if (message != null) {
			LogUtils.e(DATA_TAG, "===============================onReceiveChat start");
			LogUtils.e(DATA_TAG, "senderId:" + message.getSenderId());
			LogUtils.e(DATA_TAG, "senderName:" + message.getSenderName());
			LogUtils.e(DATA_TAG, "message:" + message.getMessage());
			LogUtils.e(DATA_TAG, "date:" + message.getDate());
			LogUtils.e(DATA_TAG, "public:" + message.getPublic());
			LogUtils.e(DATA_TAG, "toUserId:" + message.getToUserId());
			LogUtils.e(DATA_TAG, "===============================onReceiveChat end");

			// Incoming messages are stored in the same history as outgoing ones from sendMsg, so
			// getMessages holds both in arrival order.
			ChatMessage cmsg = new ChatMessage(message);
			mChatState.addMessage(cmsg);

			if (callback != null) {
				callback.onCallback(3, 200, DataController.RECEIVE_CHAT, cmsg);
			}
		}
	}

	// 没有使用
	@Override
	public void onReceiveCtrlDtData(DtCtrlData ctrlData) {
		LogUtils.e(DATA_TAG, "onReceiveCtrlDtData() , arg = " + ctrlData);

	}

	// 数据长度不超过最大分辨率的帧大小时才转发
	@Override
	public void onReceiveShareData(int type, byte[] data, int length) {
		LogUtils.v(DATA_TAG, "onReceiveShareData: type=" + type + ",data.length = " + length);
		if (length <= (maxHeight * maxWidth * 4)) {
			isDtSharing = true;
			LogUtils.v(DATA_TAG, "isDtSharing = " + isDtSharing);
			if (callback != null) {
				callback.onCallback(2, 200, DataController.DT_SHARE, data);
			}
		}

	}

	/**
	 * Sets follow mode. If a server page is known, it also fills in a missing local page and, when
	 * following, switches to the server page through switchPage, which overwrites the local page.
	 * Without a server page only the flag changes.
	 */
	public void sync(boolean isSync) {
		mPageState.setSync(isSync);
		LogUtils.e(DATA_TAG, "onNativeSync.4");
		LogUtils.e(DATA_TAG, "sync:" + isSync);
		PageBean serverInfo = mPageState.getServerPageInfo();
		if (serverInfo != null) {
			int docId = serverInfo.getDocID();
			int pageId = serverInfo.getPageID();
			if (mPageState.getLocalPageInfo() == null) {
				mPageState.saveLocalPageInfo(docId, pageId);
			}

			LogUtils.e(DATA_TAG, "sync-" + mPageState.toString());

			if (isSync && serverInfo != null) {
				switchPage(docId, pageId);
			}
		}

	}

	@Override
	public void onRecieveOneVote(String arg0) {
		LogUtils.e(DATA_TAG, "onRecieveOneVote() , arg = " + arg0);

	}

	@Override
	public void onReconnectServer(int arg0) {
		mReConnectSever = 1;
		if (callback != null) {
			callback.onCallback(3, 200, DataController.DT_RE_CONNECT_SEVER, mReConnectSever);
		}
		LogUtils.e(DATA_TAG, "onReconnectServer() , arg = " + arg0);
	}

	@Override
	public void onRemoveAllAnnotation(int arg0, int arg1) {
		LogUtils.e(DATA_TAG, "onRemoveAllAnnotation() , arg = " + arg0 + "," + arg1);

	}

	// 没有使用
	@Override
	public void onRemoveAnnotation(int arg0, int arg1, int arg2) {
		LogUtils.e(DATA_TAG, "onRemoveAnnotation() , arg = " + arg0 + "," + arg1 + "," + arg2);

	}

	@Override
	public void onRosterUpdate(int type, UserBean bean) {
		LogUtils.e(DATA_TAG, "onRosterUpdate.type" + type);
		if (bean != null) {
			LogUtils.e(DATA_TAG,
					"onRosterUpdate: type=" + type + ",userName = " + bean.getUsername() + ",id = " + bean.getUid()
							+ ",mConfSDK.getMySelfId()" + mConfSDK.getMySelfId());
			mChatState.setMySelfId(mConfSDK.getMySelfId());
			if (type == 0) {
				// Online
				mChatState.addUser(bean);
			} else {
				// Offline
				mChatState.removeUser(bean.getUid());
			}

			if (callback != null) {
				callback.onCallback(3, 200, DataController.USER_UPDATE, mChatState.getUsers());
			} else {
				LogUtils.e(DATA_TAG, "onRosterUpdate(), callback is null");
			}
		}
	}

	// 没有使用
	@Override
	public void onSendActiveTab(String tabName, int arg1) {
		LogUtils.e(DATA_TAG, "onSendActiveTab() , arg = " + tabName + "," + arg1);

	}

	@Override
	public void onSendAddNewTab(String arg0, String arg1, int arg2) {
		LogUtils.e(DATA_TAG, "onSendAddNewTab() , arg = " + arg0 + "," + arg1 + "," + arg2);

	}

	// 没有使用，发送文件的回调，没有使用
	@Override
	public void onSendFile(FileBean arg0) {
		LogUtils.e(DATA_TAG, "onSendFile() , arg = " + arg0);

	}

	@Override
	public void onSendRemoveTab(String arg0, int arg1) {
		LogUtils.e(DATA_TAG, "onSendRemoveTab() , arg = " + arg0 + "," + arg1);

	}

	// 没有使用
	@Override
	public void onSendURL(String arg0, String arg1, int arg2) {
		LogUtils.e(DATA_TAG, "onSendURL() , arg = " + arg0 + "," + arg1 + "," + arg2);

	}

	// 1，开放共享文档。2，关闭正在共享的文档（文档切换）
	@Override
	public void onShareDoc(DocBean doc) {
		// Sharing a doc also counts as switching to it. The local page is dropped, and the server
		// and local pages are set to page 0 of the doc until a real page arrives through
		// onPageData. Follow mode is turned on. During a desktop share the SHARE_DOC notice is
		// held back, and onNotifyBrowseDtShareStop sends it when the share ends.
		if (doc != null) {
			LogUtils.e(DATA_TAG,
					"onShareDoc: doc-id" + doc.getDocID() + ", title-" + doc.getTitle() + ", size-" + doc.getPageCount());
			// 其实共享文档也是一个切换文档的操作。
			isDataSharing = true;
			mPageState.clearLocalPage();
			mPageState.setCurrentDoc(doc);
			mPageState.saveServerPageInfo(doc.getDocID(), 0);
			mPageState.saveLocalPageInfo(doc.getDocID(), 0);
			LogUtils.e(DATA_TAG, "getServerPageInfo = " + mPageState.getServerPageInfo());
			mPageState.setSync(true);

			// 设置自己界面跟随管理员切换文档页
			if (mDesktopShareState.isSharing()) {
				LogUtils.e(DATA_TAG, "DeskTop is Sharing!!!");
			} else {
				if (callback != null) {
					callback.onCallback(3, 200, DataController.SHARE_DOC, isSync);
				}
			}
		}

	}

	// 没有使用
	@Override
	public void onStartCtrl() {
		LogUtils.e(DATA_TAG, "onStartCtrl()");

	}

	// 自主切换文档回调
	@Override
	public void onSwitchDoc(int docId) {
		// A doc id of 0 is ignored. Otherwise page info for the doc and the local page are
		// cleared, and the server page becomes (docId, 0). Because the local page is now null, the
		// block below always sets it to (docId, 0) as well.
		if (docId != 0) {
			LogUtils.e(DATA_TAG, "onSwitchDoc: docId-" + docId);
			isDataSharing = true;
			mPageState.setSync(true);
			mPageState.clearPageInfo(docId);
			mPageState.clearLocalPage();
			mPageState.saveServerPageInfo(docId, 0);
			LogUtils.e(DATA_TAG, "onSwitchDoc-" + mPageState.toString());
			// 设置自己界面跟随管理员切换文档页
			if (callback != null) {
				callback.onCallback(3, 200, DataController.STATE_TYPE_DOC_SHARE, docId);
			}

			PageBean serverInfo = mPageState.getServerPageInfo();
			if (serverInfo != null) {
				int nDocId = serverInfo.getDocID();
				int nPageId = serverInfo.getPageID();
				if (mPageState.getLocalPageInfo() == null) {
					mPageState.saveLocalPageInfo(nDocId, nPageId);
				}
			}
		}
	}

	// 自主切换文档页回调
	@Override
	public void onSwitchPage(int nDocId, int nPageId) {
		// Only the server page is updated. The local page changes only if none exists, so a user
		// who has browsed elsewhere keeps their page until sync or onPageData moves it.
		LogUtils.e(DATA_TAG, "onSwitchPage: docId-" + nDocId + ", pageId-" + nPageId);

		// 保存服务器的docId和pageId
		mPageState.saveServerPageInfo(nDocId, nPageId);
		LogUtils.e(DATA_TAG, "onSwitchPage-" + mPageState.toString());

		// 如果localPage为null这里也要重新赋值。
		if (mPageState.getLocalPageInfo() == null) {
			mPageState.saveLocalPageInfo(nDocId, nPageId);
		}
	}

	@Override
	public void onSwitchWhiteBoard(int arg0, int arg1) {
		LogUtils.e(DATA_TAG, "onSwitchWhiteBoard() , arg = " + arg0);

	}

	@Override
	public void onSyncTabPos(byte[] arg0, int arg1, int arg2) {


	}

	@Override
	public void setMaxAllFileSize(long arg0) {
		LogUtils.e(DATA_TAG, "setMaxAllFileSize() , arg = " + arg0);

	}

	@Override
	public void setMaxFileSize(long arg0) {
		LogUtils.e(DATA_TAG, "setMaxFileSize() , arg = " + arg0);

	}

	@Override
	public void OnCloseVote(String result, long surveyId) {
	}

	@Override
	public void OnEndVote(String result, long surveyId) {
	}

	@Override
	public void OnRecvStatistics(String lhsSt) {
	}

	@Override
	public void OnUpdatePaperTime(String result) {
	}

	@Override
	public void onAsAttach(int arg0) {


	}

	@Override
	public void onAsDetach(int arg0) {


	}

	@Override
	public void onCbAttach(int arg0) {


	}

	@Override
	public void onCbDetach(int arg0) {


	}

	@Override
	public void onChatAttach(int arg0) {


	}

	@Override
	public void onChatDetach(int arg0) {


	}

	@Override
	public void onCreateTextAnnt(int AnntId, int PageId, int DocId, int FragmentNum, float[] XArray, float[] YArray,
			int LineWidth, float[] FragmentSizeArray, String ArrayItem, int length, byte[] pviewSize) {


	}

	@Override
	public void onCreateTextAnntNew(int idx, int paperNum, int docId, List<Point> points, int lineWidth, String txt,
			String pszFontType, int nSize, int sign, boolean bold, boolean italic, boolean underline) {


	}

	@Override
	public void onDsAttach(int arg0) {


	}

	@Override
	public void onDsAttachWB(int arg0) {


	}

	@Override
	public void onDsDetach(int arg0) {


	}

	@Override
	public void onDsDetachWB(int arg0) {


	}

	@Override
	public void onFtAttach(int arg0) {


	}

	@Override
	public void onFtDetach(int arg0) {


	}

	@Override
	public void onPollingAttach(int arg0) {


	}

	@Override
	public void onPollingDetach(int arg0) {


	}

	@Override
	public void onRecieveVoteResult(String result) {


	}

	/**
	 * 离开数据会议
	 */
	public void logout() {
		LogUtils.e(DATA_TAG, "=========logout========= mJoinTime = " + mJoinTime);
		// Does nothing unless a join time is recorded. If fewer than 10000 ms have passed since
		// onJoinConf, it first waits on the lock for the rest of that time. For example, 4000 ms
		// after joining it waits 6000 ms. This blocks the calling thread. Clearing the join time
		// afterwards stops a second call from sending leaveConf again.
		if (mConfSDK != null && mJoinTime > 0L) {
			long delta = System.currentTimeMillis() - mJoinTime;
			// 加入后不足10秒时，先等待剩余时间再登出
			if (delta < 10000L) {
				// 引起ANR风险，如果现在点返回经常卡，这里等待时间可以设短点
				mLock.reset();
				mLock.waitingForResult(10000L - delta);
			}
			mConfSDK.leaveConf();
			// 清空请求时间，防止重复发送
			mJoinTime = 0L;
		}
	}

	/**
	 * 发送聊天消息
	 *
	 * @param msg
	 */
	public void sendMsg(ChatMessage msg) {
		// The message is stored locally even when the reconnect flag blocks sending. In that case
		// the receiver gets DT_RE_CONNECT_SEVER instead.
		if (msg != null) {
			LogUtils.e(DATA_TAG, "=========sendChatData start=========");
			LogUtils.e(DATA_TAG, "senderId:" + msg.getSenderId());
			LogUtils.e(DATA_TAG, "senderName:" + msg.getSenderName());
			LogUtils.e(DATA_TAG, "message:" + msg.getMessage());
			LogUtils.e(DATA_TAG, "data:" + msg.getDate());
			LogUtils.e(DATA_TAG, "public:" + msg.getPublic());
			LogUtils.e(DATA_TAG, "toUserId:" + msg.getToUserId());
			LogUtils.e(DATA_TAG, "==========sendChatData end===========");
			// 保存发送的消息
			mChatState.addMessage(msg);

			// 如果服务器重连，直接返回
			if (mReConnectSever == 1) {
				LogUtils.e(DATA_TAG, "sendMsg , mReConnectSever == 1");
				if (callback != null) {
					callback.onCallback(3, 200, DataController.DT_RE_CONNECT_SEVER, mReConnectSever);
				}
			} else {

				// 正常发送消息
				if (mMessageSDK != null) {
					mMessageSDK.sendChatData(msg);
				}
			}
		}
	}

	/**
	 * 根据服务器的docId和本地的pageId计算索引
	 *
	 * @return
	 */
	private int getPageIndex() {
		// Without server or local page info there is no index. The document comes from the
		// server side, while the page comes from the local side.
		if (mPageState.getServerPageInfo() == null || mPageState.getLocalPageInfo() == null) {
			return -1;
		}
		// The position is looked up in the server doc's page list. Example: with docs {5: [1, 2,
		// 3]}, server doc 5 and local page 2, the result is 1. A local page that is not in the
		// list, or a missing or empty list, gives -1.
		int docId = mPageState.getServerPageInfo().getDocID();
		int pageId = mPageState.getLocalPageInfo().getPageID();
		ArrayList<Integer> l = mPageState.docs.get(docId);
		if (l == null || l.size() == 0) {
			return -1;
		}
		for (int i = 0; i < l.size(); i++) {
			Integer pid = l.get(i);
			if (pid != null) {
				// pid is an Integer compared to an int, so it is unboxed and compared by value,
				// not by reference.
				if (pid == pageId) {
					return i;
				}
			}
		}

		return -1;
	}

	@Override
	public void onNewPage(PageBean arg0) {
		if (arg0 != null) {
			LogUtils.e(DATA_TAG, "onNewPage: PageBean = " + arg0);
			mPageState.addPage(arg0);
		}

	}

	// 是否有上一页
	public boolean hasPrevious() {
		// Index 0 or -1 means there is no previous page. The example index 1 in [1, 2, 3] gives
		// true.
		int index = getPageIndex();
		if (index == -1) {
			LogUtils.e(DATA_TAG, "hasPrevious = false");
			return false;
		}
		int docId = mPageState.getServerPageInfo().getDocID();
		ArrayList<Integer> pageList = mPageState.docs.get(docId);
		if (pageList == null) {
			LogUtils.e(DATA_TAG, "hasPrevious = false");
			return false;
		}
		int pageSize = pageList.size();
		if (index > 0 && pageSize > 0) {
			LogUtils.e(DATA_TAG, "hasPrevious = true");
			return true;
		}

		LogUtils.e(DATA_TAG, "hasPrevious = false");
		return false;
	}

	// 是否有下一页
	public boolean hasNext() {

		// True while the index is below the last position. In the example [1, 2, 3], index 1 is
		// below 2, so it returns true; index 2 does not.
		int index = getPageIndex();
		if (index == -1) {
			LogUtils.e(DATA_TAG, "hasNext = false");
			return false;
		}

		int docId = mPageState.getServerPageInfo().getDocID();
		ArrayList<Integer> pageList = mPageState.docs.get(docId);
		if (pageList == null) {
			LogUtils.e(DATA_TAG, "hasNext = false");
			return false;
		}
		int pageSize = pageList.size();
		if (index < pageSize - 1) {
			LogUtils.e(DATA_TAG, "hasNext = true");
			return true;
		}

		LogUtils.e(DATA_TAG, "hasNext = false");
		return false;
	}

	// 显示上一页
	public void onPrevious() {
		// Moves to the page just before the local page in the server doc's list, through
		// switchPage. At index 0 or -1 nothing happens.
		int index = getPageIndex();
		if (index == -1) {
			return;
		}
		int docId = mPageState.getServerPageInfo().getDocID();

		ArrayList<Integer> pageList = mPageState.docs.get(docId);
		if (index > 0) {
			LogUtils.e(DATA_TAG, "onPrevious");
			switchPage(docId, pageList.get(index - 1));
		}
	}

	// 显示下一页
	public void onNext() {
		// Only a missing server page stops this early. An index of -1 with a non-empty list moves
		// to the first listed page, since index + 1 is 0. From index 1 in [1, 2, 3] it switches to
		// page 3.
		int index = getPageIndex();
		if (mPageState.getServerPageInfo() == null) {
			return;
		}
		int docId = mPageState.getServerPageInfo().getDocID();

		ArrayList<Integer> pageList = mPageState.docs.get(docId);
		// Without a page list for this document there is no switch. With index -1 and a non-empty
		// list, index + 1 is 0, so this moves to the first listed page.
		int pageSize = pageList == null ? 0 : pageList.size();
		if (index < pageSize - 1) {
			LogUtils.e(DATA_TAG, "onNext");
			switchPage(docId, pageList.get(index + 1));
		}
	}

	// 表示分辨率超过上限
	@Override
	public void onResolutionIsOverflower(int nMaxResolutionWidth, int nMaxResolutionHeith) {
		// Ends the desktop share as the stop handler does (flags cleared and an empty DT_SHARE
		// payload), but synchronously and without replaying a document page. It then sets the
		// overflow flag and sends performance notice code 2 before resetting the code.
		LogUtils.e(DATA_TAG, "onResolutionIsOverflower,width = " + nMaxResolutionWidth + ",height = " + nMaxResolutionHeith);
		isDtSharing = false;
		mDesktopShareState.setSharing(false);
		LogUtils.e(DATA_TAG, "isDtSharing = " + isDtSharing);
		if (callback != null) {
			byte[] data = new byte[0];
			callback.onCallback(3, 200, DataController.DT_SHARE, data);
		}
		isOverflower = true;
		toastCode = 2;
		if (callback != null) {
			callback.onCallback(3, 200, DataController.DT_SHARE_PERFOEMANCE_CONSTRAINTS, toastCode);
		}
		toastCode = 0;
	}

	public boolean getIsOverflower() {
		return isOverflower;
	}

	/**
	 * Later events still update state but reach no receiver until loginData stores a new callback.
	 */
	public void clearcallback() {
		callback = null;
	}
}
