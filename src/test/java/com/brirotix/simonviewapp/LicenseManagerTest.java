/*
 * Exercises the license manager's purchase flow under Robolectric against a billing helper whose
 * next purchase answer a test can queue with answerNextPurchase. Each test sets up the shared
 * manager on the test application and disposes it afterwards. Every callback outcome is appended
 * to one list of strings, and the tests read that list in order.
 */
package com.brirotix.simonviewapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;

import com.brirotix.simonviewapp.billing.BillingHelper;
import com.brirotix.simonviewapp.billing.BillingResult;
import com.brirotix.simonviewapp.billing.Purchase;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class LicenseManagerTest {
    /**
     * Outcomes in arrival order; tests remove the head, so each assertion sees only the report
     * from the launch just before it.
     */
    final List<String> reports = new ArrayList<String>();
    final PurchaseCallback callback = new PurchaseCallback() {
        @Override
        public void onSuccess() {
            reports.add("success");
        }

        @Override
        public void onError(String message) {
            reports.add(message);
        }
    };
    LicenseManager manager;

    @Before
    public void setUp() {
        // getInstance returns one shared object, so setup must run before each test and dispose
        // after it to keep one test's state out of the next.
        manager = LicenseManager.getInstance();
        manager.setup(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        manager.dispose();
    }

    @Test
    public void startsUnsubscribedWithoutError() {
        assertFalse(manager.hasSubscription());
        assertNull(manager.getLastError());
        assertNull(manager.getPrice());
    }

    @Test
    public void purchaseScreenShowsPriceAndReturnsMonthly() {
        PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        Button button = activity.findViewById(R.id.buttonPurchase);
        // With no price known the label is formatted with the placeholder "Unknown", and the
        // button still stays enabled.
        assertEquals(activity.getString(R.string.purchase_button, "Unknown"), button.getText().toString());
        assertTrue(button.isEnabled());
        button.performClick();
        assertEquals(PurchaseActivity.monthlyResultCode, Shadows.shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void purchaseOutcomesReachTheCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Nothing is queued with answerNextPurchase yet, so this launch is expected to report the
        // unavailable billing service instead of reaching a purchase.
        manager.launchPurchase(true, activity, 10001, callback);
        assertEquals("Error purchasing subscription: Billing service unavailable", reports.remove(0));
        // A result for 10001, the code used to launch, is claimed; an unrelated request code such
        // as 10003 is not, and that call returns false.
        assertTrue(manager.handleActivityResult(10001, Activity.RESULT_OK, null));
        assertFalse(manager.handleActivityResult(10003, 1, null));

        // An OK answer whose signature fails verification must still reach onError, and it must
        // grant no subscription.
        BillingHelper.answerNextPurchase(new BillingResult(0, "OK"),
                new Purchase("simonview_month", "{\"productId\":\"simonview_month\"}", "c2lnbmF0dXJl"));
        manager.launchPurchase(true, activity, 10001, callback);
        assertEquals("Error purchasing. Authenticity verification failed.", reports.remove(0));
        assertFalse(manager.hasSubscription());

        // A cancellation answer with "User cancelled." reaches neither onSuccess nor onError, so
        // the list stays empty.
        BillingHelper.answerNextPurchase(new BillingResult(-1005, "User cancelled."), null);
        manager.launchPurchase(false, activity, 10001, callback);
        assertTrue(reports.isEmpty());
    }
}
