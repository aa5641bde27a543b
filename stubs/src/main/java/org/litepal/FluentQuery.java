// Stand-in for LitePal's FluentQuery: a where/order query over one bean table.
package org.litepal;

import java.util.List;

/**
 * Keeps only where and order; LitePal's FluentQuery also offers select, limit, offset and count.
 */
public class FluentQuery {
    private String[] conditions;
    private String order;

    public FluentQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public FluentQuery order(String column) {
        order = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return Store.find(modelClass, conditions, order, false);
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = Store.find(modelClass, conditions, order, true);
        return list.isEmpty() ? null : list.get(0);
    }
}
