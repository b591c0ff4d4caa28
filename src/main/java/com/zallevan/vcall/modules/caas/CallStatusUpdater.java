/*
 * Keeps one call session's CaasHistoryRecord in step with the server and reports each change to an
 * OnUpdateListener. Once startUpdate registers two receivers, pushed control messages are applied
 * to the record's participant list in place. Connectivity broadcasts, and the timer task when it
 * is scheduled, instead trigger getRecordStatus, which fetches the whole list and replaces it.
 * Every path mutates the same record object the caller passed in, so listener callbacks can read
 * the new state from it. The static helpers answer whether a meeting or its host has finished, and
 * move the host to the front of the list.
 */
package com.zallevan.vcall.modules.caas;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.zallevan.vcall.Manifest;
import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.caas.dto.CaasCallerStatus;
import com.zallevan.vcall.modules.caas.dto.CaasContralMsgMC;
import com.zallevan.vcall.modules.caas.dto.CaasHistoryRecord;
import com.zallevan.vcall.modules.caas.dto.CaasPushStatus;
import com.zallevan.vcall.modules.caas.dto.result.CaasRecordStatusResult;
import com.zallevan.vcall.modules.caas.dto.send.GetCaasHistoryInfo;
import com.zallevan.vcall.modules.caas.fragment.CallControlStatus;
import com.zallevan.vcall.utils.JSONUtils;
import com.zallevan.vcall.utils.LogUtil;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.Util;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CallStatusUpdater {
  private Context mContext;
  private Timer timer = new Timer();
  /**
   * Repeat period in milliseconds (30 s) for the timer task; startUpdateTimer delays the first run
   * by 60 s.
   */
  public static final int UPDATE_STATUS_CYCLE = 30 * 1000;
  /**
   * Supplied by the caller and never replaced; all updates change its fields and list contents
   * instead.
   */
  private final CaasHistoryRecord historyRecord;
  private StatusReceiver statusReceiver;
  private NetworkStatusReceiver networkStatusReceiver;
  private UpdateStatusTask timerTask;
  private OnUpdateListener onUpdateListener;

  /**
   * Each unregister has its own try, so an exception from one receiver (for example one that was
   * never registered) is swallowed and does not stop the other from being unregistered.
   */
  public void stopUpdate() {
    try {
      mContext.unregisterReceiver(statusReceiver);
    } catch (Exception e) {
    }

    try {
      mContext.unregisterReceiver(networkStatusReceiver);
    } catch (Exception e) {
    }
  }

  /**
   * Each call creates new receiver objects, and stopUpdate only unregisters the most recently
   * created pair.
   */
  public void startUpdate() {
    initStatusReceiver();
    initNetworkStatusReceiver();
  }

  public CallStatusUpdater(Context mContext, CaasHistoryRecord record, OnUpdateListener
    onUpdateListener) {
    this.mContext = mContext;
    this.historyRecord = record;
    this.onUpdateListener = onUpdateListener;
  }


  /******************
   * broadcast receiver
   ******************/
  private void initStatusReceiver() {
    statusReceiver = new StatusReceiver();
    IntentFilter filter = new IntentFilter("action.receive.contral.msg");
    // From API 33 a runtime receiver must state whether it is exported. This one only takes the
    // app's own control broadcasts, so it is registered as not exported; below API 33 the app's
    // signature permission keeps other apps' broadcasts out.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      mContext.registerReceiver(statusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      mContext.registerReceiver(statusReceiver, filter,
          Manifest.permission.RECEIVE_CONTRAL_MSG, null);
    }
  }

  private void initNetworkStatusReceiver() {
    networkStatusReceiver = new NetworkStatusReceiver();
    IntentFilter filter = new IntentFilter();
    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    // CONNECTIVITY_ACTION is a sticky broadcast, so registering can deliver the current state at
    // once and start a fetch right after startUpdate.
    mContext.registerReceiver(networkStatusReceiver, filter);
  }


  /******************
   * get status
   ******************/
  public void getRecordStatus(String sessions, String workId) {
    GetCaasHistoryInfo getInfo = new GetCaasHistoryInfo();
    getInfo.setSession(sessions);
    getInfo.setWorkId(workId);

    CaasHelper helper = new CaasHelper();
    // The result arrives asynchronously; onFailed only shows a toast and leaves the record as it
    // was.
    helper.getCallStatus(getInfo, new GotResultCallback<CaasRecordStatusResult>() {
      @Override
      public void onSuccess(CaasRecordStatusResult result) {
        if (result.getData() != null) {
          CaasHistoryRecord infoRecord = result.getData().getResObj();
          if (infoRecord != null && infoRecord.getCallerStatus() != null && infoRecord
            .getCallerStatus() != null) {
            // Clearing and then adding keeps the same list object, so anyone holding the list sees
            // the fetched participants.
            historyRecord.getCallerStatus().clear();
            historyRecord.getCallerStatus().addAll(infoRecord.getCallerStatus());
            historyRecord.setRecording(infoRecord.isRecording());
            historyRecord.setLocked(infoRecord.isLocked());

            // A connect time of zero or less means not yet connected; the local value is kept and
            // no connect-time callback fires.
            if (infoRecord.getConnectTime() > 0){
              historyRecord.setConnectTime(infoRecord.getConnectTime());
              if (onUpdateListener != null) {
                onUpdateListener.onHosterConnectTimeChange();
              }
            }

            // The list is reordered before onUpdate so the listener sees the host at index 0.
            moveHostToFirst(historyRecord);

            if (onUpdateListener != null) {
              onUpdateListener.onUpdate();
            }

            //如果当前用户不在状态列表中，那么回调当前用户被移除
            if (currentUserNotInStatus()) {
              if (onUpdateListener != null) {
                LogUtil.print("found current user has removed");
                onUpdateListener.onRemovedCurrentUser();
              }
            }
          }
        }
      }

      // Returns true only when the current user is neither the record's owner nor its caller and
      // no non-null entry has them as callee. For example, user "u1" with caller "u2" and callees
      // [u2, u3] gives true.
      private boolean currentUserNotInStatus() {
        if (historyRecord != null && historyRecord.getCallerStatus() != null
          && !Parmater.getCurrUserId().equals(historyRecord.getUserId()) &&
          !Parmater.getCurrUserId().equals(historyRecord.getCaller())) {
          for ( CaasCallerStatus status : historyRecord.getCallerStatus() ) {
            if (status != null && Parmater.getCurrUserId().equals(status.getCallee())) {
              return false;
            }
          }
          return true;
        }
        return false;
      }

      @Override
      public void onFailed(Exception e, String error) {
        Util.sendToast(error);
      }
    });
  }

  private class UpdateStatusTask extends TimerTask {
    @Override
    public void run() {
      // This runs on the Timer's own thread and hands the fetch to BaseApp.doInMain rather than
      // calling it directly.
      BaseApp.doInMain(new Runnable() {
        @Override
        public void run() {
          if (historyRecord != null)
            getRecordStatus(historyRecord.getSessionId(), historyRecord.getWorkId());
        }
      });
    }
  }


  public class NetworkStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Any active network triggers a full refetch; with no active network (null info) nothing
      // happens.
      if (historyRecord != null) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
          context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
          LogUtil.print("????????????????????");
          getRecordStatus(historyRecord.getSessionId(), historyRecord.getWorkId());
        }
      }
    }
  }


  /******************
   * status receiver
   ******************/
  private class StatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      try {
        String typeJson = intent.getStringExtra("ext.contral.msg");
        // A missing extra, bad JSON or a null parse result throws, and the exception is caught
        // below, so the message is dropped; only messages whose md is "CAS" are handled.
        CaasContralMsgMC ob = JSONUtils.fromJson(typeJson, CaasContralMsgMC.class);
        if ("CAS".equals(ob.getMd()))
          showStatus(ob.getOb());

      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    /**
     * 收到消息以后处理状态变更
     */
    private void showStatus(CaasPushStatus ob) throws Exception {

      // Wrapped in a try because ob may still be null here; the real null check is the next
      // condition.
      try {
        LogUtil.print("sessions is: " + ob.getSs() + "----" + historyRecord
          .getSessionId());
      } catch (Exception e) {
      }
      // Pushes for other sessions are ignored.
      if (ob != null && ob.getSs() != null && ob.getSs().equals(historyRecord.getSessionId())) {
        if (CallControlStatus.Destroyed.toString().equals(ob.getSt())) {
          if (onUpdateListener != null) {
            onUpdateListener.onFinish();
          }
        } else {
          // 会议事件通知
          if (StringUtil.isBlank(ob.getCl())) {
            // A blank participant id marks a meeting-wide event; valueOf throws for an unknown
            // status string, which is caught in onReceive.
            if (onUpdateListener != null)
              onUpdateListener.onReceiveContralStatus(CallControlStatus.valueOf(ob.getSt()));
            return;//核心会议事件直接返回
          } else if (CallControlStatus.isChair.toString().equals(ob.getSt())) {
            changeChair(ob);
          } else {
            // 基础通话事件通知
            catchCommenStatusMsg(ob);
          }
        }
      }
    }

    /**
     * Entries are matched by callee id plus number type; the same id under another number type is
     * a separate entry.
     */
    private void catchCommenStatusMsg(CaasPushStatus ob) {
      boolean hasFound = false;
      //receive removed and remove item

      if (Parmater.getCurrUserId().equals(ob.getCl()) && CallStatusEnum.getFromStatus(ob
        .getSt()).equals(CallStatusEnum.REMOVED)) {
        LogUtil.print("receive current user removed");
        onUpdateListener.onRemovedCurrentUser();
      }

      for ( CaasCallerStatus status : historyRecord.getCallerStatus() ) {
        // This check runs on each pass of the loop, so when the push is about the caller with
        // state ANSWERED or IN, the connect time is set to the local clock and the callback fires
        // once per entry visited.
        if (StringUtil.null2blank(historyRecord.getCaller()).equals(ob.getCl()) && (CallStatusEnum
          .getFromStatus(ob.getSt()).equals(CallStatusEnum.ANSWERED) || CallStatusEnum
          .getFromStatus(ob.getSt()).equals(CallStatusEnum.IN))) {
          historyRecord.setConnectTime(System.currentTimeMillis());

          if (onUpdateListener != null) {
            onUpdateListener.onHosterConnectTimeChange();
          }
        }

        if (StringUtil.null2blank(ob.getCl()).equals(status.getCallee())) {
          // The number type is compared as text, so a numeric 1 becomes "1" to match the stored
          // string.
          if (("" + ob.getNt()).equals(status.getCalleeNbrType())) {
            if (CallStatusEnum.getFromStatus(ob.getSt()).equals(CallStatusEnum.REMOVED)) {
              // Removing from the list being iterated only works because the break below stops the
              // iteration before the iterator advances again.
              historyRecord.getCallerStatus().remove(status);
            } else {
              status.setCallState(ob.getSt());
              status.setDuring(ob.getDr());
              status.setCalleeNbrType("" + ob.getNt());
            }
            hasFound = true;
            if (onUpdateListener != null) {
              onUpdateListener.onUpdate();
            }
            break;
          }
        }
      }

      //contain a new callee and update all.
      if (!hasFound && CallStatusEnum.OUT != CallStatusEnum.getFromStatus(ob.getSt())) {
        getRecordStatus(historyRecord.getSessionId(), historyRecord.getWorkId());
      }
    }



    /**
     * 变更主持人
     */
    private void changeChair(CaasPushStatus ob) {
      // Every entry's chair flag is rewritten, which clears the previous chair; if no entry
      // matches tg and number type, all flags end up false and the current chair fields keep their
      // old values.
      for ( CaasCallerStatus status : historyRecord.getCallerStatus() ) {
        boolean isChair = false;
        if (StringUtil.null2blank(ob.getTg()).equals(status.getCallee()) && ("" + ob.getNt()).equals
          (status.getCalleeNbrType())) {
          isChair = true;
        }
        LogUtil.print("变更主持人：" + isChair);
        status.setChair(isChair);
        if (isChair) {
          LogUtil.print("当前人员是主持人：" + isChair);
          historyRecord.setCurrentChair(ob.getTg());
          historyRecord.setCurrentChairNumType("" + ob.getNt());
        }
      }
      if (onUpdateListener != null) {
        onUpdateListener.onUpdate();
      }
    }
  }

  /**
   * 会议状态管理
   */
  public interface OnUpdateListener {
    /**
     * Receives meeting-wide states from pushes that carry no participant id.
     */
    void onReceiveContralStatus(CallControlStatus status);

    void onFinish();

    /**
     * Fires after a full fetch, a single participant change or a chair change.
     */
    void onUpdate();

    /**
     * Fires on a REMOVED push for the current user, or when a fetch no longer lists them.
     */
    void onRemovedCurrentUser();

    void onHosterConnectTimeChange();
  }


  /**
   * 会议状态
   */
  static public boolean isMeetingFinish(CaasHistoryRecord record) {
    // Delegates entirely to isMeetingSignedFinish, so participant states play no part.
    return isMeetingSignedFinish(record);
  }

  /**
   * 主持人是否已结束通话
   */
  static public boolean isHostFinish(CaasHistoryRecord record) {
    // A null record or list counts as finished; otherwise this is true only when the caller's own
    // entry has a finished state.
    if (record != null && record.getCallerStatus() != null) {
      for ( CaasCallerStatus s : record.getCallerStatus() ) {
        if (StringUtil.null2blank(record.getCaller()).equals(s.getCallee()) && CallStatusEnum
          .getFromStatus(s.getCallState()).isFinish()) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  /**
   * 将会议主持人移到列表首位
   */
  public static void moveHostToFirst(CaasHistoryRecord record) {
    // Returns right after the move, because going on with the for-each after changing the list
    // would fail; a blank caller or no matching entry leaves the order unchanged.
    if (record != null && !StringUtil.isBlank(record.getCaller())) {
      List<CaasCallerStatus> callerStatus = record.getCallerStatus();
      if (callerStatus != null) {
        for ( CaasCallerStatus s : callerStatus ) {
          if (s != null && record.getCaller().equals(s.getCallee())) {
            callerStatus.remove(s);
            callerStatus.add(0, s);
            return;
          }
        }
      }
    }
  }

  /**
   * 会议状态
   */
  public static boolean isMeetingSignedFinish(CaasHistoryRecord record) {
    // A missing record or list is treated as a finished meeting, the same as the Destroyed state.
    if (record == null || record.getCallerStatus() == null
            || record.getConferenceState() == MeetingStatusEnum.Destroyed) {
      return true;
    }
    return false;
  }

  private static boolean isFinish(CaasCallerStatus s) throws Exception {
    // A null status counts as finished.
    if (s == null) {
      return true;
    }

    String status = s.getCallState();
    CallStatusEnum statusEnum = CallStatusEnum.getFromStatus(status);
    return statusEnum.isFinish();
  }


  private void startUpdateTimer() {
    timerTask = new UpdateStatusTask();
    // A new Timer is created because a cancelled Timer cannot schedule again.
    timer = new Timer();
    timer.schedule(timerTask, 1000 * 60, UPDATE_STATUS_CYCLE);
  }

  private void stopUpdateTimer() {
    // Cancel stops future runs, but a run already in progress finishes.
    if (timer != null)
      timer.cancel();
  }
}
