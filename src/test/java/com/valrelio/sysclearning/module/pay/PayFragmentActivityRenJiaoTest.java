/*
 * Tests the pay module from the user's side: the pay options and the dialog of pay methods, failed
 * and completed WeChat payments, the Alipay failure, the order list, coupons, activation codes,
 * sharing, and the WeChat pay entry screen of every app flavour. Before each test, shared
 * preferences name user "u1" and course "101", which the screens read. The run helper alternates
 * real waits with main-looper idling, so network replies and delayed messages both arrive.
 * PayingWeChat, installed through WXAPIFactory.setTestWeChat, marks orders paid in the backend and
 * calls the app back; it is cleared and the backend restarted after each test.
 */
package com.valrelio.sysclearning.module.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvolio.syslearning.R;
import com.ixvolio.syslearning.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valrelio.sysclearning.module.pay.net.PayActionDoRenJiao;
import com.valrelio.sysclearning.module.pay.net.PayActionRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.PayApi;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayFragmentActivityRenJiaoTest {

    private final Host host = new Host();

    @Before
    public void signedIn() throws Exception {
        Host.backend();
        Context c = RuntimeEnvironment.getApplication();
        // The screens take the signed-in user and the current course from these preferences; the
        // edition and course names reappear in the order row "人教版-三年级上册", and "101" is the course
        // the coupons are added for.
        UtilsRenJiao.sharePreSave(c, "UserID", "u1");
        UtilsRenJiao.sharePreSave(c, "CurrentCourseID", "101");
        UtilsRenJiao.sharePreSave(c, "CurrentCourseName", "三年级上册");
        UtilsRenJiao.sharePreSave(c, "CurrentEditionName", "人教版");
    }

    @After
    public void freshBackend() throws Exception {
        // Clears the installed WeChat so a later test that sets none gets no paying one.
        WXAPIFactory.setTestWeChat(null);
        Host.restartBackend();
    }

    /** Lets the app run: real time for its network replies, while its delayed messages fall due. */
    private void run(long ms) {
        // Works in 200 ms steps, each a real wait followed by 200 ms of looper time: run(3000)
        // makes 15 steps, and a value that is not a multiple of 200 rounds up, so run(500) makes 3
        // steps, 600 ms.
        for (long t = 0; t < ms; t += 200) {
            host.waitFor(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        host.follow();
    }

    /** From a screen that asks to pay, to the pay options, and a tap on the first (12 months, 30 yuan). */
    private FragmentActivity openPayDialog() {
        // A bare, fully set-up activity to launch the pay screen from.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PayActionRenJiao.goToPayFragmentNew(from);
        run(3000);
        FragmentActivity pay = (FragmentActivity) host.current();
        assertTrue(pay instanceof PayFragmentActivityRenJiao);
        assertNotNull(host.find("30元/册"));
        assertNotNull(host.find("(原价￥20元)"));
        GridView grid = pay.findViewById(R.id.options);
        // performItemClick with the adapter's view for position 0 acts as a tap on the first
        // option; the following run lets the methods dialog appear.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        run(2000);
        return pay;
    }

    private static ViewGroup methods(FragmentActivity pay) {
        // The dialog is found by its fragment tag and must be showing before its methods container
        // is returned.
        DialogFragment df = (DialogFragment) pay.getSupportFragmentManager().findFragmentByTag("PayDialogFragment");
        assertTrue(df.getDialog().isShowing());
        return df.getDialog().findViewById(R.id.methods);
    }

    /**
     * Each method row is a ViewGroup whose first child takes the click; row 0 is WeChat and row 1
     * Alipay.
     */
    private static void payWith(ViewGroup methods, int row) {
        ((ViewGroup) methods.getChildAt(row)).getChildAt(0).performClick();
    }

    @Test
    public void unpaidWeChatAndAlipayLeaveTheCourseLocked() throws Exception {
        FragmentActivity pay = openPayDialog();
        ViewGroup methods = methods(pay);
        // WeChat first, then Alipay (sortPayMethods)
        payWith(methods, 0);
        run(2000);
        // No WeChat is installed in this test, so the app shows this toast and does not go on.
        assertEquals("请确保已安装具有支付功能的微信版本", ShadowToast.getTextOfLatestToast());

        payWith(methods, 1);
        run(3000);
        // the served Alipay SDK can reach no Alipay here: it answers that the payment failed
        assertNotNull(host.find("btn_dial_ok"));
        host.tap("btn_dial_ok");
        PayApi pays = Host.backend().pay;
        // Each attempt created one order, two in all, and neither was paid or confirmed.
        assertEquals(2, pays.orders.size());
        for (PayApi.Order o : pays.orders) assertFalse(o.paid || o.confirmed);
        assertFalse(pay.isFinishing());
    }

    /** A WeChat of the test's own that pays: the payment provider marks the order paid and answers. */
    private static class PayingWeChat implements IWXAPI {
        /**
         * Kept so that handleIntent answers only after a pay request was sent.
         */
        PayReq req;

        public boolean registerApp(String appId) {
            return true;
        }

        /**
         * The backend's prepay id is "wx" followed by the order id, so the matching order is
         * marked paid. The pay entry screen is then started from the application context, which
         * needs FLAG_ACTIVITY_NEW_TASK.
         */
        public boolean sendReq(BaseReq r) {
            req = (PayReq) r;
            try {
                for (PayApi.Order o : Host.backend().pay.orders) {
                    if (("wx" + o.id).equals(req.prepayId)) Host.backend().pay.markPaid(o.id);
                }
            } catch (Exception e) {
                // sendReq cannot declare checked exceptions, so backend failures are rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
            Context c = RuntimeEnvironment.getApplication();
            c.startActivity(new Intent(c, WXPayEntryActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        }

        public int getWXAppSupportAPI() {
            return 570425345;
        }

        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (req == null) return false;
            // A pay-type response with errCode 0, which the entry screen's handler receives as a
            // successful payment.
            BaseResp resp = new BaseResp() {
                public int getType() {
                    return ConstantsAPI.COMMAND_PAY_BY_WX;
                }
            };
            resp.errCode = 0;
            handler.onResp(resp);
            return true;
        }
    }

    @Test
    public void paidWeChatRecordsThePurchaseAndListsTheOrder() throws Exception {
        WXAPIFactory.setTestWeChat(new PayingWeChat());
        FragmentActivity pay = openPayDialog();
        payWith(methods(pay), 0);
        run(3000);
        assertNotNull(host.find("恭喜你已完成支付！"));
        host.tap("btn_dial_ok");
        run(1000);
        // After the success dialog is confirmed the pay screen closes, and the order is confirmed
        // at the 30 of the first option.
        assertTrue(pay.isFinishing());
        PayApi.Order order = Host.backend().pay.orders.get(0);
        assertTrue(order.confirmed);
        assertEquals(30.0, order.money, 0.001);

        // the personal centre's order list
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The order list opens in the same activity class as the pay screen.
        new PayActionDoRenJiao(from).doGetOrderList();
        run(3000);
        Activity orders = host.current();
        assertTrue(orders instanceof PayFragmentActivityRenJiao);
        assertNotNull(host.find("订单记录"));
        // a row that the list lays out below the title bar
        View row = (View) host.find("人教版-三年级上册").getParent();
        assertEquals("12个月", ((TextView) row.findViewById(R.id.tv_child_deadline)).getText().toString());
        assertEquals("30.0¥", ((TextView) row.findViewById(R.id.tv_child_money)).getText().toString());
    }

    @Test
    public void couponFromMyCouponsOpensTheCouponPayPageItsNotesAndCancel() throws Exception {
        // A coupon for user "u1" on course "101"; the coupon list shows it as 10.0 and the coupon
        // pay page as ¥30.00.
        Host.backend().pay.addTicket("u1", "YOUR_APP_ID", "101", "期末测试优惠券", 10, 30);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PayActionRenJiao.goToPayDiscounStatusFragment(from);
        run(3000);
        Activity coupons = host.current();
        assertNotNull(host.find("我的优惠券"));
        ListView list = coupons.findViewById(R.id.listview);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("10.0", ((TextView) row.findViewById(R.id.tv_money)).getText().toString());
        // Clicking the coupon row opens a new coupon pay page on top of the coupon list.
        row.performClick();
        run(4000);

        Activity page = host.current();
        assertTrue(page != coupons && page instanceof PayFragmentActivityRenJiao);
        assertNotNull(host.find("¥30.00"));
        assertNotNull(host.find("三年级上册"));
        host.tap("prl_to_select_class");
        run(1200);
        GridView books = (GridView) host.find("gridview");
        // Choosing position 1 in the book grid and confirming changes the selected course shown on
        // the page.
        books.performItemClick(books.getAdapter().getView(1, null, books), 1, 1);
        host.tap("btn_sure");
        assertEquals("三年级下册", ((TextView) page.findViewById(R.id.selected_class)).getText().toString());
        // a coupon code that is not letters, digits or dashes is refused as it is typed
        host.tap("prl_yhcontent");
        run(500);
        // The box checks the text as it is typed: these characters bring the toast and the box is
        // emptied.
        host.type("et_content", "优惠");
        assertEquals("请填写正确的激活码", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) host.find("et_content")).getText().toString());
        host.tap("iv_close");
        run(1200);

        host.tap("prl_pay_notice");
        run(1000);
        Activity notes = host.current();
        assertNotNull(host.find("购买须知"));
        assertEquals("http://learning.example/xc/purchasenotes.html",
                shadowOf((WebView) notes.findViewById(R.id.webview)).getLastLoadedUrl());
        notes.finish();

        run(1200);
        host.tap("tv_to_account");
        run(2000);
        // Cancel in the methods dialog asks for confirmation first; refusing keeps the page open,
        // and no order exists, so opening the dialog alone creates none.
        DialogFragment df = (DialogFragment) ((FragmentActivity) page).getSupportFragmentManager().findFragmentByTag("PayDialogFragment");
        df.getDialog().findViewById(R.id.cancel).performClick();
        run(500);
        assertNotNull(host.find("确定放弃开通学习吗？"));
        host.tap("refuse");
        run(500);
        assertFalse(page.isFinishing());
        assertTrue(Host.backend().pay.orders.isEmpty());

        // an activation code that the server never issued is refused; an issued one pays for the combo
        run(1000);
        // An unknown code brings the toast, no order and an open page; an issued code confirms an
        // order of 30 and closes the page.
        sendCode("ZZZ-999-ZZZ");
        assertEquals("激活码无效或已使用", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        assertTrue(Host.backend().pay.orders.isEmpty());
        sendCode("K7Q-2M9-P4X");
        assertEquals("当前激活码已使用1次，还有2次使用机会", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        PayApi.Order order = Host.backend().pay.orders.get(0);
        assertTrue(order.confirmed);
        assertEquals(30.0, order.money, 0.001);
    }

    /** Types an activation code into the coupon page's code box and sends it. */
    private void sendCode(String code) {
        // Each call opens the code box again, types the code, confirms and waits 3000 ms for the
        // server's answer.
        host.tap("prl_yhcontent");
        run(500);
        host.type("et_content", code);
        host.tap("btn_sure");
        run(3000);
    }

    @Test
    public void shareForACouponReportsThatNoNetworkCanBeReached() throws Exception {
        // With this combo in the backend, the pay page shows the coupon share entry "yh".
        Host.backend().pay.addCombo("YOUR_APP_ID", "0元购", 12, 0, 0, 1);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PayActionRenJiao.goToPayFragmentNew(from);
        run(3000);
        assertEquals(View.VISIBLE, host.find("yh").getVisibility());
        host.tap("yhImage");
        run(500);
        ListView platforms = ShadowAlertDialog.getLatestAlertDialog().getListView();
        assertEquals("Wechat", platforms.getAdapter().getItem(0));
        // Picks the first platform; since no network can be reached, the share fails with this
        // toast.
        platforms.performItemClick(null, 0, 0);
        run(500);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyFlavoursWeChatPayScreenClosesOnAnIntentNotFromWeChat() throws Exception {
        // One package per app flavour; each must declare its own WXPayEntryActivity, as
        // resolveActivity checks.
        String[] flavours = {"com.bj", "com.gd", "com.ixvolio.jt", "com.ixvolio", "com.ixvolio.xmb", "com.ixvolio.xqd",
                "com.sz", "com.talrilio", "com.zenmerio"};
        Context c = RuntimeEnvironment.getApplication();
        for (String f : flavours) {
            Intent i = new Intent().setClassName(c, f + ".syslearning.wxapi.WXPayEntryActivity");
            assertNotNull(f, c.getPackageManager().resolveActivity(i, 0));
            // The intent carries nothing from WeChat, so each entry screen finishes as soon as it
            // starts.
            assertTrue(f, host.start(i).isFinishing());
        }
    }

    @Test
    public void paidOnTheCouponPageTheCourseKeyComes() throws Exception {
        Host.backend().pay.addTicket("u1", "YOUR_APP_ID", "101", "期末测试优惠券", 10, 30);
        WXAPIFactory.setTestWeChat(new PayingWeChat());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PayActionRenJiao.goToPayFragmentNew(from);
        run(4000);
        FragmentActivity page = (FragmentActivity) host.current();
        assertNotNull(host.find("¥30.00"));
        host.tap("tv_to_account");
        run(2000);
        // Pays with WeChat from the coupon page; after the success dialog the order is confirmed,
        // the activation-code toast appears and the page closes.
        payWith(methods(page), 0);
        run(3000);
        host.tap("btn_dial_ok");
        run(3000);
        assertTrue(Host.backend().pay.orders.get(0).confirmed);
        assertEquals("当前激活码已使用1次，还有2次使用机会", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }
}
