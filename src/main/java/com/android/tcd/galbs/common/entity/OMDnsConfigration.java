/*
 * Holds the parsed OM DNS reply. There are no setters; Gson fills the fields by name.
 */
package com.android.tcd.galbs.common.entity;

import java.io.Serializable;

/**
 * OM DNS请求的应答：{"host":..,"port":..,"state":..}，state为1表示成功
 */
public class OMDnsConfigration implements Serializable {

	private static final long serialVersionUID = 4302178531276940533L;

	private String host;

	private String port;

	private int state;

	public String getHost() {
		return host;
	}

	public String getPort() {
		return port;
	}

	public int getState() {
		return state;
	}
}
