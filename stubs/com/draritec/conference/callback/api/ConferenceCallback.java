/*
 * STAND-IN: the data-conference engine's callback interface (com.draritec.conference, a native
 * engine with its Java layer, not served by any registry). The engine calls these from its
 * callback thread; the signatures are those the conference library implements.
 */
package com.draritec.conference.callback.api;

import com.draritec.conference.domain.AnnotationBean;
import com.draritec.conference.domain.BlockBean;
import com.draritec.conference.domain.DocBean;
import com.draritec.conference.domain.DtCtrlData;
import com.draritec.conference.domain.FileBean;
import com.draritec.conference.domain.MessageBean;
import com.draritec.conference.domain.PageBean;
import com.draritec.conference.domain.Point;
import com.draritec.conference.domain.UserBean;

import java.util.List;

public interface ConferenceCallback {

    void onActTabItem(String tabName);

    void onAddTabItem(String tabName, String tabUrl);

    void onApplyCtrl(int InterestType);

    boolean onCanGetDataTokens(Boolean arg0);

    void onCancelShareFile(int id, String name);

    void onCloseDoc(int nID);

    void onCloseWhiteBoard(int nDocId, int nPageId);

    void onCreateEllipseAnnt(AnnotationBean anot);

    void onCreateCheckAnnt(AnnotationBean anot);

    void onCreateHilightAnnt(AnnotationBean anot);

    void onCreateLineAnnt(AnnotationBean anot);

    void onCreatePolyLineAnnt(AnnotationBean anot);

    void onCreatePolygonAnnt(AnnotationBean anot);

    void onCreateRectAnnt(AnnotationBean anot);

    void onCreateTextAnnt(AnnotationBean annotationBean);

    void onDelTabItem(String tabUrl);

    void onEnablePrivateChat(boolean enable);

    void onEnablePublicChat(Boolean enable);

    void onEndCtrl();

    void onFileStatus(int fileId, int statusType, short statusCode);

    void onGetFileData(BlockBean data);

    void onGetFileStatus(int fileId, int statusType, int blockId, short statusCode);

    void onInitBrowser(int width, int height);

    void onJoinConf(int result);

    void onLeaveConference(int reason);

    void onLeaveConferenceConfirm();

    void onNavigateItem(String tabName, String tabUrl);

    void onNewWhiteBoard(PageBean pagebean);

    void onNoConfig();

    void onNotifyBrowseDtShareStart();

    void onNotifyBrowseDtShareStop();

    void onNotifyCtrlerCtrlState(int state);

    void onNotifySharerCtrlState(int state);

    void onNotifySharerPauseShareDt();

    void onNotifySharerStartShareDt();

    void onNotifySharerStopShareDt();

    void onPageClose(int arg0, int arg1);

    void onPageData(PageBean pageBean);

    void onRecApplyDtCtrl(int UID);

    void onReceiveChat(MessageBean message);

    void onReceiveCtrlDtData(DtCtrlData ctrlData);

    void onReceiveShareData(int type, byte[] data, int length);

    void onRecieveOneVote(String arg0);

    void onReconnectServer(int arg0);

    void onRemoveAllAnnotation(int arg0, int arg1);

    void onRemoveAnnotation(int arg0, int arg1, int arg2);

    void onRosterUpdate(int type, UserBean bean);

    void onSendActiveTab(String tabName, int arg1);

    void onSendAddNewTab(String arg0, String arg1, int arg2);

    void onSendFile(FileBean arg0);

    void onSendRemoveTab(String arg0, int arg1);

    void onSendURL(String arg0, String arg1, int arg2);

    void onShareDoc(DocBean doc);

    void onStartCtrl();

    void onSwitchDoc(int docId);

    void onSwitchPage(int nDocId, int nPageId);

    void onSwitchWhiteBoard(int arg0, int arg1);

    void onSyncTabPos(byte[] arg0, int arg1, int arg2);

    void setMaxAllFileSize(long arg0);

    void setMaxFileSize(long arg0);

    void OnCloseVote(String result, long surveyId);

    void OnEndVote(String result, long surveyId);

    void OnRecvStatistics(String lhsSt);

    void OnUpdatePaperTime(String result);

    void onAsAttach(int arg0);

    void onAsDetach(int arg0);

    void onCbAttach(int arg0);

    void onCbDetach(int arg0);

    void onChatAttach(int arg0);

    void onChatDetach(int arg0);

    void onCreateTextAnnt(int AnntId, int PageId, int DocId, int FragmentNum, float[] XArray, float[] YArray, int LineWidth, float[] FragmentSizeArray, String ArrayItem, int length, byte[] pviewSize);

    void onCreateTextAnntNew(int idx, int paperNum, int docId, List<Point> points, int lineWidth, String txt, String pszFontType, int nSize, int sign, boolean bold, boolean italic, boolean underline);

    void onDsAttach(int arg0);

    void onDsAttachWB(int arg0);

    void onDsDetach(int arg0);

    void onDsDetachWB(int arg0);

    void onFtAttach(int arg0);

    void onFtDetach(int arg0);

    void onPollingAttach(int arg0);

    void onPollingDetach(int arg0);

    void onRecieveVoteResult(String result);

    void onNewPage(PageBean arg0);

    void onResolutionIsOverflower(int nMaxResolutionWidth, int nMaxResolutionHeith);
}
