/* Stand-in for the platform: the grid of an entry, with the rows the user selected and the locked rows. */
package kd.bos.form.control;

import java.util.Set;
import java.util.TreeSet;

public class EntryGrid extends Control {
    private final Set<Integer> lockedRows = new TreeSet<>();
    private int[] selectRows = new int[0];

    public EntryGrid(String key) {
        super(key);
    }

    public int[] getSelectRows() {
        return selectRows;
    }

    public void setSelectRows(int... selectRows) {
        this.selectRows = selectRows;
    }

    public void setRowLock(boolean lock, int[] rows) {
        for (int row : rows) {
            if (lock) {
                lockedRows.add(row);
            } else {
                lockedRows.remove(row);
            }
        }
    }

    public Set<Integer> getLockedRows() {
        return lockedRows;
    }
}
