/*
 * Broadcast receiver held as d.n; it acts on intents for the d it was built with. When x is false
 * or any of the four checks fails, it waits for an int extra under key z[1] equal to 3. It then
 * starts a scan, copies the results into A, unregisters itself and calls d(). Otherwise, while d
 * is in state 2, an action equal to z[2] reschedules message 5 on handler l. When r is set, an
 * action equal to z[0] with state 2 sets d's flags.
 */
package cn.jpush.android.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import cn.jpush.android.util.ae;

final class e extends BroadcastReceiver {
    /**
     * Three entries: z[0] and z[2] are compared with the intent action, and z[1] is the key of the
     * int extra.
     */
    private static final String[] z;
    final d a;

    // decodes the obfuscated string table
    static {
        String[] entries = new String[3];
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
                                key = 2;
                                break;
                            case 1:
                                key = 55;
                                break;
                            case 2:
                                key = 5;
                                break;
                            case 3:
                                key = 36;
                                break;
                            default:
                                key = 51;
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
                    // step -1 stores slot 0, step 0 stores slot 1, and step 1 stores slot 2 and
                    // publishes z.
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
                            z = result;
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

    private e(d scanner) {
        this.a = scanner;
    }

    /**
     * The byte parameter only selects this overload, which lets d build the receiver while the
     * other constructor stays private.
     */
    e(d scanner, byte b) {
        this(scanner);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if(!this.a.x || !d.a(this.a.j)) {
            // A missing extra reads as 4, so only an explicit 3 counts.
            boolean wifiEnabled = intent.getIntExtra(e.z[1], 4) == 3;
            if(wifiEnabled) {
                WifiManager wifiManager = this.a.s.b();
                // A null manager, or a startScan() that returns false, skips the whole block.
                if(wifiManager != null && wifiManager.startScan()) {
                    try {
                        this.a.A = this.a.s.c();
                        // Unregisters d.n, which is this receiver, so it gets no further intents
                        // until it is registered again.
                        this.a.j.unregisterReceiver(this.a.n);
                        if(!this.a.x) {
                            this.a.d();
                        }
                    }
                    catch(Exception err) {
                        err.printStackTrace();
                    }
                }
            }
        }
        else if(this.a.p == 2) {
            String action = intent.getAction();
            boolean resultsReady = e.z[2].equals(action);
            if(resultsReady) {
                this.a.l.removeMessages(5);
                // o is stamped by e(). If more than 4000 ms have passed since then, message 5
                // waits another 4000 ms; otherwise it is posted now. Example: o stamped 6000 ms
                // ago gives a 4000 ms delay.
                if(System.currentTimeMillis() - this.a.o > 4000L) {
                    this.a.l.sendEmptyMessageDelayed(5, 4000L);
                }
                else {
                    this.a.l.sendEmptyMessage(5);
                }
            }
            else if(this.a.r) {
                if(e.z[0].equals(action)) {
                    int stateCode = intent.getIntExtra(e.z[1], 4);
                    // State 2 sets d true and m false; m false lets handler f act on message 10
                    // again.
                    if(stateCode == 2) {
                        this.a.d = true;
                        this.a.m = false;
                        ae.b();
                    }
                }
            }
        }
    }
}
