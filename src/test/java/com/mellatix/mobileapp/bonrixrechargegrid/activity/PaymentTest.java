/*
 * Robolectric tests of PaymentActivity, reached the way a user reaches it: through the payment
 * link on the login screen. openPayment fills mobile, user name, user type and amount and clicks
 * pay. The server's gateway answer is unpaid, so a test that needs success calls onPaymentSuccess
 * directly with a payment id. After that the purchase appears in server.payments and
 * CreateUserActivity opens, while a number that already has an account is stopped with a toast.
 */
package com.mellatix.mobileapp.bonrixrechargegrid.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.mellatix.mobileapp.bonrixrechargegrid.R;
import com.mellatix.mobileapp.bonrixrechargegrid.BackendTest;
import com.mellatix.mobileapp.bonrixrechargegrid.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.mellatix.mobileapp.bonrixrechargegrid.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends BackendTest {


    /**
     * Passes the intent the login screen started into the built activity, so PaymentActivity gets
     * the same extras a real tap would give it.
     */
    private PaymentActivity openPayment(String mobile) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_payment).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        ((EditText) payment.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) payment.findViewById(R.id.et_username)).setText("omkar");
        ((Spinner) payment.findViewById(R.id.spinner_usertype)).setSelection(2);
        ((EditText) payment.findViewById(R.id.et_amount)).setText("999");
        // Spinner position 2 is the entry the server later records as PROVIDER. The click is not
        // awaited, so callers wait for their own toast.
        payment.findViewById(R.id.btn_pay).performClick();
        return payment;
    }

    @Test
    public void unpaidGatewayAnswerStaysOnTheForm() throws Exception {
        PaymentActivity payment = openPayment("9876500061");
        // String.valueOf turns a missing toast into "null", so startsWith never throws while the
        // wait polls.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Payment not completed"));
        assertFalse(payment.isFinishing());
        // An unpaid answer records nothing on the server and opens no other screen.
        assertTrue(server.payments.isEmpty());
        assertNull(shadowOf(payment).getNextStartedActivity());
    }

    @Test
    public void completedPaymentIsRecordedAndOpensRegistration() throws Exception {
        final PaymentActivity payment = openPayment("9876500062");
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Payment not completed"));
        // Stands in for the gateway's success callback after the unpaid answer. The id, the user
        // type and the mobile number must all reach the first stored payment.
        payment.onPaymentSuccess("pay_local_0001");
        waitFor(() -> shadowOf(payment).peekNextStartedActivity() != null);
        assertEquals(CreateUserActivity.class.getName(), shadowOf(payment).getNextStartedActivity().getComponent().getClassName());
        assertEquals("pay_local_0001", server.payments.get(0).get("razorpay_response"));
        assertEquals("PROVIDER", server.payments.get(0).get("usertype"));
        assertEquals("9876500062", server.payments.get(0).get("mobilenum"));
    }

    @Test
    public void registeredNumberIsRefusedBeforeTheGateway() throws Exception {
        TestApp.registerUser(server, "9876500063", "pw", "pooja", "USER");
        PaymentActivity payment = openPayment("9876500063");
        waitFor(() -> "User Already Exists, please login".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves the form open, so the user can correct the number.
        assertFalse(payment.isFinishing());
    }
}
