/*
 * Carries one app update record: an id, the package it applies to, the new version name and the
 * update URL, as a serializable bean built empty and filled through setters or built whole by the
 * four-argument constructor.
 */
package com.android.tcd.galbs.common.entity;

import java.io.Serializable;

public class UpdateApp implements Serializable
{

	private static final long serialVersionUID = 7375853627958746526L;

	private int id;

	private String packageName;

	private String newVersionName;

	private String updateUrl;

	public UpdateApp()
	{
	}

	/**
	 * Takes the values in field order and checks none of them, so null strings are kept as given.
	 */
	public UpdateApp(int id, String packageName, String newVersionName, String updateUrl)
	{
		this.id = id;
		this.packageName = packageName;
		this.newVersionName = newVersionName;
		this.updateUrl = updateUrl;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getPackageName()
	{
		return packageName;
	}

	public void setPackageName(String packageName)
	{
		this.packageName = packageName;
	}

	public String getNewVersionName()
	{
		return newVersionName;
	}

	public void setNewVersionName(String newVersionName)
	{
		this.newVersionName = newVersionName;
	}

	public String getUpdateUrl()
	{
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl)
	{
		this.updateUrl = updateUrl;
	}

}
