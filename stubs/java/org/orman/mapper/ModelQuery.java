package org.orman.mapper;

import org.orman.sql.Query;

/**
 * Stand-in for the orman mapper (not served by any registry): builds a SELECT or DELETE on an
 * entity's table. orderBy takes "Entity.field" names, a leading '-' sorting that one descending.
 */
public class ModelQuery {

    private final String verb;
    private String table;
    private C where;
    private String orderBy = "";
    private String limit = "";

    private ModelQuery(String verb) {
        this.verb = verb;
    }

    public static ModelQuery select() {
        return new ModelQuery("SELECT *");
    }

    public static ModelQuery delete() {
        return new ModelQuery("DELETE");
    }

    public ModelQuery from(Class<?> entity) {
        table = MappingSession.tableName(entity);
        return this;
    }

    public ModelQuery where(C condition) {
        where = condition;
        return this;
    }

    public ModelQuery orderBy(String... fields) {
        for (String field : fields) {
            boolean desc = field.startsWith("-");
            String column = field.substring(field.lastIndexOf('.') + 1);
            orderBy += (orderBy.isEmpty() ? " ORDER BY " : ", ") + column + (desc ? " DESC" : " ASC");
        }
        return this;
    }

    public ModelQuery limit(int count) {
        limit = " LIMIT " + count;
        return this;
    }

    public Query getQuery() {
        Query query = new Query(verb + " FROM " + table + (where == null ? "" : " WHERE " + where.sql)
                + orderBy + limit);
        if (where != null) {
            query.args.addAll(where.args);
        }
        return query;
    }
}
