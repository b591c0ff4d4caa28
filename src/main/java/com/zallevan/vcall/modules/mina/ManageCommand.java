/*
 * Keeps a shared static table of command handlers keyed by each handler's command id. Every
 * getCommands call clears it and refills it with one new ContralMsgCommand, then returns the same
 * table instance.
 */
package com.zallevan.vcall.modules.mina;

import com.zallevan.vcall.modules.mina.command.ContralMsgCommand;
import com.zallevan.vcall.modules.mina.command.ICommand;

import java.util.Hashtable;

public class ManageCommand {
	public static Hashtable<String, ICommand> commadList = null;
	public static Hashtable<String, ICommand> getCommands() {
		if (commadList == null) {
			commadList = new Hashtable<>();
		}
		commadList.clear();
		ContralMsgCommand contralMsgCommand = new ContralMsgCommand();
		addCommand(contralMsgCommand);
		return commadList;
	}

	private static void addCommand(ICommand command) {
		commadList.put(command.getCommandID(), command);
	}

	@SuppressWarnings("unused")
	private static void deleteCommand(String CommandStr) {
		commadList.remove(CommandStr);
	}
}
