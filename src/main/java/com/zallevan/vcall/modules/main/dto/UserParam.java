/*
 * Holds settings for a user as plain fields with getters and setters: an enterprise name, several
 * server addresses, a port for the mina server, a default password and a test account for the idoc
 * server, and an AES key. Nothing is checked or defaulted, so unset strings stay null.
 */
package com.zallevan.vcall.modules.main.dto;

public class UserParam {
	private String entName;
	private String idocDefaultPwd;
	private String idocServer;
	private String minaServer;
	private String aesKey;
	/**
	 * A primitive int, so an unset port reads as 0 rather than null.
	 */
	private int minaPort;
	private String regServer;
	private String idocTestAccout;

	public String getEntName() {
		return entName;
	}

	public void setEntName(String entName) {
		this.entName = entName;
	}

	public String getRegServer() {
		return regServer;
	}

	public void setRegServer(String regServer) {
		this.regServer = regServer;
	}

	public String getIdocTestAccout() {
		return idocTestAccout;
	}

	public void setIdocTestAccout(String idocTestAccout) {
		this.idocTestAccout = idocTestAccout;
	}

	public String getIdocDefaultPwd() {
		return idocDefaultPwd;
	}

	public void setIdocDefaultPwd(String idocDefaultPwd) {
		this.idocDefaultPwd = idocDefaultPwd;
	}

	public String getIdocServer() {
		return idocServer;
	}

	public void setIdocServer(String idocServer) {
		this.idocServer = idocServer;
	}

	public String getMinaServer() {
		return minaServer;
	}

	public void setMinaServer(String minaServer) {
		this.minaServer = minaServer;
	}

	public int getMinaPort() {
		return minaPort;
	}

	public void setMinaPort(int minaPort) {
		this.minaPort = minaPort;
	}

	public String getAesKey() {
		return aesKey;
	}

	public void setAesKey(String aesKey) {
		this.aesKey = aesKey;
	}
}
