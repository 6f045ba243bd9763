/*
 * Holds one keyword with its add time, its kind (SMS or WAP) and a KeywordNum slot (KEY1 or KEY2),
 * as a serializable bean. Kind and slot can be set from the enums or from integer codes, which
 * each enum's getType maps back, falling back to its first constant for unknown codes. Two
 * keywords are equal when text, kind index and slot index all match, and hashing on the text alone
 * keeps that consistent.
 */
package com.android.tcd.galbs.common.entity;

import android.text.TextUtils;

import com.android.tcd.galbs.common.AppConstants;

import java.io.Serializable;
import java.util.Date;

public class SmsKeyWord implements Serializable
{

	private static final long serialVersionUID = -8367813407076407859L;

	/**
	 * Left out of equals and hashCode, so two entries with different ids but the same text, kind
	 * and slot compare equal.
	 */
	private int id;

	private String keyword;

	private Date addTime;

	private KeywordType keywordType;

	private KeywordNum keywordNum;

	public SmsKeyWord()
	{
	}

	public SmsKeyWord(String keyword, KeywordType keywordType, KeywordNum keywordNum)
	{
		this.keyword = keyword;
		this.keywordType = keywordType;
		this.keywordNum = keywordNum;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getKeyword()
	{
		return keyword;
	}

	public void setKeyword(String keyword)
	{
		this.keyword = keyword;
	}

	public Date getAddTime()
	{
		return addTime;
	}

	/**
	 * Neither constructor sets addTime; it must be set through setAddTime before this is called.
	 */
	public String getFormatTime()
	{
		return AppConstants.FORMAT.format(addTime);
	}

	public void setAddTime(Date addTime)
	{
		this.addTime = addTime;
	}

	public KeywordType getKeywordType()
	{
		return keywordType;
	}

	public void setKeywordType(KeywordType keywordType)
	{
		this.keywordType = keywordType;
	}

	/**
	 * Maps a stored integer code, so setKeywordType(1) gives WAP and any code other than 0 or 1
	 * gives SMS.
	 */
	public void setKeywordType(int keywordType)
	{
		this.keywordType = KeywordType.getType(keywordType);
	}

	public KeywordNum getKeywordNum()
	{
		return keywordNum;
	}

	public void setKeywordNum(KeywordNum keywordNum)
	{
		this.keywordNum = keywordNum;
	}

	/**
	 * Codes here start at 1: setKeywordNum(2) gives KEY2, while 0 or 3 give KEY1.
	 */
	public void setKeywordNum(int keywordNum)
	{
		this.keywordNum = KeywordNum.getType(keywordNum);
	}

	@Override
	public boolean equals(Object o)
	{
		boolean result = false;
		SmsKeyWord other;
		// A failed cast, for an object of another class, is caught and reported as not equal.
		try
		{
			other = (SmsKeyWord) o;
		}
		catch (Exception e)
		{
			return result;
		}
		String otherKeyword = other.getKeyword();
		// Empty or null text on the other side makes the result false whatever its kind and slot.
		if (TextUtils.isEmpty(otherKeyword))
		{
			return false;
		}
		else
		{
			boolean sameKeyword = otherKeyword.equals(this.keyword);
			boolean sameType = other.getKeywordType().getIndex() == this.keywordType.getIndex();
			boolean sameNum = other.getKeywordNum().getIndex() == this.keywordNum.getIndex();

			result = sameKeyword && sameType && sameNum;

			return result;
		}
	}

	/**
	 * Built from the keyword text alone, so keywords that are equal hash alike.
	 */
	@Override
	public int hashCode()
	{
		return keyword == null ? 0 : keyword.hashCode();
	}

	public enum KeywordType
	{
		SMS(0), WAP(1);

		private int index;

		private KeywordType(int index)
		{
			this.index = index;
		}

		public int getIndex()
		{
			return index;
		}

		public static KeywordType getType(int index)
		{
			// Starting from SMS lets an index the switch does not match fall back to it.
			KeywordType type = SMS;
			switch (index)
			{
				case 0:
					type = SMS;
					break;
				case 1:
					type = WAP;
					break;
			}
			return type;
		}
	}

	/**
	 * 关键字号码对象
	 */
	public enum KeywordNum
	{
		KEY1(1), KEY2(2);

		private int index;

		private KeywordNum(int index)
		{
			this.index = index;
		}

		public int getIndex()
		{
			return index;
		}

		public static KeywordNum getType(int index)
		{
			// Starting from KEY1 lets an index the switch does not match fall back to it.
			KeywordNum num = KEY1;
			switch (index)
			{
				case 1:
					num = KEY1;
					break;
				case 2:
					num = KEY2;
					break;
			}
			return num;
		}
	}

}
