/*
 * Query and import helpers for NewsModel rows, with imports upserted by server id. The JSON key
 * "desc" fills desc1. Dates are parsed with GlobalManager.parseDate and, unlike event times, are
 * not shifted by three hours.
 */
package com.mivirex.magua.models;

import com.mivirex.magua.config.GlobalManager;

import java.util.List;

import org.json.JSONObject;
import org.orman.mapper.C;
import org.orman.mapper.Model;
import org.orman.mapper.ModelQuery;
import org.orman.sql.Query;

public class NewsModelDAO {


    /**
     * Returns null unless exactly one news row has this id.
     */
    public NewsModel get(int id) {

        Query query = ModelQuery.select()
                .from(NewsModel.class)
                .where(C.eq("id", id))
                .getQuery();

        List<NewsModel> filtered = Model.fetchQuery(query, NewsModel.class);
        NewsModel ret;
        if (filtered.size() != 1) {
            ret = null;
        } else {
            ret = filtered.get(0);
        }
        return ret;
    }

    /**
     * Highest id via descending sort and limit 1, or -1 when there is no news.
     */
    public int getLastId() {

        Query query = ModelQuery.select()
                .from(NewsModel.class)
                .orderBy("-NewsModel.id")
                .limit(1)
                .getQuery();

        List<NewsModel> l = Model.fetchQuery(query, NewsModel.class);

        int ret;
        if (l.size() != 1) {
            ret = -1;
        } else {
            ret = l.get(0).id;
        }
        return ret;
    }


    public List<NewsModel> all() {

        return NewsModel.fetchAll(NewsModel.class);
    }

    /**
     * Newest first because of the "-" descending prefix on date.
     */
    public List<NewsModel> allByDescDate() {

        Query query = ModelQuery.select()
                .from(NewsModel.class)
                .orderBy("-NewsModel.date")
                .getQuery();
        return Model.fetchQuery(query, NewsModel.class);
    }

    public void saveOrUpdateFromJson(JSONObject data) {

        GlobalManager gb = GlobalManager.getInstance();

        boolean newitem = false;

        NewsModel model = NewsModel.objects.get(data.optInt("id"));
        if (model == null) {
            model = new NewsModel();
            newitem = true;
        }

        model.id = data.optInt("id");
        model.title = data.optString("title");
        model.desc1 = data.optString("desc");
        model.image = data.optString("image");
        model.fest_id = data.optInt("fest_id");
        // Unparseable or missing dates are stored as the import time.
        model.date = gb.parseDate(data.optString("date"));

        if (newitem) {
            model.insert();
        } else {
            model.update();
        }

    }

    public void deleteAll() {
        Query q = ModelQuery.delete().from(NewsModel.class).getQuery();
        Model.execute(q);
    }


}
