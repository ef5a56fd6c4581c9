/*
 * Builder for runtime permission requests made from either an activity or a support fragment. A
 * caller chooses one with with(), sets the request code, the permissions and the listener, then
 * calls request(), which asks only for permissions not yet granted. The screen passes its
 * onRequestPermissionsResult arguments to onPermissionResult on the same instance. That method
 * sorts the outcome into onGranted, onShowRationale or onDenied.
 */
package com.lk.baselib.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions for an activity or a fragment and reports the answer to its
 * listener; the screen forwards onRequestPermissionsResult to onPermissionResult.
 */
public class PermissionManager {

    public interface PermissionListener {
        void onGranted();

        void onDenied();

        void onShowRationale(String[] permissions);
    }

    /**
     * Exactly one of mActivity and mFragment is non-null; every branch below uses the fragment
     * whenever it is set.
     */
    private final Activity mActivity;
    private final Fragment mFragment;
    private int mRequestCode;
    /**
     * Empty by default, so request() without permissions() reports onGranted at once.
     */
    private String[] mPermissions = new String[0];
    private PermissionListener mListener;

    private PermissionManager(Activity activity, Fragment fragment) {
        mActivity = activity;
        mFragment = fragment;
    }

    public static PermissionManager with(Activity activity) {
        return new PermissionManager(activity, null);
    }

    public static PermissionManager with(Fragment fragment) {
        return new PermissionManager(null, fragment);
    }

    public PermissionManager addRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public PermissionManager permissions(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    /**
     * Set this before request() or onPermissionResult(), since both call the listener without a
     * null check.
     */
    public PermissionManager setPermissionsListener(PermissionListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Reports onGranted at once when everything is already granted; otherwise asks for the rest.
     */
    public PermissionManager request() {
        Context context = mActivity != null ? mActivity : mFragment.getContext();
        List<String> missing = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            mListener.onGranted();
        } else if (mFragment != null) {
            // Fragment.requestPermissions sends the answer to the fragment's own
            // onRequestPermissionsResult, with this request code.
            mFragment.requestPermissions(missing.toArray(new String[0]), mRequestCode);
        } else {
            ActivityCompat.requestPermissions(mActivity, missing.toArray(new String[0]), mRequestCode);
        }
        return this;
    }

    /**
     * A refusal that may still be asked again gives onShowRationale; a final one gives onDenied.
     */
    public void onPermissionResult(String[] permissions, int[] grantResults) {
        List<String> denied = new ArrayList<>();
        // Pairs each result with the permission at the same index; an empty grantResults leaves
        // denied empty and so reports onGranted.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) denied.add(permissions[i]);
        }
        if (denied.isEmpty()) {
            mListener.onGranted();
            return;
        }
        // If any denied permission may still be asked again, the whole denied list goes to
        // onShowRationale, and onDenied fires only when none can. For example, CAMERA denied with
        // rationale true and STORAGE denied with rationale false gives onShowRationale with both.
        for (String permission : denied) {
            boolean rationale = mFragment != null ? mFragment.shouldShowRequestPermissionRationale(permission)
                    : ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission);
            if (rationale) {
                mListener.onShowRationale(denied.toArray(new String[0]));
                return;
            }
        }
        mListener.onDenied();
    }
}
