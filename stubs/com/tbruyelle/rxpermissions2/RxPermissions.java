/*
 * Stand-in for RxPermissions (com.github.tbruyelle:rxpermissions 0.10.x, served only by JitPack):
 * runtime permission checks, and requests whose results come back as an Observable through a
 * headless fragment added to the activity's FragmentManager.
 */
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class RxPermissions {
    static final String TAG = "RxPermissions";

    private final Fragment fragment;
    private final FragmentActivity activity;
    private boolean logging;

    public RxPermissions(Fragment fragment) {
        this.fragment = fragment;
        this.activity = null;
    }

    public RxPermissions(FragmentActivity activity) {
        this.fragment = null;
        this.activity = activity;
    }

    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    public boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(context(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isRevoked(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;
        Context context = context();
        return context.getPackageManager().isPermissionRevokedByPolicy(permission, context.getPackageName());
    }

    /** One Permission per name: granted ones at once, the others once the user has answered. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(() -> request(permissions));
    }

    /**
     * Unlike RxPermissions, which answers a permission revoked by policy as denied without asking,
     * this stub asks for it; granted ones also come first, not in the order given.
     */
    private Observable<Permission> request(String[] permissions) {
        List<Observable<Permission>> results = new ArrayList<>();
        List<String> toRequest = new ArrayList<>();
        for (String name : permissions) {
            if (isGranted(name)) {
                results.add(Observable.just(new Permission(name, true, false)));
            } else {
                toRequest.add(name);
            }
        }
        if (!toRequest.isEmpty()) {
            results.add(requester().request(toRequest.toArray(new String[0]), logging));
        }
        return Observable.merge(results);
    }

    private RxPermissionsFragment requester() {
        FragmentActivity host = activity != null ? activity : fragment.requireActivity();
        FragmentManager manager = host.getSupportFragmentManager();
        RxPermissionsFragment requester = (RxPermissionsFragment) manager.findFragmentByTag(TAG);
        if (requester == null) {
            requester = new RxPermissionsFragment();
            manager.beginTransaction().add(requester, TAG).commitNowAllowingStateLoss();
        }
        return requester;
    }

    private Context context() {
        return activity != null ? activity : fragment.requireContext();
    }
}
