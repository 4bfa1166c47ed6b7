/*
 * Checks PermissionManager's request flow using Robolectric shadows: which permissions it
 * requests, when the ask-again prompt fires, and how it sorts answers into granted, denied,
 * denied-forever and asked lists. Each test calls ask() for phone state and storage, then passes
 * answers to the static handleResult the way an activity's permission callback would. Grants and
 * rationale flags set on the shadows beforehand decide the path. The answerAgain field supplies
 * the answer to the ask-again prompt, and each report is appended to results as four lists.
 */
package com.mellatix.mobileapp.bonrixrechargegrid.permissionutils;

import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    /**
     * Platform names of the two permissions behind the PermissionEnum values that ask() requests,
     * used to set up shadows and to build fake answers.
     */
    private static final String PHONE = "android.permission.READ_PHONE_STATE";
    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private static final int DENIED = PackageManager.PERMISSION_DENIED;
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;

    private Activity activity;
    /**
     * Flat record of reports with four lists per report, so indexes 0 to 3 are granted, denied,
     * denied-forever and asked of the first report.
     */
    private final List<List<PermissionEnum>> results = new ArrayList<>();
    /**
     * Counts how many times the ask-again prompt was shown.
     */
    private int askedAgain;
    /**
     * The answer each ask-again prompt gives: true requests the permissions once more, false goes
     * on to the report.
     */
    private boolean answerAgain;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void ask() {
        ArrayList<PermissionEnum> both = new ArrayList<>(Arrays.asList(PermissionEnum.READ_PHONE_STATE, PermissionEnum.WRITE_EXTERNAL_STORAGE));
        PermissionManager.with(activity).permissions(both).askagain(true)
                .askagainCallback(new AskagainCallback() {
                    @Override
                    public void showRequestPermission(UserResponse response) {
                        askedAgain++;
                        response.result(answerAgain);
                    }
                })
                .callback(new FullCallback() {
                    @Override
                    public void result(ArrayList<PermissionEnum> granted, ArrayList<PermissionEnum> denied,
                                       ArrayList<PermissionEnum> deniedForever, ArrayList<PermissionEnum> asked) {
                        // Copies are stored so that the recorded lists stand apart from the lists
                        // passed in.
                        results.add(new ArrayList<>(granted));
                        results.add(new ArrayList<>(denied));
                        results.add(new ArrayList<>(deniedForever));
                        results.add(new ArrayList<>(asked));
                    }
                }).ask();
    }

    /**
     * The last permission request the shadow activity recorded, or null if no request was made.
     */
    private ShadowActivity.PermissionsRequest lastRequest() {
        return shadowOf(activity).getLastRequestedPermission();
    }

    @Test
    public void asksOnlyWhatIsNotHeldAndReportsInDeclaredOrder() {
        // Phone state is already held, so the request names storage alone, under KEY_PERMISSION.
        shadowOf(activity.getApplication()).grantPermissions(PHONE);
        ask();
        assertEquals(PermissionConstant.KEY_PERMISSION, lastRequest().requestCode);
        assertArrayEquals(new String[]{STORAGE}, lastRequest().requestedPermissions);

        // A storage denial that still allows a rationale counts as a plain denial and shows the
        // prompt. Answering no ends the flow with phone granted, storage denied, nothing denied
        // forever, and storage asked.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        answerAgain = false;
        PermissionManager.handleResult(PermissionConstant.KEY_PERMISSION, new String[]{STORAGE}, new int[]{DENIED});
        assertEquals(1, askedAgain);
        assertEquals(Arrays.asList(
                Arrays.asList(PermissionEnum.READ_PHONE_STATE),
                Arrays.asList(PermissionEnum.WRITE_EXTERNAL_STORAGE),
                Arrays.<PermissionEnum>asList(),
                Arrays.asList(PermissionEnum.WRITE_EXTERNAL_STORAGE)), results);
    }

    @Test
    public void allHeldReportsAtOnceWithoutRequest() {
        // With both held, no request is made and the first report lists both as granted, in the
        // order they were declared.
        shadowOf(activity.getApplication()).grantPermissions(PHONE, STORAGE);
        ask();
        assertNull(lastRequest());
        assertEquals(Arrays.asList(PermissionEnum.READ_PHONE_STATE, PermissionEnum.WRITE_EXTERNAL_STORAGE), results.get(0));
    }

    @Test
    public void yesToAskAgainRequestsOnceMoreThenReports() {
        // Rationale is allowed for both, so a denial of either leads to the prompt rather than to
        // denied-forever.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, true);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        answerAgain = true;
        ask();
        // Phone is denied and storage granted; the prompt answers yes, so nothing is reported yet
        // and a second request is made.
        PermissionManager.handleResult(PermissionConstant.KEY_PERMISSION, new String[]{PHONE, STORAGE}, new int[]{DENIED, GRANTED});
        assertEquals(1, askedAgain);
        assertTrue("the second ask is reported only after its answer", results.isEmpty());
        // The repeat request names both permissions again, not only the one that was denied.
        assertArrayEquals(new String[]{PHONE, STORAGE}, lastRequest().requestedPermissions);

        // This time both are denied, and the prompt is not shown a second time, so the report
        // lists both in its denied list, index 1.
        PermissionManager.handleResult(PermissionConstant.KEY_PERMISSION, new String[]{PHONE, STORAGE}, new int[]{DENIED, DENIED});
        assertEquals("asked again only once", 1, askedAgain);
        assertEquals(Arrays.asList(PermissionEnum.READ_PHONE_STATE, PermissionEnum.WRITE_EXTERNAL_STORAGE), results.get(1));
    }

    @Test
    public void denialWithoutRationaleIsForeverAndSkipsAskAgain() {
        // No rationale flag is set, so denying phone state marks it denied forever and no prompt
        // is shown.
        ask();
        PermissionManager.handleResult(PermissionConstant.KEY_PERMISSION, new String[]{PHONE, STORAGE}, new int[]{DENIED, GRANTED});
        assertEquals(0, askedAgain);
        assertEquals(Arrays.asList(PermissionEnum.WRITE_EXTERNAL_STORAGE), results.get(0));
        assertEquals(Arrays.<PermissionEnum>asList(), results.get(1));
        assertEquals(Arrays.asList(PermissionEnum.READ_PHONE_STATE), results.get(2));
    }

    @Test
    public void resultWithAnotherRequestCodeChangesNothing() {
        ask();
        // A result with any other request code is ignored: nothing is reported and no prompt is
        // shown.
        PermissionManager.handleResult(PermissionConstant.KEY_PERMISSION + 1, new String[]{PHONE, STORAGE}, new int[]{GRANTED, GRANTED});
        assertTrue(results.isEmpty());
        assertEquals(0, askedAgain);
    }
}
