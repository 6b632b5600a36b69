/*
 * Stand-in for RxPermissions' headless fragment (com.github.tbruyelle:rxpermissions 0.10.x, served
 * only by JitPack): asks the system for permissions and emits each answer of a request to that
 * request's subject.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissionsFragment extends Fragment {
    /**
     * Subjects are kept per request code here; the library's fragment keeps them per permission
     * name and always asks under one fixed code.
     */
    private final Map<Integer, PublishSubject<Permission>> pending = new HashMap<>();
    private int nextRequestCode = 1;
    private boolean logging;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    /** Emits one Permission per name the system answers for, then completes. */
    Observable<Permission> request(String[] permissions, boolean logging) {
        this.logging = logging;
        int requestCode = nextRequestCode;
        nextRequestCode = nextRequestCode % 0xffff + 1; // request codes must fit in 16 bits
        PublishSubject<Permission> subject = PublishSubject.create();
        pending.put(requestCode, subject);
        if (logging) Log.d(RxPermissions.TAG, "requestPermissions " + Arrays.toString(permissions));
        requestPermissions(permissions, requestCode);
        return subject;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PublishSubject<Permission> subject = pending.remove(requestCode);
        if (subject == null) return;
        for (int i = 0; i < permissions.length; i++) {
            Permission permission = new Permission(permissions[i],
                    grantResults[i] == PackageManager.PERMISSION_GRANTED,
                    shouldShowRequestPermissionRationale(permissions[i]));
            if (logging) Log.d(RxPermissions.TAG, "onRequestPermissionsResult " + permission);
            subject.onNext(permission);
        }
        subject.onComplete();
    }
}
