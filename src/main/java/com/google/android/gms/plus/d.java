/*
 * Builds shared constants once at class load: b holds an e client factory, c is constructed from b
 * and a, d and e wrap the plus.login and plus.me OAuth scope URLs, and f through i hold mp, mq, mm
 * and mn instances.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.a;
import com.google.android.gms.common.api.t;
import com.google.android.gms.internal.mm;
import com.google.android.gms.internal.mn;
import com.google.android.gms.internal.mp;
import com.google.android.gms.internal.mq;

public final class d {
    public static final a c;
    public static final o i;
    public static final com.google.android.gms.plus.a h;
    static final com.google.android.gms.common.api.h b;
    public static final com.google.android.gms.common.api.i a;
    public static final c g;
    public static final b f;
    public static final t d;
    public static final t e;

    static {
        a = new com.google.android.gms.common.api.i();
        b = new e();
        // Created after a and b are assigned because it receives both; the static block runs top
        // to bottom.
        c = new a(b, a);
        d = new t("https://www.googleapis.com/auth/plus.login");
        e = new t("https://www.googleapis.com/auth/plus.me");
        f = new mp();
        g = new mq();
        h = new mm();
        i = new mn();
    }
}
