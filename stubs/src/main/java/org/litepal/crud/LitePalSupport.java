// Stand-in for LitePal's LitePalSupport: base of stored beans; rows are written through org.litepal.Store.
package org.litepal.crud;

import org.litepal.Store;
import org.litepal.exceptions.LitePalSupportException;

public class LitePalSupport {
    /** Row key for beans without an integral id field of their own. */
    transient long baseObjId;

    public boolean save() {
        try {
            Store.save(this);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void saveThrows() {
        try {
            Store.save(this);
        } catch (Exception e) {
            throw new LitePalSupportException(e.getMessage(), e);
        }
    }

    public int delete() {
        return Store.delete(this);
    }

    public int updateAll(String... conditions) {
        return Store.updateAll(this, conditions);
    }

    public boolean isSaved() {
        return Store.key(this) > 0;
    }
}
