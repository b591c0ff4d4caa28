/*
 * Contract for handlers that act on one decoded JSON protocol message.
 */
package com.zallevan.vcall.modules.mina.command;

import org.json.JSONObject;

/**
 * 命令处理接口
 * 
 */
public interface ICommand {

    void doCommand(JSONObject protocol);

}
