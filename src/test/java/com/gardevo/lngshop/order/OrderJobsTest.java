/*
 * Drives the order screens end to end under Robolectric: it signs in as an operator or a driver,
 * launches each activity, acts on its views, and checks both what the screens show and what the
 * gateway's JSON state holds. Several tests read or edit that state directly, so their expected
 * numbers depend on the seeded orders, prices and balances. Screens are chained by taking the
 * intent one activity started and launching the next activity from it. Three helpers support this:
 * one finds an EditText in a dialog, one reads a QR code back from a bitmap, and one builds a
 * camera preview frame that contains a QR code.
 */
package com.gardevo.lngshop.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.gardevo.lngshop.AppTestBase;
import com.gardevo.lngshop.R;
import com.gardevo.lngshop.activity.D0_AffirmPaymentOrderActivity;
import com.gardevo.lngshop.activity.D0_EditOrderActivity;
import com.gardevo.lngshop.activity.D0_ListOrderActivity;
import com.gardevo.lngshop.activity.D0_PaymentOrderActivity;
import com.gardevo.lngshop.activity.D0_ScanOrderSnQrCodeActivity;
import com.gardevo.lngshop.activity.D2_OnLineRechargeActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Order jobs 20-24: new order, order list, scan to pay, pay from the balance, online recharge. */
public class OrderJobsTest extends AppTestBase {

    @Test
    public void operatorSavesOrderAsQrCodeAndUpdatesIt() throws Exception {
        // Only this operator role is allowed to create orders; the driver case in the next test is
        // refused.
        signInAs(OPERATOR, OPERATOR_PASSWORD);
        D0_EditOrderActivity edit = launch(D0_EditOrderActivity.class, null);
        type(edit, R.id.lng_order_amount, "80");
        type(edit, R.id.lng_order_license_number, "A12345");
        edit.findViewById(R.id.lng_order_submit_button).performClick();
        // Saving is asynchronous, so the test waits for the order number to appear; reading it at
        // once would give an empty string.
        waitUntil(() -> !text(edit, R.id.lng_order_sn).isEmpty());
        String sn = text(edit, R.id.lng_order_sn);
        // After a save, the form is locked and the edit button is shown, and the QR image must
        // decode back to exactly the saved order number.
        assertFalse(edit.findViewById(R.id.lng_order_amount).isEnabled());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.lng_order_edit_button).getVisibility());
        assertEquals(sn, decode(((BitmapDrawable) ((ImageView) edit.findViewById(R.id.lng_order_sn_qrcode_image))
                .getDrawable()).getBitmap()));

        // Editing a saved order keeps its number: the second save changes the amount from 80 to
        // 100, but the shown number must stay the same.
        edit.findViewById(R.id.lng_order_edit_button).performClick();
        type(edit, R.id.lng_order_amount, "100");
        edit.findViewById(R.id.lng_order_submit_button).performClick();
        // The amount field being disabled again marks that the second save has finished.
        waitUntil(() -> !edit.findViewById(R.id.lng_order_amount).isEnabled());
        assertEquals(sn, text(edit, R.id.lng_order_sn));

        D0_PaymentOrderActivity order = launch(D0_PaymentOrderActivity.class,
                D0_PaymentOrderActivity.createIntentForStartActivity(app, sn));
        // The payment screen reloads the order: 100 kg at a unit price of 4.35 gives 100 × 4.35 =
        // 435.00.
        assertEquals("100(公斤)", text(order, R.id.lng_order_payment_amount));
        assertTrue(text(order, R.id.lng_order_payment_unit_price).endsWith("¥4.35"));
        assertTrue(text(order, R.id.lng_order_payment_money).endsWith("¥435.00"));
        // The new order is read at index 2 of the gateway's order array, and its plate is expected
        // to be stored with a prefix in front of the typed A12345.
        assertEquals("鄂A12345", gateway.state().getAsJsonArray("orders").get(2).getAsJsonObject()
                .get("licenseNumber").getAsString());
    }

    @Test
    public void newOrderChecksInputAndRole() {
        signInAs(OPERATOR, OPERATOR_PASSWORD);
        D0_EditOrderActivity edit = launch(D0_EditOrderActivity.class, null);
        // Both inputs are invalid: 0.5 is below the 1 kg minimum and 12 is not a plate, so submit
        // must only set field errors and create no order.
        type(edit, R.id.lng_order_amount, "0.5");
        type(edit, R.id.lng_order_license_number, "12");
        edit.findViewById(R.id.lng_order_submit_button).performClick();
        settle();
        assertEquals("加气量不能小于1公斤", ((EditText) edit.findViewById(R.id.lng_order_amount)).getError().toString());
        assertNotNull(((EditText) edit.findViewById(R.id.lng_order_license_number)).getError());
        assertEquals("", text(edit, R.id.lng_order_sn));

        // After signing in again as a driver, the edit screen finishes itself at once and explains
        // why with a toast; toasts are reset first so an older toast cannot match.
        signInAs(DRIVER, DRIVER_PASSWORD);
        ShadowToast.reset();
        D0_EditOrderActivity denied = launch(D0_EditOrderActivity.class, null);
        assertTrue(denied.isFinishing());
        assertEquals(edit.getString(R.string.message_edit_order_not_allowed_role_problem),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orderListShowsRefreshesLoadsMoreAndOpensOrder() {
        // Adds ten copies of the order at index 1, with ids 3 to 12, numbers 2016000003 to
        // 2016000012 (zero-padded below 10) and times 08:13 to 08:22, so the list has more than
        // one page to load.
        JsonArray orders = gateway.state().getAsJsonArray("orders");
        for (int i = 3; i <= 12; i++) {
            JsonObject o = orders.get(1).getAsJsonObject().deepCopy();
            o.addProperty("id", String.valueOf(i));
            o.addProperty("orderSn", "20160000" + (i < 10 ? "0" : "") + i);
            o.addProperty("createdAt", "2016/05/01 08:" + (10 + i) + ":00");
            orders.add(o);
        }
        signInAs(OPERATOR, OPERATOR_PASSWORD);
        D0_ListOrderActivity list = launch(D0_ListOrderActivity.class, null);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.lng_order_list_view);
        // The first page holds ten rows, and tapping the top one must start the payment screen
        // with that row's number as the extra.
        waitUntil(() -> rows.getAdapter().getItemCount() == 10);
        assertEquals("订单编号：2016000002", text(rows.getChildAt(0), R.id.lng_order_list_item_sn));
        rows.getChildAt(0).performClick();
        Intent opened = nextStarted(list);
        assertEquals(D0_PaymentOrderActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2016000002", opened.getStringExtra(D0_PaymentOrderActivity.KEY_LNG_ORDER_SN));

        // Scrolling far past the end triggers loading more, which brings the remaining two orders:
        // 10 + 2 = 12.
        rows.scrollBy(0, 100000);
        waitUntil(() -> rows.getAdapter().getItemCount() == 12);

        // Index 5 is the copy made for i = 6, order 2016000006; moving its time a month later
        // should put it at the top once the list is refreshed.
        orders.get(5).getAsJsonObject().addProperty("createdAt", "2016/06/01 08:00:00");
        rows.scrollBy(0, -100000);
        SwipeRefreshLayout refresher = (SwipeRefreshLayout) list.findViewById(R.id.lng_order_refresher);
        // Pulling the refresher down must start its spinner.
        drag(refresher, 10, 1010);
        assertTrue(refresher.isRefreshing());
        // The spinner calls its listener at the end of its release animation, which only drawing runs.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresher, "mListener").onRefresh();
        // A refresh reloads only the first page, so the count falls from 12 back to 10.
        waitUntil(() -> rows.getAdapter().getItemCount() == 10);
        assertEquals("订单编号：2016000006", text(rows.getChildAt(0), R.id.lng_order_list_item_sn));
    }

    @Test
    public void scannedOrTypedOrderNumberOpensTheOrder() {
        signInAs(DRIVER, DRIVER_PASSWORD);
        D0_ScanOrderSnQrCodeActivity scan = launch(D0_ScanOrderSnQrCodeActivity.class, null);
        // The activity's private camera field is read so that frames can be pushed straight into
        // its preview callback.
        Camera camera = ReflectionHelpers.getField(scan, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame must match the preview size, because an NV21 buffer's length and row stride
        // both follow from width and height.
        shadowOf(camera).invokePreviewCallback(nv21QrFrame("2016000002", size.width, size.height));
        settle();
        // The scanned number starts the payment screen, which must show the seeded order's station
        // and its 80 kg.
        D0_PaymentOrderActivity order = launch(D0_PaymentOrderActivity.class, nextStarted(scan));
        assertEquals("2016000002", text(order, R.id.lng_order_payment_sn));
        assertEquals("关山加气站", text(order, R.id.lng_order_payment_station_name));
        assertEquals("80(公斤)", text(order, R.id.lng_order_payment_amount));

        // The first typed value has 11 digits and is refused with a toast; the second is a valid
        // order number and opens its order.
        String[] typed = {"12345678901", "2016000001"};
        for (String sn : typed) {
            shadowOf(scan).clickMenuItem(R.id.menu_manually_input);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            editText(dialog.getWindow().getDecorView()).setText(sn);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle();
        }
        // Only the refused value leaves a toast, and the valid one starts exactly one activity, so
        // polling a second time finds nothing.
        assertEquals(scan.getString(R.string.message_not_sn_code), ShadowToast.getTextOfLatestToast());
        Intent typedOrder = nextStarted(scan);
        assertEquals("2016000001", typedOrder.getStringExtra(D0_PaymentOrderActivity.KEY_LNG_ORDER_SN));
        assertNull(nextStarted(scan));
    }

    @Test
    public void payFromBalanceMarksOrderPaidAndLowersBalance() {
        signInAs(DRIVER, DRIVER_PASSWORD);
        D0_PaymentOrderActivity order = launch(D0_PaymentOrderActivity.class,
                D0_PaymentOrderActivity.createIntentForStartActivity(app, "2016000002"));
        // Paying from the payment screen goes through a separate confirm screen.
        order.findViewById(R.id.lng_order_payment_button).performClick();
        D0_AffirmPaymentOrderActivity affirm = launch(D0_AffirmPaymentOrderActivity.class, nextStarted(order));
        // 80 kg at 4.35 gives 348.00 to pay against a balance of 800.00.
        assertTrue(text(affirm, R.id.lng_order_affirm_payment_money).endsWith("¥348.00"));
        assertTrue(text(affirm, R.id.lng_order_affirm_payment_balance).endsWith("¥800.00"));

        affirm.findViewById(R.id.lng_order_affirm_payment_button).performClick();
        // After paying, the button reads paid and is disabled, and the balance falls to 800.00 −
        // 348.00 = 452.00.
        waitUntil(() -> "已付款".equals(text(affirm, R.id.lng_order_affirm_payment_button)));
        waitUntil(() -> text(affirm, R.id.lng_order_affirm_payment_balance).endsWith("¥452.00"));
        assertFalse(affirm.findViewById(R.id.lng_order_affirm_payment_button).isEnabled());
    }

    @Test
    public void payShowsServerErrorAndPaidOrderCannotBePaid() {
        signInAs(OPERATOR, OPERATOR_PASSWORD);
        // The confirm screen is launched with the payment screen's intent helper; the test expects
        // the server to refuse this operator's payment for lack of balance and the screen to show
        // that message as a toast.
        D0_AffirmPaymentOrderActivity affirm = launch(D0_AffirmPaymentOrderActivity.class,
                D0_PaymentOrderActivity.createIntentForStartActivity(app, "2016000002"));
        affirm.findViewById(R.id.lng_order_affirm_payment_button).performClick();
        waitUntil(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));

        // Order 2016000001 is already paid, so its confirm screen must open with the button
        // disabled and labelled paid.
        D0_AffirmPaymentOrderActivity paid = launch(D0_AffirmPaymentOrderActivity.class,
                D0_PaymentOrderActivity.createIntentForStartActivity(app, "2016000001"));
        assertFalse(paid.findViewById(R.id.lng_order_affirm_payment_button).isEnabled());
        assertEquals("已付款", text(paid, R.id.lng_order_affirm_payment_button));
    }

    @Test
    public void onlineRechargeShowsUnpaidTrade() {
        signInAs(DRIVER, DRIVER_PASSWORD);
        D2_OnLineRechargeActivity recharge = launch(D2_OnLineRechargeActivity.class, null);
        // An empty amount is refused at once, with no wait, before the amount is typed.
        recharge.findViewById(R.id.d2_recharge_submit).performClick();
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());

        type(recharge, R.id.d2_recharge_amount, "200");
        recharge.findViewById(R.id.d2_recharge_submit).performClick();
        // The trade text appears only after the request returns; its number is read from the first
        // trade in the gateway state, so the expected text follows whatever number the gateway
        // generated.
        waitUntil(() -> !text(recharge, R.id.d2_recharge_trade).isEmpty());
        JsonObject trade = gateway.state().getAsJsonArray("trades").get(0).getAsJsonObject();
        assertEquals("充值单号：" + trade.get("trade_no").getAsString() + "\n充值金额：200 元\n状态：待支付",
                text(recharge, R.id.d2_recharge_trade));
    }

    /**
     * A depth-first search that returns the first EditText in child order, or null when the tree
     * holds none; the loop condition re-checks instanceof on every pass, so a plain View falls
     * straight through to null.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String decode(Bitmap bitmap) throws Exception {
        // Pixels are read as packed ARGB ints with a stride of one row's width, the layout
        // RGBLuminanceSource expects; the binarizer turns them into black and white, and
        // QRCodeReader throws if it finds no code, which fails the test.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /** A camera preview frame (NV21) showing the QR code of the text: Y plane black/white, chroma neutral. */
    private static byte[] nv21QrFrame(String text, int width, int height) {
        // NV21 holds a full-size luminance plane of width × height bytes followed by interleaved
        // chroma at half that size, so a 640 × 480 frame needs 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // Filling everything with 128 leaves the chroma neutral; the luminance plane is
        // overwritten below.
        java.util.Arrays.fill(frame, (byte) 128);
        try {
            // The writer scales the code to the whole frame, so each matrix cell maps to one
            // luminance byte at the same x and y.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Dark modules become 0 (black) and light modules become 255 (white).
                    frame[y * width + x] = (byte) (matrix.get(x, y) ? 0 : 255);
                }
            }
        } catch (Exception e) {
            // An encoding failure is rethrown as an AssertionError, so callers need not handle a
            // checked exception.
            throw new AssertionError(e);
        }
        return frame;
    }
}
