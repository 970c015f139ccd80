/*
 * Holds integer result codes for API responses as named constants; none of these members is ever
 * read within this class.
 */
package com.gardevo.lngshop.errors;

public class APIErrorCode
{
    public static final int ERROR_PASSWORD = 6;
    public static final int NICKNAME_EXIST = 10;

    public static final int RESPONSE_SUCCESSFULLY = 1000;

    public static final int EXCEPTION_UNEXPECTED = 1001;

    public static final int EXCEPTION_IMAGE_UPLOAD_FAILED = 1002;

    public static final int EXCEPTION_NOT_PERMITTED = 1003;

    public static final int EXCEPTION_SHOULD_SIGN_IN = 1004;

    public static final int EXCEPTION_SESSION_EXPIRED = 1005;

    public static final int EXCEPTION_SIGN_IN_SUCCESSFULLY = 2000;

    public static final int EXCEPTION_ERROR_PWD = 2001;

    public static final int EXCEPTION_VERIFY_CODE_SENT = 2002;

    public static final int EXCEPTION_VERIFY_CODE_ERROR = 2003;

    public static final int EXCEPTION_VERIFY_CODE_ERROR1 = 2007;

    public static final int EXCEPTION_VERIFY_CODE_ERROR2 = 2008;

    /**
     * Values do not follow declaration order: 2005 and 2006 are declared below 2010. Check the
     * whole list before adding a code so that no value is used twice.
     */
    public static final int EXCEPTION_VERIFY_CODE_ERROR3 = 2010;

    public static final int EXCEPTION_PWD_INCORRECT = 2005;

    public static final int EXCEPTION_DUPLICATED_USER = 2006;
}
