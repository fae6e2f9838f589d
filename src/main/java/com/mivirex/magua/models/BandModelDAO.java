/*
 * Query and import helpers for BandModel rows, built with the ORM's query builder except for the
 * raw SQL text search. Lookups go by the server id, not by the local real_id. JSON imports upsert
 * by that id, so repeated imports update rows instead of duplicating them.
 */
package com.mivirex.magua.models;

import com.mivirex.magua.config.GlobalManager;

import java.util.List;

import org.json.JSONObject;
import org.orman.mapper.C;
import org.orman.mapper.Model;
import org.orman.mapper.ModelQuery;
import org.orman.sql.Query;

public class BandModelDAO {


    /**
     * Returns null unless exactly one row has this id; with the unique index that means null when
     * the id is absent.
     */
    public BandModel get(int id) {

        Query query = ModelQuery.select().from(BandModel.class).where(C.eq("id", id)).getQuery();
        List<BandModel> filtered = Model.fetchQuery(query, BandModel.class);
        BandModel ret;
        if (filtered.size() != 1) {
            ret = null;
        } else {
            ret = filtered.get(0);
        }
        return ret;
    }

    public int getLastId() {

        // The "-" prefix sorts descending, so the single row is the highest id; an empty table
        // gives -1.
        Query query = ModelQuery.select().from(BandModel.class).orderBy("-BandModel.id").limit(1).getQuery();
        List<BandModel> l = Model.fetchQuery(query, BandModel.class);
        int ret;
        if (l.size() != 1) {
            ret = -1;
        } else {
            ret = l.get(0).id;
        }
        return ret;

    }


    public List<BandModel> all() {
        return BandModel.fetchAll(BandModel.class);
    }

    public List<BandModel> getFavs() {
        Query isFav =  ModelQuery.select().from(BandModel.class).where(C.eq("is_fav", true)).getQuery();
        return BandModel.fetchQuery(isFav, BandModel.class);
    }

    /**
     * Builds raw SQL, so quotes are doubled, e.g. "o'neil" becomes "o''neil"; % and _ in the term
     * still act as LIKE wildcards, and a null term is concatenated as the text "null".
     */
    public List<BandModel> filter(String querystring) {
        //Escapar comillas simples del texto buscado
        String escaped = querystring == null ? null : querystring.replace("'", "''");
        String q = "SELECT * FROM band_model " +
                " WHERE search_data LIKE '%" + escaped + "%'" +
                " ORDER BY name";
        Query query = new Query(q);
        return BandModel.fetchQuery(query, BandModel.class);

    }

    /**
     * Missing "id" reads as 0 and missing strings as ""; is_fav and is_scheduled are not read from
     * JSON, so the user's local flags survive updates, and the update path reschedules the band's
     * alarm.
     */
    public void saveOrUpdateFromJson(JSONObject data) {
        GlobalManager gb = GlobalManager.getInstance();

        boolean newitem = false;

        BandModel model = BandModel.objects.get(data.optInt("id"));
        if (model == null) {
            model = new BandModel();
            newitem = true;
        }

        model.id = data.optInt("id");
        model.name = data.optString("name");

        model.desc1 = data.optString("desc1");
        model.desc2 = data.optString("desc2");
        model.facebook = data.optString("facebook");
        model.twitter = data.optString("twitter");
        model.web = data.optString("web");
        model.video = data.optString("video");
        model.image = data.optString("image");


        model.search_data = gb.cleanStringForSearch(model.name);

        if (newitem) {
            model.insert();
        } else {
            model.update();
        }

    }

    /**
     * Removes every band row in one statement, bypassing update, so no alarm handling runs.
     */
    public void deleteAll() {
        Query q = ModelQuery.delete().from(BandModel.class).getQuery();
        Model.execute(q);
    }

    public List<BandModel> getScheduled() {
        Query query = ModelQuery.select().from(BandModel.class).where(C.eq("is_scheduled", true)).getQuery();
        return BandModel.fetchQuery(query, BandModel.class);
    }
}
