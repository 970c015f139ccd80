/*
 * Checks the station detail screen against the gateway's seeded station: its fields, ratings,
 * photo dots and comments, the navigation and phone actions, and the correction sheet. Every test
 * reaches the detail by opening the station list and tapping its first row, so the expected values
 * belong to that station. Comments and error reports are submitted through their own screens. The
 * comment result is handed back to the detail by hand, and reports are checked in the gateway's
 * corrections array.
 */
package com.gardevo.lngshop.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gardevo.lngshop.AppTestBase;
import com.gardevo.lngshop.R;
import com.gardevo.lngshop.activity.B0_MainActivity;
import com.gardevo.lngshop.activity.C0_LngStationCommentActivity;
import com.gardevo.lngshop.activity.C0_LngStationDetailActivity;
import com.gardevo.lngshop.activity.C0_LngStationInformationErrorsActivity;
import com.gardevo.lngshop.activity.C0_LngStationListActivity;
import com.gardevo.lngshop.activity.C0_LngStationOtherErrorActivity;
import com.gardevo.lngshop.activity.map.BaiduNaviBootActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 14, 15 and 16: the station detail, comments and error reports. */
public class DetailJobsTest extends AppTestBase {

    /** Opens the detail of the nearest station (关山) from the list, as a user does. */
    private C0_LngStationDetailActivity openDetail() {
        // Uses the list test's helper to reach the list's RecyclerView; the first row is the one
        // that gets tapped.
        C0_LngStationListActivity list = launch(C0_LngStationListActivity.class, null);
        ListJobsTest.recycler(list).getChildAt(0).performClick();
        return launch(C0_LngStationDetailActivity.class, nextStarted(list));
    }

    @Test
    public void detailShowsTheStationNavigatesCallsAndOffersCorrections() {
        // the main screen starts the navigation engine, which needs the storage
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The returned activity is ignored; only the launch itself matters here.
        launch(B0_MainActivity.class, null);
        signInAs(DRIVER, DRIVER_PASSWORD);
        C0_LngStationDetailActivity detail = openDetail();
        // Each expected value is this station's seeded data, shown as it is or after a label
        // prefix.
        assertEquals("关山加气站", text(detail, R.id.lng_item_detail_text_title));
        assertEquals("4.35", text(detail, R.id.c0_lng_item_text_price1));
        assertEquals("气站环境4.5", text(detail, R.id.lng_item_detail_condition_text));
        assertEquals("服务态度4.5", text(detail, R.id.lng_item_detail_attitude_text));
        assertEquals("气品质量4.5", text(detail, R.id.lng_item_detail_quality_text));
        assertEquals("武汉市洪山区关山大道101号", text(detail, R.id.lng_detail_address_text));
        assertEquals("02787001001", text(detail, R.id.lng_detail_phone_number_text));
        assertEquals("13807100001", text(detail, R.id.lng_detail_mobile_phone_number_text));
        assertEquals("加盟站，会员价优惠，可停放大型货车，提供司机休息室。", text(detail, R.id.c0_lng_detail_station_description));
        ImageView vendor = detail.findViewById(R.id.c0_lng_item_detail_image_company);
        // The vendor ribbon is identified by the drawable resource it was created from.
        assertEquals(R.drawable.vendor_ribbon_zhongshiyou, shadowOf(vendor.getDrawable()).getCreatedFromResId());
        assertTrue(detail.findViewById(R.id.c0_lng_station_league).isShown());
        assertTrue(detail.findViewById(R.id.c0_lng_station_verified).isShown());
        // one dot per photo of the album
        ViewGroup roll = detail.findViewById(R.id.lng_detail_auto_roll);
        assertEquals(3, ((ViewGroup) roll.getChildAt(1)).getChildCount());
        // Two seeded comments exist, and the first row shows the first of them.
        assertEquals("评论(2)", text(detail, R.id.lng_detail_comment_count));
        RecyclerView comments = detail.findViewById(R.id.lng_detail_comment_recycler);
        assertEquals("场地宽敞，排队车辆较多", text(comments.getChildAt(0), R.id.item_comment_comment));

        detail.findViewById(R.id.lng_detail_address).performClick();
        settle();
        // Tapping the address starts navigation with the station's coordinates as the end point.
        Activity navi = launch(BaiduNaviBootActivity.class, nextStarted(detail));
        assertEquals("终点：30.504153, 114.400034", text(navi, R.id.baidu_navi_boot_end));

        // Calling asks for confirmation first; only the positive button starts the dial intent
        // with the station's fixed-line number.
        detail.findViewById(R.id.lng_detail_phone_number).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("tel:02787001001", nextStarted(detail).getDataString());

        detail.findViewById(R.id.lng_detail_error_correction).performClick();
        // Correction opens a sheet with two choices, and cancel must dismiss it.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("信息有误", ((TextView) sheet.findViewById(R.id.dialog_error_correction_report_errors)).getText().toString());
        assertEquals("其他问题", ((TextView) sheet.findViewById(R.id.dialog_error_correction_other_errors)).getText().toString());
        sheet.findViewById(R.id.dialog_error_correction_cancel).performClick();
        assertFalse(sheet.isShowing());
    }

    @Test
    public void commentIsKeptAndListed() {
        signInAs(DRIVER, DRIVER_PASSWORD);
        C0_LngStationDetailActivity detail = openDetail();
        detail.findViewById(R.id.lng_detail_goto_comment).performClick();
        // The screen is started for a result, and this same intent is used later to deliver that
        // result back to the detail.
        Intent started = shadowOf(detail).getNextStartedActivityForResult().intent;
        C0_LngStationCommentActivity comment = launch(C0_LngStationCommentActivity.class, started);

        comment.findViewById(R.id.lng_comment_commit).performClick();
        // With no ratings set, submit is refused, and the environment rating is named first.
        assertEquals("气站环境评价不能为空", ShadowToast.getTextOfLatestToast());
        ((RatingBar) comment.findViewById(R.id.lng_comment_ratingbar_environment)).setRating(5);
        ((RatingBar) comment.findViewById(R.id.lng_comment_ratingbar_attitude)).setRating(3);
        ((RatingBar) comment.findViewById(R.id.lng_comment_ratingbar_quality)).setRating(4);
        // A 5-star rating is shown with one decimal and a unit suffix.
        assertEquals("5.0分", text(comment, R.id.lng_comment_text_grade_environment));
        type(comment, R.id.c0_lng_comment_edittext, "夜间也有人值班");
        comment.findViewById(R.id.lng_comment_commit).performClick();
        // On success, the comment screen finishes with RESULT_OK.
        waitUntil(comment::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());

        // Robolectric does not route results back by itself, so RESULT_OK is handed to the detail,
        // which should then show 2 + 1 = 3 comments with the new one first and the author's number
        // masked in its middle four digits.
        shadowOf(detail).receiveResult(started, Activity.RESULT_OK, null);
        settle();
        assertEquals("评论(3)", text(detail, R.id.lng_detail_comment_count));
        RecyclerView comments = detail.findViewById(R.id.lng_detail_comment_recycler);
        assertEquals("夜间也有人值班", text(comments.getChildAt(0), R.id.item_comment_comment));
        assertEquals("138****0001", text(comments.getChildAt(0), R.id.item_comment_uid));
    }

    @Test
    public void errorReportsReachTheServerAndEmptyInputIsRefused() {
        signInAs(DRIVER, DRIVER_PASSWORD);
        C0_LngStationDetailActivity detail = openDetail();
        // The array is fetched before any report and read afterwards, so the test relies on it
        // being the gateway's live array.
        JsonArray corrections = gateway.state().getAsJsonArray("corrections");

        detail.findViewById(R.id.lng_detail_error_correction).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_error_correction_report_errors).performClick();
        Activity info = launch(C0_LngStationInformationErrorsActivity.class, nextStarted(detail));
        assertEquals("关山加气站", text(info, R.id.c0_lng_station_add_new_name));
        // An empty phone is refused as a missing required field, a hyphenated number is then
        // refused for its format, and eleven digits including the area code are accepted.
        type(info, R.id.c0_lng_station_add_new_phone, "");
        info.findViewById(R.id.lng_station_add_new_commit).performClick();
        assertEquals("带星号的为必填项，不能不空", ShadowToast.getTextOfLatestToast());
        type(info, R.id.c0_lng_station_errors_describe, "电话已改号");
        type(info, R.id.c0_lng_station_add_new_phone, "027-87001999");
        info.findViewById(R.id.lng_station_add_new_commit).performClick();
        assertEquals("请输入正确格式的座机号码，前面加区号", ShadowToast.getTextOfLatestToast());
        type(info, R.id.c0_lng_station_add_new_phone, "02787001999");
        info.findViewById(R.id.lng_station_add_new_commit).performClick();
        waitUntil(info::isFinishing);
        // The first report carries the typed description and phone, error type 0, and station id
        // 1.
        JsonObject report = corrections.get(0).getAsJsonObject();
        assertEquals("电话已改号 02787001999 0 1", report.get("long_description").getAsString() + " "
                + report.get("phone").getAsString() + " " + report.get("error_type").getAsInt() + " " + report.get("id").getAsInt());

        detail.findViewById(R.id.lng_detail_error_correction).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_error_correction_other_errors).performClick();
        Activity other = launch(C0_LngStationOtherErrorActivity.class, nextStarted(detail));
        // A description padded with spaces is still too short and is refused.
        type(other, R.id.c0_lng_station_add_new_describe, "  关门了  ");
        other.findViewById(R.id.lng_other_error_commit).performClick();
        assertEquals("对不起，您提交的问题过于简单，请按照要求填写", ShadowToast.getTextOfLatestToast());
        type(other, R.id.c0_lng_station_add_new_describe, "加气站正在改建，暂停营业两个月");
        other.findViewById(R.id.lng_other_error_commit).performClick();
        waitUntil(other::isFinishing);
        assertEquals("已成功提交，非常感谢您的参与", ShadowToast.getTextOfLatestToast());
        // The other-problem report is the second entry, with error type 1 and the same station id
        // 1; its phone is not checked.
        report = corrections.get(1).getAsJsonObject();
        assertEquals("加气站正在改建，暂停营业两个月 1 1", report.get("long_description").getAsString() + " "
                + report.get("error_type").getAsInt() + " " + report.get("id").getAsInt());
    }
}
