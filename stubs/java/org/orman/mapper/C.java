package org.orman.mapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the orman mapper (not served by any registry): a WHERE condition whose values are
 * bound as parameters.
 */
public class C {

    final String sql;
    final List<Object> args = new ArrayList<Object>();

    private C(String sql) {
        this.sql = sql;
    }

    public static C eq(String field, Object value) {
        C c = new C(field + " = ?");
        c.args.add(value);
        return c;
    }

    public static C and(C... conditions) {
        StringBuilder sql = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        for (C c : conditions) {
            sql.append(sql.length() == 0 ? "(" : " AND (").append(c.sql).append(")");
            args.addAll(c.args);
        }
        C c = new C(sql.toString());
        c.args.addAll(args);
        return c;
    }
}
