/*
 * Abstract collector that keeps snapshots of JSON lists and a cell string for a subclass, which
 * consumes them in d(). f() refreshes those snapshots once per round, each guarded by a check of
 * one entry of B, and g() re-arms it. e() starts a sampling round by moving state p from 1 to 2.
 * It then either starts a scan through the WifiManager from s.b() or drives the timing through
 * handler l. The receiver n (class e) and the handler (class f) read and write the package-private
 * fields here directly, so those fields form shared state across the three classes.
 */
package cn.jpush.android.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.telephony.CellLocation;

import cn.jpush.android.util.ae;

import java.util.Date;

import org.json.JSONArray;

public abstract class d {
    /**
     * Five-entry table filled by the static initializer. Entries 0 to 3 are passed as the second
     * argument to cn.jpush.android.util.b.c checks, and entry 4 is the default tag.
     */
    private static final String[] B;
    /**
     * Delay in ms that handler f uses when it reposts message 10; the static initializer sets it
     * to 15000.
     */
    public static int b_3;
    /**
     * When true, e() with wifi disabled and e set arms the receiver flag r instead of queuing
     * message 5 after 8000 ms; it starts as true.
     */
    public static boolean c;
    /**
     * Gates every Toast shown by handler f; it starts as false.
     */
    static boolean f;

    // decodes the obfuscated string table
    static {
        String[] entries = new String[5];
        String encoded = "";
        int step = -1;
        String[] result = entries;
        int slot = 0;
        outer:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos;
            int pass;
            if (length <= 1) {
                pos = 0;
                pass = 0;
            } else {
                pos = 0;
                pass = 1;
            }
            while (true) {
                if (pass == 0) {
                    int keyPos = pos;
                    char[] buffer = chars;
                    while (true) {
                        char ch = buffer[pos];
                        int key;
                        switch (keyPos % 5) {
                            case 0:
                                key = 119;
                                break;
                            case 1:
                                key = 38;
                                break;
                            case 2:
                                key = 64;
                                break;
                            case 3:
                                key = 7;
                                break;
                            default:
                                key = 109;
                                break;
                        }
                        buffer[pos] = (char) (key ^ ch);
                        pos = keyPos + 1;
                        if (length != 0) {
                            break;
                        }
                        buffer = chars;
                        keyPos = pos;
                        pos = length;
                    }
                    pass = 1;
                    continue;
                }
                if (length <= pos) {
                    String decoded = new String(chars).intern();
                    // step runs -1, 0, 1, 2, 3 and stores entries in slots 0, 1, 2, 3, 4 in that
                    // order. Only the step 3 branch publishes B and sets the other statics, so
                    // they are assigned together with the last entry.
                    switch (step) {
                        case 0:
                            entries[slot] = decoded;
                            encoded = "";
                            slot = 2;
                            entries = result;
                            step = 1;
                            continue outer;
                        case 1:
                            entries[slot] = decoded;
                            encoded = "";
                            slot = 3;
                            entries = result;
                            step = 2;
                            continue outer;
                        case 2:
                            entries[slot] = decoded;
                            slot = 4;
                            entries = result;
                            encoded = "";
                            step = 3;
                            continue outer;
                        case 3:
                            entries[slot] = decoded;
                            B = result;
                            b_3 = 15000;
                            c = true;
                            f = false;
                            break outer;
                        default:
                            entries[slot] = decoded;
                            encoded = "";
                            slot = 1;
                            entries = result;
                            step = 0;
                            continue outer;
                    }
                }
                pass = 0;
            }
        }
    }

    b h;
    j s;
    private g i;
    Context j;
    private int t;
    /**
     * Fallback list that b() returns when h.e() is false. It is written by a(JSONArray) and by
     * f().
     */
    private JSONArray v;
    /**
     * Read by e() when wifi is disabled: false queues message 5 at once, true takes the timed
     * path. f() clears it.
     */
    private boolean e = false;
    private String z;
    private boolean w;

    /**
     * Latest scan results. They are written by f(), by the receiver after a successful startScan,
     * and by handler f through b(JSONArray).
     */
    JSONArray A;
    public String a;
    /**
     * When true, suppresses the call to d() from the receiver. f() clears it before its own final
     * check.
     */
    boolean x = false;
    private boolean q = false;
    private final Date u = new Date();
    protected boolean d;
    boolean m;
    private boolean y = false;
    f l;
    final BroadcastReceiver n = new e(this, (byte)0);
    int p;
    int g;
    int[] k;
    long o;
    boolean r;

    /**
     * Keeps the application context rather than the caller's, then builds the three helpers from
     * the context passed in.
     */
    private d(Context context) {
        this.j = context.getApplicationContext();
        this.h = new b(context);
        this.s = new j(context);
        this.i = new g(context);
    }

    private d(Context context, String tag) {
        this(context);
        // A null or empty tag falls back to B[4].
        if(tag == null || "".equals(tag)) {
            tag = B[4];
        }
        this.a = tag;
    }

    private d(Context context, String tag, boolean scanEnabled) {
        this(context, tag);
        this.x = scanEnabled;
    }

    /**
     * Through the chained constructors, the third argument ends up in x and the fourth in e.
     */
    public d(Context context, String tag, boolean isQualityUpdate, boolean scanEnabled) {
        this(context, tag, isQualityUpdate);
        this.e = scanEnabled;
    }

    public final String a() {
        String cellId = this.i.d();
        // Never returns null: a null from i.d() becomes "".
        return cellId == null ? "" : cellId;
    }

    public final void a(JSONArray cachedWifis) {
        this.v = cachedWifis;
    }

    public final JSONArray b() {
        // Returns null when the B[1] check fails. Otherwise it returns h.b() if h.e() is true,
        // else the list last stored in v.
        return !cn.jpush.android.util.b.c(this.j, B[1]) ? null : (this.h.e() ? this.h.b() : this.v);
    }

    public final void b(JSONArray scanResults) {
        this.A = scanResults;
    }

    public final JSONArray c() {
        return this.A;
    }

    public abstract void d();

    /**
     * Runs only once until g() clears y. Each snapshot step has its own table check and logs
     * through ae.d() when that check fails.
     */
    public final void f() {
        if(!this.y) {
            this.y = true;
            this.e = false;
            this.x = false;
            if(cn.jpush.android.util.b.c(this.j, B[1])) {
                this.v = this.h.c();
            }
            else {
                ae.d();
                this.v = null;
            }
            if(!cn.jpush.android.util.b.c(this.j, B[0])) {
                ae.d();
                this.A = null;
            }
            else if(a(this.j) || cn.jpush.android.util.b.w(this.j)) {
                this.w = this.s.a();
                if(!this.w) {
                    this.A = null;
                }
                else {
                    this.A = this.s.c();
                }
            }
            else {
                this.A = null;
            }
            if(!cn.jpush.android.util.b.c(this.j, B[3])) {
                ae.d();
                this.z = "";
            }
            else {
                boolean locationEnabled = this.i.a();
                if(!locationEnabled) {
                    this.z = "";
                }
                else {
                    this.i.b();
                    // z takes the value of i.d() only when it is non-null and i.e() is less than
                    // 30000 ms before now. Otherwise z keeps its earlier value.
                    if(("" != this.i.d()) && (this.i.d() != null) && System.currentTimeMillis() - this.i.e() < 30000L) {
                        this.z = this.i.d();
                        this.t = 0;
                    }
                }
            }
            // q is never set in the shown code, so whether d() runs depends on x, which was
            // cleared above.
            if(!this.q && !this.x) {
                this.d();
            }
        }
    }

    public final void g() {
        // Re-arms f(). i.c() is called only when the B[3] check passes and i.a() is true.
        this.y = false;
        if(cn.jpush.android.util.b.c(this.j, B[3])) {
            boolean locationEnabled = this.i.a();
            if(locationEnabled) {
                this.i.c();
            }
        }
    }

    /**
     * True only when all four checks, B[0] through B[3], pass. The receiver also uses this.
     */
    static boolean a(Context context) {
        return cn.jpush.android.util.b.c(context, B[1])
               && cn.jpush.android.util.b.c(context, B[0])
               && cn.jpush.android.util.b.c(context, B[2])
               && cn.jpush.android.util.b.c(context, B[3]);
    }

    public final void e() {
        // Acts only in state 1 and moves to state 2, which both the handler and the receiver
        // require before they act. For example, with wifi off, e true and c true, o is stamped and
        // r is set, so the receiver watches for a state change instead of a delayed message 5.
        if(this.p == 1) {
            CellLocation.requestLocationUpdate();
            this.p = 2;
            this.l.sendEmptyMessage(1);
            if(this.s.b().isWifiEnabled()) {
                this.s.b().startScan();
                // r is cleared because a scan was started, so the receiver's state-change branch
                // stays inactive.
                this.r = false;
            }
            else if(!this.e) {
                this.l.sendEmptyMessageDelayed(5, 0L);
            }
            else {
                this.o = System.currentTimeMillis();
                if(!c) {
                    this.l.sendEmptyMessageDelayed(5, 8000L);
                }
                else {
                    this.r = true;
                }
            }
        }
    }

}
