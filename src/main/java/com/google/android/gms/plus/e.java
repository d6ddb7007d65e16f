/*
 * Client factory: the untyped a overload casts its options to f and delegates to the typed
 * overload. That overload substitutes a fresh f when none is given and returns a new l client. The
 * client's h configuration carries two values read from apiOptions, the strings collected in
 * plusOptions.b, and the app package name twice.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.internal.fc;
import com.google.android.gms.plus.internal.PlusCommonExtras;

final class e implements com.google.android.gms.common.api.h {
    e() {
    }

    @Override
    public int a() {
        return 2;
    }

    @Override
    public com.google.android.gms.common.api.g a(Context context, Looper looper, fc apiOptions, Object options, com.google.android.gms.common.api.m connectionCallbacks, com.google.android.gms.common.api.n connectionFailedListener) {
        // A null options object passes this cast and gets the default below; an object of any
        // other type throws ClassCastException.
        return a(context, looper, apiOptions, (f) options, connectionCallbacks, connectionFailedListener);
    }

    public com.google.android.gms.plus.internal.l a(Context context, Looper looper, fc apiOptions, f plusOptions, com.google.android.gms.common.api.m connectionCallbacks, com.google.android.gms.common.api.n connectionFailedListener) {
        if (plusOptions == null) {
            plusOptions = new f();
        }
        return new com.google.android.gms.plus.internal.l(context, looper, connectionCallbacks, connectionFailedListener, new com.google.android.gms.plus.internal.h(apiOptions.a(), apiOptions.d(), (String[]) plusOptions.b.toArray(new String[0]), new String[0], context.getPackageName(), context.getPackageName(), null, new PlusCommonExtras()));
    }
}
