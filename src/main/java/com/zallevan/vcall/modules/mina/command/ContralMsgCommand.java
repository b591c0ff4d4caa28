/*
 * Routes one control message by its code. The "mc" field holds a JSON string whose "md" value
 * selects the IM, AD, ST or TASK handler, and that handler gets the "ob" value. TASK instead gets
 * the whole string. Any other code is rebroadcast inside the app under ACTION_RECEIVE_CONTRAL_MSG.
 */
package com.zallevan.vcall.modules.mina.command;

import android.content.Intent;

import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.modules.contact.ContactDataUpdate;
import com.zallevan.vcall.modules.setting.LogOff;
import com.zallevan.vcall.modules.sip.SipManager;
import com.zallevan.vcall.modules.task.TaskNotifyManager;

import org.json.JSONObject;

/**
 * 接收控制消息命令业务处理
 */
public class ContralMsgCommand implements ICommand {
    public static final String ACTION_RECEIVE_CONTRAL_MSG = "action.receive.contral.msg";
    public static final String EXT_CONTRAL_MSG = "ext.contral.msg";
    public static final String ACTION_RECEIVE_CAL_MSG = "action.receive.cal.msg";

    @Override
    public void doCommand(JSONObject json) {
        try {
            // "mc" must be a string holding JSON; a missing key or another type throws and is
            // caught below, so the message is dropped.
            String data = (String) json.get("mc");
            System.out.println("mc " + data);

            JSONObject mainJson = new JSONObject(data);
            if ("IM".equals(mainJson.getString("md"))) {
                LogOff.gotIMMsg(mainJson.getString("ob"));
            } else if ("AD".equals(mainJson.getString("md"))) {
                ContactDataUpdate.getInstance().gotCtrlMsg(mainJson.getString("ob"));
            } else if ("ST".equals(mainJson.getString("md"))) {
                SipManager.getInstance().gotStMsg(mainJson.getString("ob"));
            } else if ("TASK".equals(mainJson.getString("md"))) {
                // Unlike the other branches, TASK receives the full "mc" text, not just "ob".
                TaskNotifyManager.gotTaskMsg(data);
            } else {
                Intent myIntent = new Intent();
                myIntent.setAction(ACTION_RECEIVE_CONTRAL_MSG);
                // Limits delivery to receivers in this app's own package.
                myIntent.setPackage(BaseApp.getContext().getPackageName());
                myIntent.putExtra(EXT_CONTRAL_MSG, data);
                BaseApp.getContext().sendBroadcast(myIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
