/*
 * Drives the charge, payment and pay-management screens end to end against the AppServer that
 * SettingTestBase starts, and reads back the orders it stores through SettingHandler to check what
 * the screens sent. Each test logs in first, then moves between screens with clickAndNext,
 * Host.next and Steps.deliver, and waits with Host.idleUntil where answers arrive later. Payments
 * through PayTask and WXAPIFactory come back unpaid until a test calls
 * PayTask.setPaidForTest(true). The last test recomputes PayHelper's request signature on its own
 * with sum and compares the totals.
 */
package com.zallevan.vcall.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zallevan.vcall.R;
import com.zallevan.vcall.Steps;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.setting.PayHelper;
import com.zallevan.vcall.modules.setting.activity.pay.BillingActivity;
import com.zallevan.vcall.modules.setting.activity.pay.PayActivity;
import com.zallevan.vcall.modules.setting.activity.pay.PaySuccessActivity;
import com.zallevan.vcall.modules.setting.activity.pay.manage.BillingListActivity;
import com.zallevan.vcall.modules.setting.dto.send.GetOrder;
import com.zallevan.vcall.modules.setting.dto.send.GetOrderList;
import com.zallevan.vcall.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.List;

import standin.SettingHandler;

import static com.zallevan.vcall.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Charge, pay (both stand-ins answer unpaid), pay management; PayHelper's signature. */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends SettingTestBase {

    @Test
    public void chargeCreatesAnOrderAndBothPaymentsComeBackUnpaid() throws Exception {
        loginToMeTab();
        // The charge screen opens from the me tab's enterprise account row.
        Activity charge = clickAndNext(main, R.id.enterprise_account_ll);
        // another amount: whole yuan from 10 to 100000; from 1000 on the invoice is free
        charge.findViewById(R.id.billing_cb).performClick();
        charge.findViewById(R.id.select6).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        // Each row pairs a typed amount with the toast expected for it: 9 is below the minimum,
        // 12.5 is not a whole number, and 2000 passes with no toast.
        String[][] typedAndToast = {{"9", str(R.string.charge_not_valid)}, {"12.5", str(R.string.input_not_viald)},
            {"2000", null}};
        for (String[] t : typedAndToast) {
            ShadowToast.reset();
            ((EditText) input.findViewById(R.id.input_et)).setText(t[0]);
            input.findViewById(R.id.confirm).performClick();
            assertEquals(t[1], Steps.lastToast());
            // t[1] != null is true only for the two refused amounts, so the dialog must still be
            // showing for them and closed after 2000.
            assertEquals(t[1] != null, input.isShowing());
        }
        assertEquals("2000.00", text(charge, R.id.charge_much_value_tv));
        // 2000 is at least 1000, so the invoice text is the free variant; picking select1 (10.00)
        // brings back the charged variant with 15.
        assertEquals(str(R.string.need_billing_money_free, "1000"), text(charge, R.id.billing_value_tv));
        charge.findViewById(R.id.select1).performClick();
        assertEquals("10.00", text(charge, R.id.charge_much_value_tv));
        assertEquals(str(R.string.need_billing_money, "15"), text(charge, R.id.billing_value_tv));

        Activity billing = clickAndNext(charge, R.id.billing_info_tv);
        assertEquals("13800000001", text(billing, R.id.phone_value_tv));
        ((EditText) billing.findViewById(R.id.title_value_tv)).setText("Ent One Ltd");
        ((EditText) billing.findViewById(R.id.address_value_tv)).setText("1 Main Street");
        billing.findViewById(R.id.toolbar_right_bt).performClick();
        // Steps.deliver hands the billing screen's result back to the charge screen, which then
        // knows the invoice title and address.
        Steps.deliver(charge, billing);

        Activity pay = clickAndNext(charge, R.id.charge_btn);
        assertEquals(PayActivity.class, pay.getClass());
        // The server holds a single order at this point, so the first value is the order the
        // charge button created.
        SettingHandler.Order order = SettingHandler.orders(server).values().iterator().next();
        // 25 is the 10 chosen plus the 15 invoice fee shown above, since the invoice box is
        // checked.
        assertEquals(25.0, order.amount, 0);
        assertTrue(order.invoiceChecked);
        assertEquals("Ent One Ltd", order.title);
        assertEquals("25.00" + str(R.string.yuan), text(pay, R.id.receiver_value_tv));

        pay.findViewById(R.id.unionpay_rb).performClick();
        pay.findViewById(R.id.pay_btn).performClick();
        // With the union option chosen, pressing pay only shows the only_support_apliy toast.
        assertEquals(str(R.string.only_support_apliy), Steps.lastToast());

        pay.findViewById(R.id.alipay_rb).performClick();
        pay.findViewById(R.id.pay_btn).performClick();
        assertTrue(waitToast(str(R.string.pay_failed)));
        // A failed payment finishes the pay screen without starting another. The order string
        // handed to PayTask carries the server's order number as out_trade_no.
        assertTrue(pay.isFinishing());
        assertNull(Steps.nextStarted(0));
        assertTrue(PayTask.ordersForTest().get(PayTask.ordersForTest().size() - 1)
                .contains("out_trade_no=\"" + order.orderNumber + "\""));

        // A new pay screen is started from the same intent because the first one has finished.
        Activity wxPay = Host.start(pay.getIntent());
        ShadowToast.reset();
        wxPay.findViewById(R.id.webchat_rb).performClick();
        wxPay.findViewById(R.id.pay_btn).performClick();
        assertEquals(str(R.string.pay_failed), Steps.lastToast());
        List<BaseReq> sent = WXAPIFactory.sentRequestsForTest();
        // The request sent through WXAPIFactory carries the order number as prepayId. The order
        // stays in state 1 and the charge screen's balance stays 0.00, since nothing was paid.
        assertEquals(order.orderNumber, ((PayReq) sent.get(sent.size() - 1)).prepayId);
        assertNull(Steps.nextStarted(0));
        assertEquals(1, order.orderState);
        assertEquals("0.00", text(charge, R.id.leave_money_tv));

        // only a test's own call makes a stand-in answer paid: then the receipt shows
        PayTask.setPaidForTest(true);
        // After setPaidForTest(true), a pay screen started from the same intent opens
        // PaySuccessActivity with the order number and sets RESULT_OK for its caller.
        Activity paid = Host.start(pay.getIntent());
        paid.findViewById(R.id.alipay_rb).performClick();
        paid.findViewById(R.id.pay_btn).performClick();
        Activity receipt = Host.next(10000);
        assertEquals(PaySuccessActivity.class, receipt.getClass());
        assertEquals(order.orderNumber, text(receipt, R.id.id_value_tv));
        assertEquals(Activity.RESULT_OK, shadowOf(paid).getResultCode());
    }

    @Test
    public void payManagementListsOrdersInvoicesAndMonthBills() throws Exception {
        // The admin flag is set before logging in, so the session starts with it. This test logs
        // in directly instead of using loginToMeTab.
        alice.extra.put("admin", Boolean.TRUE);
        main = Host.login("alice@ent1", "secret");
        // Three orders of 300, 800 and 50 are created, and only the first two are marked paid. The
        // balance is therefore 300 + 800 = 1100, and each list below expects two rows, not three.
        String small = newOrder(300);
        String big = newOrder(800);
        newOrder(50);
        SettingHandler.markPaidForTest(server, small);
        SettingHandler.markPaidForTest(server, big);
        main.findViewById(R.id.main_me).performClick();
        Activity charge = clickAndNext(main, R.id.enterprise_account_ll);
        // (the balance the me tab cached may show first, with no minutes: wait for the server's answer)
        assertTrue(Host.idleUntil(() -> "1100.00".equals(text(charge, R.id.leave_money_tv))
                && "5500".equals(text(charge, R.id.leave_minute_tv)), 10000));
        Activity manage = clickAndNext(charge, R.id.toolbar_right_bt);

        Activity records = clickAndNext(manage, R.id.record_tv);
        ListView recordRows = rows(records, 2);
        // The expected order puts the 800 order in row 0 and the 300 order in row 1.
        assertEquals(big, text(row(recordRows, 0).findViewById(R.id.id_value_tv)));
        assertEquals("300.00", text(row(recordRows, 1).findViewById(R.id.value_value_tv)));

        Activity months = clickAndNext(manage, R.id.offer_tv);
        ListView monthRows = rows(months, 1);
        // A single month row covers both paid orders: count 2, value 1100.00.
        assertEquals("2", text(row(monthRows, 0).findViewById(R.id.count_value_tv)));
        assertEquals("1100.00", text(row(monthRows, 0).findViewById(R.id.value_value_tv)));

        // invoices for 1100 together: free, done at once
        Activity invoices = clickAndNext(manage, R.id.billing_tv);
        ListView invoiceRows = rows(invoices, 2);
        // Clicking a row selects it; the two rows together come to 1100, which is not below the
        // 1000 free amount, so no mailing order is asked for.
        row(invoiceRows, 0).performClick();
        row(invoiceRows, 1).performClick();
        Activity billing = clickAndNext(invoices, R.id.get_bill);
        fillAndSave(billing);
        Steps.deliver(invoices, billing);
        // Once the server answers, the first row's status reads "FP" followed by its order number,
        // and the second row's checkbox is GONE.
        assertTrue(Host.idleUntil(() -> "FP".concat(big).equals(text(row(invoiceRows, 0).findViewById(R.id.status_value_tv))), 10000));
        assertEquals(View.GONE, row(invoiceRows, 1).findViewById(R.id.select_cb).getVisibility());
    }

    @Test
    public void anInvoiceUnderTheFreeAmountNeedsAPaidMailingOrder() throws Exception {
        alice.extra.put("admin", Boolean.TRUE);
        main = Host.login("alice@ent1", "secret");
        // A single paid 300 order is below the 1000 free amount, so asking for its invoice goes
        // through a confirm dialog, the billing form and a 15.00 mailing order.
        String order = newOrder(300);
        SettingHandler.markPaidForTest(server, order);
        Activity invoices = Host.start(new Intent(main, BillingListActivity.class));
        ListView invoiceRows = rows(invoices, 1);

        invoices.findViewById(R.id.get_bill).performClick();
        // With no row selected, get_bill only shows the not_select_order_error toast.
        assertEquals(str(R.string.not_select_order_error), Steps.lastToast());
        row(invoiceRows, 0).performClick();
        invoices.findViewById(R.id.get_bill).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        Activity billing = Host.next(10000);
        assertEquals(BillingActivity.class, billing.getClass());
        fillAndSave(billing);
        Steps.deliver(invoices, billing);

        Activity pay = Host.next(10000);
        assertEquals(PayActivity.class, pay.getClass());
        assertEquals("15.00" + str(R.string.yuan), text(pay, R.id.receiver_value_tv));
        SettingHandler.Order mailing = null;
        // The mailing order is found by its flag; if several were flagged, the last one met would
        // win.
        for (SettingHandler.Order o : SettingHandler.orders(server).values()) {
            if (o.mailing) {
                mailing = o;
            }
        }
        assertEquals(order, mailing.invoiceFor.get(0));
        // The invoiced order's invoiceState is "2" once the mailing order exists, and it stays "2"
        // after that payment fails.
        assertEquals("2", SettingHandler.orders(server).get(order).invoiceState);
        pay.findViewById(R.id.alipay_rb).performClick();
        pay.findViewById(R.id.pay_btn).performClick();
        assertTrue(waitToast(str(R.string.pay_failed)));
        assertEquals("2", SettingHandler.orders(server).get(order).invoiceState);
    }

    @Test
    public void payHelperSignsEveryNonBlankFieldAndTheToken() throws Exception {
        // The saved token is added as the last term of both signatures below.
        Parmater.saveToken("tok-1");
        GetOrderList list = new GetOrderList();
        PayHelper.queryOrderHistory(list, null);
        // accountType 1, orderState 2, limit 10000; the constants are not fields of the request
        assertEquals(String.valueOf(sum("1") + sum("2") + sum("10000") + sum("tok-1")), list.getSignature());

        GetOrder order = new GetOrder();
        // The expected terms are the title, the amount 12.5, "1", "false" and the token. The empty
        // address adds nothing.
        order.setRechargeAmount(12.5);
        order.setTitle("A b&c");
        order.setAddress("");
        PayHelper.getOrder(order, null);
        // values are URL-encoded before hashing; blank ones (address, addressee...) count nothing
        assertEquals(String.valueOf(sum("A b&c") + sum("12.5") + sum("1") + sum("false") + sum("tok-1")),
                order.getSignature());
    }

    /** The ASCII sum of the MD5 hex of the URL-encoded value. */
    private static long sum(String value) throws Exception {
        // Each MD5 byte becomes two lowercase hex digits, and their character codes are added:
        // byte 0x0a gives "0a", which adds 48 + 97 = 145.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(URLEncoder.encode(value, "UTF-8").getBytes("UTF-8"));
        long sum = 0;
        for (byte b : md5) {
            String hex = String.format("%02x", b & 0xFF);
            sum += hex.charAt(0) + hex.charAt(1);
        }
        return sum;
    }

    private static void fillAndSave(Activity billing) {
        ((EditText) billing.findViewById(R.id.title_value_tv)).setText("Ent One Ltd");
        ((EditText) billing.findViewById(R.id.address_value_tv)).setText("1 Main Street");
        billing.findViewById(R.id.toolbar_right_bt).performClick();
    }

    /** The list of a screen once it shows so many rows. */
    private static ListView rows(Activity a, int count) throws Exception {
        // The list is the refreshable view inside the PullToRefreshListView, and header views are
        // subtracted so that count means data rows only.
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.billing_lv)).getRefreshableView();
        assertTrue(Host.idleUntil(() -> list.getChildCount() - list.getHeaderViewsCount() == count, 10000));
        return list;
    }

    private static View row(ListView list, int position) {
        // The position is offset by the header views, so position 0 is the first data row;
        // getChildAt only returns rows that have been laid out.
        return list.getChildAt(list.getHeaderViewsCount() + position);
    }
}
