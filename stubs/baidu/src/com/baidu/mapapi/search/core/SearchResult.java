/*
 * Stand-in for the Baidu map SDK that lets the app run on the JVM (no native map engine,
 * no network). Only the members the app calls are here.
 */
package com.baidu.mapapi.search.core;

/**
 * The outcome of a search.
 */
public class SearchResult {
	public final ERRORNO error;

	/** Why a search gave no answer. */
	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}

	protected SearchResult(ERRORNO error) {
		this.error = error;
	}
}
