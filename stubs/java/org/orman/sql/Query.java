package org.orman.sql;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the orman mapper (not served by any registry): SQL text with the values bound to
 * its '?' parameters.
 */
public class Query {

    public final String sql;
    public final List<Object> args = new ArrayList<Object>();

    public Query(String sql) {
        this.sql = sql;
    }
}
