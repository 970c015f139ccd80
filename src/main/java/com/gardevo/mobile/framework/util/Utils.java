/*
 * Static helpers used across the app: regex checks for e-mail, phone, password, order number and
 * licence-plate suffix; formatting of numbers, balances, distances and durations; parsing of
 * gateway dates and response bodies; bitmap downscaling; phone calls behind a confirmation dialog
 * and a permission check; a single reusable toast; status bar height lookup and random integers.
 * Most methods stand alone, but confirmAndMakeCall hands its chosen number to
 * checkPermissionAndMakeCall, and the JSON overload of parseDateFromResponse delegates to the
 * string overload. The shared state is the class-wide Random and the last Toast shown by
 * toastMessage.
 */
package com.gardevo.mobile.framework.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.gardevo.lngshop.R;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Utils {

    private static final String TAG = Utils.class.getName();

    /**
     * Exactly six characters: a letter, four letters or digits, then a digit; isCarLicenseSuffix
     * also checks the length before matching.
     */
    private static final Pattern CAR_LICENCE_SUFFIX_PATTERN = Pattern
            .compile("[A-Za-z][a-zA-Z0-9]{4}[0-9]");
    /**
     * Ten digits starting with 201 or 202, e.g. 2019123456; matches() requires the whole string to
     * fit, so longer strings fail.
     */
    private static final Pattern ORDER_SN_PATTERN = Pattern.compile("20[1-2][0-9]{7}");
    /**
     * Gateway value for a missing date; parseDateFromResponse(String) maps it to null instead of
     * parsing it.
     */
    private static final String EMPTY_DATE_TIME = "0001/01/01 00:00:00";
    /**
     * Shared by formatDateForRequest and parseDateFromResponse, which each build a new
     * SimpleDateFormat per call, so no formatter instance is shared between calls.
     */
    private static final String GATEWAY_DATE_TIME_FORMAT = "yyyy/MM/dd HH:mm:ss";
    /**
     * An optional leading 0, a three-digit prefix from the listed ranges, then eight digits, so 11
     * or 12 characters in total, e.g. 13812345678.
     */
    private static Pattern PATTERN_MOBILE_PHONE = Pattern
            .compile("^0?(13[0-9]|15[012356789]|18[012356789]|14[57]|17[0678])[0-9]{8}");
    /**
     * Either 010 plus eight digits, or 0, a digit from 2 to 9 and nine more digits; both forms are
     * 11 digits, e.g. 01012345678.
     */
    private static Pattern PATTERN_PHONE = Pattern.compile("(010\\d{8})|(0[2-9]\\d{9})");
    /**
     * The domain must end with a dot and two to four letters.
     */
    private static Pattern PATTERN_EMAIL = Pattern
            .compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}");
    /**
     * Six to twenty ASCII letters or digits; any space or symbol fails the match.
     */
    private static Pattern PATTERN_PASSWORD = Pattern.compile("^[a-zA-Z0-9]{6,20}$");
    /**
     * Created once in the static block and reused by getRandomInteger.
     */
    private static Random RANDOM;
    /**
     * Last toast shown by toastMessage, kept so the next call can cancel it; it is only touched
     * inside the runnable posted to the UI thread.
     */
    private static Toast mToast = null;

    static {
        RANDOM = new Random();
    }

    /**
     * 测试邮箱地址是否有效。
     *
     * @param email
     * @return
     */
    public static boolean isEmail(String email) {
        // The argument must be non-null, since Pattern.matcher throws NullPointerException on
        // null; the same holds for isMobile, isPhone and isValidPassword.
        Matcher matcher = PATTERN_EMAIL.matcher(email);
        return matcher.matches();
    }

    /**
     * 判断车牌号后6位是否合法
     */
    public static boolean isCarLicenseSuffix(String str) {
        boolean flag = false;
        // The length check runs first, so null, empty and wrong-length inputs return false without
        // running the regex.
        if (!StringUtils.isEmpty(str) && str.length() == 6) {
            Matcher matcher = CAR_LICENCE_SUFFIX_PATTERN.matcher(str);
            flag = matcher.matches();
        }
        return flag;
    }

    /**
     * 判断订单号是否合法
     */
    public static boolean isOrderSnNumber(String str) {
        // Null or empty input is rejected before matching.
        if (StringUtils.isEmpty(str)) {
            return false;
        } else {
            Matcher matcher = ORDER_SN_PATTERN.matcher(str);
            return matcher.matches();
        }
    }

    /**
     * 验证手机号码是否有效。
     *
     * @param mobile 手机号码
     * @return true - 手机号码有效 <br/>
     * false - 手机号码无效
     */
    public static boolean isMobile(String mobile) {
        return PATTERN_MOBILE_PHONE.matcher(mobile).matches();
    }

    /**
     * 验证固定电话号码是否有效。
     *
     * @param phone 电话号码
     * @return true - 电话号码有效 <br/>
     * false - 电话号码无效
     */
    public static boolean isPhone(String phone) {
        return PATTERN_PHONE.matcher(phone).matches();
    }

    /**
     * 验证密码是否有效。
     *
     * @param password 密码
     * @return true - 密码有效 <br/>
     * false - 密码无效
     */
    public static boolean isValidPassword(String password) {
        return PATTERN_PASSWORD.matcher(password).matches();
    }

    /**
     * 把字符串解析为Double，格式不正确时返回null。
     *
     * @param value
     * @return
     */
    public static Double getDouble(String value) {
        // Stays null when parsing fails, so callers can tell bad input from a real 0.0.
        Double d = null;
        try {
            d = Double.parseDouble(value);
        } catch (NumberFormatException e) {

        }
        return d;
    }

    /**
     * 格式化数字。需要输出两位小数的地方使用
     *
     * @param number
     * @return
     */
    public static String formatDouble(Double number) {
        // A null number gives an empty string rather than the text "null".
        String result = "";
        if (number != null) {
            // Always two decimals, e.g. 5 gives "5.00"; DecimalFormat rounds HALF_EVEN by default.
            DecimalFormat df = new DecimalFormat("0.00");
            result = df.format(number);
        }
        return result;
    }

    /**
     * 格式化日期为网关规定的字符串形式
     *
     * @return
     */
    public static String formatDateForRequest(Date date) {
        // A null date yields null.
        String result = null;
        if (date != null) {
            SimpleDateFormat formatter = new SimpleDateFormat(
                    GATEWAY_DATE_TIME_FORMAT);
            result = formatter.format(date);
        }
        return result;
    }

    /**
     * 把json串中某个日期字段的值转为DATE类型。转换为null值表示此日期为无效值。
     *
     * @param jsonObject
     * @param dateField
     * @return
     */
    public static Date parseDateFromResponse(JSONObject jsonObject,
                                             String dateField) {
        Date result = null;
        // A null object, a blank field name, an absent key (optString then returns an empty
        // string) or a blank value all leave the result null.
        if (jsonObject != null && !StringUtils.isEmpty(dateField)) {
            final String dateStr = jsonObject.optString(dateField);

            if (StringUtils.isNotEmpty(dateStr)) {
                try {
                    result = parseDateFromResponse(dateStr);
                } catch (ParseException e) {
                    // The ParseException is logged along with the whole JSON and then swallowed,
                    // so the caller just sees null.
                    Log.e(TAG,
                            "格式化json串中的日期时出错，json="
                                    + jsonObject.toString(),
                            e);
                }
            }
        }
        return result;
    }

    public static Date parseDateFromResponse(String dateStr) throws ParseException {
        Date result = null;
        // The gateway's empty-date value and empty strings give null; anything else goes through
        // parse(), which throws ParseException if the start of the text does not match the
        // pattern.
        if (!EMPTY_DATE_TIME.equals(dateStr) && !StringUtils.isEmpty(dateStr)) {
            SimpleDateFormat formatter = new SimpleDateFormat(
                    GATEWAY_DATE_TIME_FORMAT);
            result = formatter.parse(dateStr);
        }
        return result;
    }

    /**
     * 格式化帐号余额
     *
     * @param str
     * @return
     */
    public static String formatBalance(String str) {
        String result = "";
        if (str != null && !str.isEmpty()) {
            // BigDecimal keeps the exact digits of the text; a non-numeric string throws
            // NumberFormatException out of this method.
            BigDecimal num = new BigDecimal(str);
            // Adds thousands grouping and forces two decimals, e.g. "1234567.5" gives
            // "1,234,567.50".
            DecimalFormat fmt = new DecimalFormat("##,###,###,###,##0.00");
            result = fmt.format(num);
        }
        return result;
    }

    /**
     * 把距离的米数转换成友好显示的格式
     *
     * @param context
     * @param doRound 是否需要对长度进行四舍五入的近似。true-需要，false-不需要
     * @return
     */
    public static String getFriendlyDistance(Integer lenMeter, Context context,
                                             boolean doRound) {
        String result = "";
        if (lenMeter == null) {
            result = "";
        } else if (lenMeter > 10 * 1000) {
            int dis = lenMeter.intValue() / 1000;
            result = dis + context.getString(R.string.kilometre);
        } else if (lenMeter > 1000) {
            // Between 1 and 10 km the value is divided as a float; doRound picks one or two
            // decimals, e.g. 2,500 m gives "2.5" or "2.50".
            float dis = lenMeter.intValue() / 1000F;
            DecimalFormat fnum = new DecimalFormat(doRound ? "##0.0"
                    : "##0.00");
            String dstr = fnum.format(dis);
            result = dstr + context.getString(R.string.kilometre);
        } else if (lenMeter > 100) {
            int dis;
            if (doRound) {
                // Floors to a multiple of 50, e.g. 437 m gives 400 m.
                dis = lenMeter / 50 * 50;
            } else {
                dis = lenMeter;
            }
            result = dis + context.getString(R.string.metre);
        } else {
            int dis;
            if (doRound) {
                // Floors to a multiple of ten, e.g. 47 m gives 40 m.
                dis = lenMeter / 10 * 10;
            } else {
                dis = lenMeter;
            }
            // A zero result, e.g. 7 m rounded down or an input of 0 m, is shown as 10 m, so the
            // text never reads zero metres.
            if (dis == 0) {
                dis = 10;
            }
            result = dis + context.getString(R.string.metre);
        }
        return result;
    }

    /**
     * 把网关返回的响应内容转化成相应格式的对象。对于一段JSON字符串，将其转成JSONObject或JSONArray并返回；对于其它情况，返回响应内容的字符串。
     *
     * @param input
     * @return
     * @throws JSONException
     */
    public static Object parseResponse(String input) throws JSONException {
        Object result = null;
        // Trimming first keeps leading whitespace from hiding an opening brace or bracket; input
        // must be non-null.
        String body = input.trim();
        if (body.startsWith("{") || body.startsWith("[")) {
            // For text starting with a brace or bracket, nextValue returns a JSONObject or
            // JSONArray, and it throws JSONException if the JSON is malformed.
            result = new JSONTokener(body).nextValue();
        }
        // Any body that does not look like JSON is returned as the trimmed string.
        if (result == null) {
            result = body;
        }
        return result;
    }

    /**
     * 把图片文件按比例缩放到指定大小
     *
     * @param bm
     * @param pixel 原图的最长边若大于此长度，则将其缩放到此长度；否则不变
     * @return
     */
    public static Bitmap scaleBitmap(Bitmap bm, int pixel) {
        // Unlike the three-argument overload, there is no null check here, so bm must be non-null.
        int srcHeight = bm.getHeight();
        int srcWidth = bm.getWidth();
        Bitmap tmp;
        // When both sides are within the limit, createBitmap(bm) returns a bitmap of the same size
        // with no scaling.
        if (srcHeight <= pixel && srcWidth <= pixel) {
            tmp = Bitmap.createBitmap(bm);
        } else {
            float scale_x, scale_y;
            // Divides the limit by the longer side and applies the result to both axes to keep the
            // aspect ratio, e.g. 2000 wide by 1000 high with pixel 500 gives 0.25, so 500 by 250.
            // A square uses the width, which is the same.
            if (srcHeight > srcWidth) {
                scale_x = scale_y = ((float) pixel) / srcHeight;
            } else {
                scale_x = scale_y = ((float) pixel) / srcWidth;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(scale_x, scale_y);

            // filter=true smooths the image while scaling.
            tmp = Bitmap.createBitmap(bm, 0, 0, srcWidth, srcHeight, matrix,
                    true);
        }
        return tmp;
    }

    /**
     * 把图片文件按比例缩放到指定大小
     *
     * @param bm
     * @param dstHeight 目标图片的最大的高度（单位：像素）
     * @param dstWidth  目标图片的最大的宽度（单位：像素）
     * @return
     */
    public static Bitmap scaleBitmap(Bitmap bm, int dstHeight, int dstWidth) {
        if (bm == null) {
            return null;
        }
        int srcHeight = bm.getHeight();
        int srcWidth = bm.getWidth();
        Bitmap tmp;
        if (srcHeight <= dstHeight && srcWidth <= dstWidth) {
            tmp = Bitmap.createBitmap(bm);
        } else {
            float scale_x, scale_y;
            // scale_x holds the height ratio and scale_y the width ratio; the smaller one is
            // applied to both axes so both limits hold, e.g. height 1200 and width 800 into 600 by
            // 600 gives min(0.5, 0.75) = 0.5, so 600 by 400.
            scale_x = ((float) dstHeight) / srcHeight;
            scale_y = ((float) dstWidth) / srcWidth;

            float retScal = scale_x < scale_y ? scale_x : scale_y;
            Matrix matrix = new Matrix();
            matrix.postScale(retScal, retScal);

            tmp = Bitmap.createBitmap(bm, 0, 0, srcWidth, srcHeight, matrix,
                    true);
        }
        return tmp;
    }

    /**
     * 先判断是否有权限，如果有的话，就拨打电话.
     *
     * @param context
     * @param toCall
     */
    public static void checkPermissionAndMakeCall(Context context, String toCall) {

        // Only checks the runtime grant and never requests the permission; when the permission is
        // missing, the user gets a toast and no call is placed.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(context, R.string.message_call_phone_permission_missing,
                    Toast.LENGTH_LONG).show();
        } else {
            // ACTION_CALL places the call directly, without showing the dialer first.
            context.startActivity(new Intent(
                    Intent.ACTION_CALL,
                    Uri.parse("tel:" + toCall)));
        }
    }

    /**
     * 提示用户确认要通过手机拨打电话
     *
     * @param context
     * @param message 提示语
     * @param phone   要拨打的电话
     */
    public static void confirmAndMakeCall(final Context context, String message,
                                          final String... phone) {
        // With no numbers, no dialog is shown.
        if (phone == null || phone.length == 0) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A one-element array lets the anonymous listeners change the chosen number, since
        // captured locals must be final; it starts as the first number.
        final String[] toCall = new String[1];
        toCall[0] = phone[0];
        // One number gets a yes/no prompt; several get a single-choice list whose preselected
        // index 0 matches the default in toCall.
        if (phone.length == 1) {
            builder.setMessage(StringUtils.isEmpty(message) ? ("是否确认拨打电话 " + toCall[0] + " ？")
                    : message).setTitle(R.string.notice_dialog_title);
        } else {
            builder.setTitle(StringUtils.isEmpty(message) ? "请选择您要拨打的电话"
                    : message);
            builder.setSingleChoiceItems(phone, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Picking an item only records the number; nothing is dialled until OK is
                    // pressed.
                    toCall[0] = phone[which];
                }
            });
        }
        builder.setPositiveButton(R.string.button_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dials whatever number is in toCall at the moment OK is pressed, going
                        // through the permission check.
                        checkPermissionAndMakeCall(context, toCall[0]);
                        dialog.dismiss();
                    }
                });
        // With a null listener, Cancel just closes the dialog.
        builder.setNegativeButton(R.string.button_cancel, null);
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 弹出Toast。
     *
     * @param activity
     * @param message
     */
    public static final void toastMessage(final Activity activity,
                                          final String message) {

        // Posting to the UI thread lets callers use this from any thread and keeps every read and
        // write of mToast on that one thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cancelling the previous toast makes rapid calls replace the message instead of
                // queueing one toast after another.
                if (mToast != null) {
                    mToast.cancel();
                    mToast = null;
                }
                mToast = Toast.makeText(activity, message,
                        Toast.LENGTH_SHORT);
                mToast.show();
            }
        });
    }

    /**
     * Looks up the platform's internal status_bar_height dimension id by reflection, then converts
     * it to pixels through the context's resources; on any exception it logs and returns 0.
     */
    public static int getStatusBarHeight(Context mContext) {

        int sbar = 0;
        int x = 0;
        //获取class文件“R.java”
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            //生成该类的实例
            Object obj = c.newInstance();
            //用反射域找到相应的字段
            Field field = c.getField("status_bar_height");
            // The field holds an int resource id; it comes back boxed, so it is converted via
            // toString and parseInt.
            x = Integer.parseInt(field.get(obj).toString());
            //调用Resources的Api得到被反射字段的定义值
            sbar = mContext.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            Log.e("EXCEPTION", "get status bar height fail");
            e1.printStackTrace();
        }
        // Prints both values to standard output on every call, including when the lookup fails and
        // both are 0.
        System.out.println("x = " + x + "，sbar = " + sbar);
        return sbar;
    }

    /**
     * 获取一个随机数。
     *
     * @param n 若此参数为null，则返回任意随机整数；否则返回一个小于此参数的随机非负整数，此参数必须大于0
     * @return
     */
    public static int getRandomInteger(Integer n) {
        // nextInt(n) returns 0 to n-1 and throws IllegalArgumentException when n is zero or
        // negative; null allows any int, including negative ones.
        return n == null ? RANDOM.nextInt() : RANDOM.nextInt(n);
    }

    /**
     * 根据秒数数格式化时长。
     *
     * @param seconds
     * @return 如: 1:23:45
     */
    public static String formatDuration(int seconds, boolean useChinese) {
        String result;
        if (useChinese) {
            // Hours are shown only when there is at least one full hour, e.g. 5025 s gives 1 h 23
            // min 45 s; below that, minutes are seconds/60, e.g. 754 s gives 12 min 34 s.
            if (seconds / 3600 >= 1) {
                result = String.format("%d小时%02d分钟%02d秒", seconds / 3600, seconds % 3600 / 60, seconds % 60);
            } else {
                result = String.format("%02d分钟%02d秒", seconds / 60, seconds % 60);
            }
        } else {
            // The colon form always includes hours, e.g. 5025 gives "1:23:45" and 754 gives
            // "0:12:34".
            result = String.format("%d:%02d:%02d", seconds / 3600,
                    seconds % 3600 / 60, seconds % 60);
        }
        return result;
    }

}
