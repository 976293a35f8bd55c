/*
 * Plain holder of one 360 payment request's values, all kept as strings; each field has a getter
 * and a setter, except the amount, which is set through setPrice and read back through
 * getMoneyAmount.
 */
package com.mivivo.platform;

/**
 * The fields of one 360 payment request, as CN360API fills them and hands them to the pay screen.
 */
public class CN360PayInfo {
	/**
	 * Every field starts null and stays null until its setter runs; nothing here checks that a
	 * request is complete before it is read.
	 */
	private String mAccessToken;
	private String mQihooUserId;
	private String mMoneyAmount;
	/**
	 * Kept as text beside the amount; this class does no conversion between the two.
	 */
	private String mExchangeRate;
	private String mProductName;
	private String mProductId;
	private String mNotifyUri;
	private String mAppName;
	private String mAppUserName;
	private String mAppUserId;

	public String getAccessToken() { return mAccessToken; }
	public void setAccessToken(String value) { mAccessToken = value; }

	public String getQihooUserId() { return mQihooUserId; }
	public void setQihooUserId(String value) { mQihooUserId = value; }

	/** The amount in fen, as set by setPrice. */
	public String getMoneyAmount() { return mMoneyAmount; }
	/**
	 * The only setter whose name differs from its field: it fills mMoneyAmount.
	 */
	public void setPrice(String value) { mMoneyAmount = value; }

	public String getExchangeRate() { return mExchangeRate; }
	public void setExchangeRate(String value) { mExchangeRate = value; }

	public String getProductName() { return mProductName; }
	public void setProductName(String value) { mProductName = value; }

	public String getProductId() { return mProductId; }
	public void setProductId(String value) { mProductId = value; }

	public String getNotifyUri() { return mNotifyUri; }
	public void setNotifyUri(String value) { mNotifyUri = value; }

	public String getAppName() { return mAppName; }
	public void setAppName(String value) { mAppName = value; }

	public String getAppUserName() { return mAppUserName; }
	public void setAppUserName(String value) { mAppUserName = value; }

	public String getAppUserId() { return mAppUserId; }
	public void setAppUserId(String value) { mAppUserId = value; }
}
