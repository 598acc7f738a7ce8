package com.jaldenix.NLib.Android;

/**
 * Market billing constants; a ResponseCode's ordinal is the code the billing service answers with.
 */
public class Consts
{
	public enum ResponseCode
	{
		/**
		 * Order matters: valueOf(int) returns the constant at that ordinal, so inserting or
		 * reordering constants shifts every code.
		 */
		RESULT_OK,
		RESULT_USER_CANCELED,
		RESULT_SERVICE_UNAVAILABLE,
		RESULT_BILLING_UNAVAILABLE,
		RESULT_ITEM_UNAVAILABLE,
		RESULT_DEVELOPER_ERROR,
		RESULT_ERROR;

		/**
		 * An unknown code counts as RESULT_ERROR.
		 */
		public static ResponseCode valueOf(int index)
		{
			ResponseCode[] values = ResponseCode.values();
			if (index < 0 || index >= values.length)
			{
				return RESULT_ERROR;
			}
			return values[index];
		}
	}

	public static final long BILLING_RESPONSE_INVALID_REQUEST_ID = -1;
}
