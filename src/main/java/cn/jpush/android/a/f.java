/*
 * Handler for one d, held in field a, that ignores any message unless it is that d's handler l.
 * Message 1 resets the kept list and falls into message 2. Message 2 repeats every 600 ms while d
 * is in state 2 and keeps one list from h.c(). Message 5 ends sampling by moving d to state 3 and
 * storing the kept list and the scan results into d. Message 10, in state 1 with m false, compares
 * d.k with h.d(). It then reposts itself after b_3, stops, or calls d.e(). Every Toast is gated by
 * d.f.
 */
package cn.jpush.android.a;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.jpush.android.util.ae;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

final class f extends Handler {
    /**
     * Six entries. Entries 1, 3, 4 and 5 supply Toast text.
     */
    private static final String[] z;
    /**
     * List kept during the current sampling round, or null when none has been kept.
     */
    private JSONArray c;
    private float b;
    /**
     * Must be set before any message arrives, since handleMessage reads a.l first.
     */
    d a;

    // decodes the obfuscated string table
    static {
        String[] entries = new String[6];
        int slot = 0;
        String encoded = "";
        int step = -1;
        outer:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int pass;
            if (length <= 1) {
                pass = 0;
            } else {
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
                                key = 70;
                                break;
                            case 1:
                                key = 25;
                                break;
                            case 2:
                                key = 117;
                                break;
                            case 3:
                                key = 114;
                                break;
                            default:
                                key = 16;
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
                    // step -1 through 4 stores slots 0 through 5, and step 4 publishes z.
                    switch (step) {
                        case 0:
                            entries[slot] = decoded;
                            slot = 2;
                            encoded = "";
                            step = 1;
                            continue outer;
                        case 1:
                            entries[slot] = decoded;
                            slot = 3;
                            encoded = "";
                            step = 2;
                            continue outer;
                        case 2:
                            entries[slot] = decoded;
                            slot = 4;
                            encoded = "";
                            step = 3;
                            continue outer;
                        case 3:
                            entries[slot] = decoded;
                            slot = 5;
                            encoded = "";
                            step = 4;
                            continue outer;
                        case 4:
                            entries[slot] = decoded;
                            z = entries;
                            break outer;
                        default:
                            entries[slot] = decoded;
                            slot = 1;
                            encoded = "";
                            step = 0;
                            continue outer;
                    }
                }
                pass = 0;
            }
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        // Messages for a handler that is no longer d.l are dropped, so a replaced handler goes
        // quiet.
        if(this.a.l == this) {
            switch(msg.what) {
                // Clears the kept list and drops its weight to Float.MIN_VALUE, so the next list
                // read wins.
                case 1: {
                    this.c = null;
                    this.b = Float.MIN_VALUE;
                    // continues with the sampling step below
                }
                case 2: {
                    if(this.a.p == 2) {
                        JSONArray currentWifis = this.a.h.c();
                        this.a.h.g();
                        if(currentWifis != null) {
                            // The weight is a constant and the test is strictly greater. The first
                            // non-null list after a reset is kept and later ones, with equal
                            // weight, never replace it. Example: b = MIN_VALUE lets the first list
                            // in, after which b equals the constant and the next list fails.
                            float weight = 1.0653532E9f;
                            if(weight > this.b) {
                                this.c = currentWifis;
                                this.b = weight;
                            }
                        }
                        // Reposts itself only while p stays 2. Message 5 sets p to 3 and removes
                        // pending 2 messages, which ends the loop.
                        this.sendEmptyMessageDelayed(2, 600L);
                    }
                    break;
                }
                case 5: {
                    if(this.a.p == 2) {
                        this.removeMessages(2);
                        this.removeMessages(10);
                        // Moving to state 3 makes repeat 5 messages no-ops and keeps e() from
                        // starting a round until p is 1 again.
                        this.a.p = 3;
                        boolean positionChanged = this.a.h.f();
                        if(positionChanged) {
                            this.a.h.d();
                        }
                        JSONArray scanResults = null;
                        boolean hasResults = this.a.s.a();
                        if(hasResults) {
                            scanResults = this.a.s.c();
                        }
                        // v is replaced only when the round kept a list, and A only when s.a()
                        // reports results. Otherwise the earlier values stay.
                        if(this.c != null) {
                            ae.c();
                            this.a.a(this.c);
                        }
                        if(scanResults != null) {
                            ae.c();
                            this.a.b(scanResults);
                        }
                        String message = f.z[5];
                        if(d.f) {
                            ae.b();
                            Toast.makeText(this.a.j, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case 10: {
                    // Active only in state 1 and while m is false; the receiver clears m on state
                    // code 2.
                    if(this.a.p == 1 && !this.a.m) {
                        boolean positionChanged = this.a.h.f();
                        if(!positionChanged) {
                            // With h.f() false, an h.a() that differs from g reposts message 10
                            // after b_3 ms, 15000 by default, and skips e(). An equal value falls
                            // through to e().
                            if(this.a.g != this.a.h.a()) {
                                sendEmptyMessageDelayed(10, d.b_3);
                                return;
                            }
                        }
                        else {
                            // Without an earlier array k, the method stops and e() is not called.
                            if(this.a.k == null || this.a.k.length == 0) {
                                return;
                            }
                            int[] currentBssids = this.a.h.d();
                            if(currentBssids.length != 0) {
                                if(this.a.k[0] != currentBssids[0]) {
                                    String message = f.z[4];
                                    if(d.f) {
                                        ae.b();
                                        Toast.makeText(this.a.j, message, Toast.LENGTH_SHORT).show();
                                    }
                                }
                                else {
                                    // Only even-index elements are taken. Example: old
                                    // [5,1,6,1,7,1] gives [5,6,7] and new [5,2,6,2,8,2] gives
                                    // [5,6,8]. That yields 2 shared, 1 old-only and 1 new-only,
                                    // and since 1+1 is not greater than 2, no Toast is shown.
                                    List<Integer> oldBssids = new ArrayList<Integer>(this.a.k.length / 2);
                                    List<Integer> newBssids = new ArrayList<Integer>(currentBssids.length / 2);

                                    for(int i = 0; i < this.a.k.length; i += 2) {
                                        oldBssids.add(this.a.k[i]);
                                    }

                                    for(int i = 0; i < currentBssids.length; i += 2) {
                                        newBssids.add(currentBssids[i]);
                                    }

                                    int intersectionCount = 0;

                                    // Duplicates in the old list are each counted, so repeated
                                    // elements can make oldOnlyCount smaller than the distinct
                                    // difference.
                                    for(Object bssid : oldBssids) {
                                        if(newBssids.contains(bssid)) {
                                            ++intersectionCount;
                                        }
                                    }

                                    int oldOnlyCount = oldBssids.size() - intersectionCount;
                                    int newOnlyCount = newBssids.size() - intersectionCount;
                                    if(oldOnlyCount + newOnlyCount > intersectionCount) {
                                        StringBuilder builder = new StringBuilder().append(oldOnlyCount).append(f.z[3]);
                                        builder.append(newOnlyCount).append(f.z[1]);
                                        String message = builder.append(intersectionCount).toString();
                                        if(d.f) {
                                            ae.b();
                                            Toast.makeText(this.a.j, message, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    // When the first elements match, the method returns here
                                    // whether or not a Toast was shown, so e() is not called.
                                    return;
                                }
                            }
                        }

                        // Reached when h.f() is false and the values match, when the first
                        // elements differ, or when h.d() returned an empty array.
                        this.a.e();
                    }
                    break;
                }
            }
        }
    }
}
