// Stand-in for the helper of the obfuscated slide-helper library behind d.a.a (no registry serves it; names kept as
// the app calls them): rows registered with a(row) slide open together with a() and closed with b().
package d.a.a;

import d.a.a.b.a_2;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
    public static final int CLOSED = 20000;
    public static final int OPEN = 30000;

    private final List<a_2> rows = new ArrayList<>();
    private boolean open;

    public void a(a_2 row) {
        rows.add(row);
        if (open) {
            row.slide(true);
        }
    }

    public void a() {
        open = true;
        for (a_2 row : rows) {
            row.slide(true);
        }
    }

    public void b() {
        open = false;
        for (a_2 row : rows) {
            row.slide(false);
        }
    }
}
