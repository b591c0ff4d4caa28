/*
 * Entry point for protocol messages: reads the integer "mt" and hands the whole JSON to the
 * handler registered for it; the only one registered here is ContralMsgCommand under 1.
 */
package com.zallevan.vcall.modules.mina.command;

import android.util.SparseArray;

import com.zallevan.vcall.utils.LogUtil;

import org.json.JSONObject;

public class MainCommand implements ICommand {
    private final static SparseArray<ICommand> cmdMap = new SparseArray<ICommand>();

    static {
        cmdMap.put(1, new ContralMsgCommand());
    }

    @Override
    public void doCommand(JSONObject jsonObject) {
        try {
            int protocolID = jsonObject.getInt("mt");
            ICommand command = cmdMap.get(protocolID);
            if (command != null) {
                command.doCommand(jsonObject);
            } else {
                // Unknown IDs are logged and otherwise ignored; a missing or non-integer "mt"
                // throws and is caught.
                LogUtil.print("Command [" + protocolID
                        + "] Not Found ...");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
