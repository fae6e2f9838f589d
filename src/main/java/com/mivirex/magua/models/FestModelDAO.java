/*
 * Query and import helpers for FestModel rows, with imports upserted by server id. The JSON key
 * "desc" fills desc1, and coordinates are parsed as doubles. A missing or non-numeric coordinate
 * comes back from optDouble as NaN and is stored as 0.
 */
package com.mivirex.magua.models;

import com.mivirex.magua.config.GlobalManager;

import java.util.List;

import org.json.JSONObject;
import org.orman.mapper.C;
import org.orman.mapper.Model;
import org.orman.mapper.ModelQuery;
import org.orman.sql.Query;

public class FestModelDAO {


    /**
     * Returns null unless exactly one festival row has this id.
     */
    public FestModel get(int id) {

        Query query = ModelQuery.select()
                .from(FestModel.class)
                .where(C.eq("id", id))
                .getQuery();

        List<FestModel> filtered = Model.fetchQuery(query, FestModel.class);
        FestModel ret;
        if (filtered.size() != 1) {
            ret = null;
        } else {
            ret = filtered.get(0);
        }
        return ret;
    }

    /**
     * Highest id via descending sort and limit 1, or -1 for an empty table.
     */
    public int getLastId() {

        Query query = ModelQuery.select()
                .from(FestModel.class)
                .orderBy("-FestModel.id")
                .limit(1)
                .getQuery();

        List<FestModel> l = Model.fetchQuery(query, FestModel.class);

        int ret;
        if (l.size() != 1) {
            ret = -1;
        } else {
            ret = l.get(0).id;
        }
        return ret;
    }


    public List<FestModel> all() {

        return FestModel.fetchAll(FestModel.class);
    }


    /**
     * Missing "id" reads as 0, so a record without one upserts the row with id 0.
     */
    public void saveOrUpdateFromJson(JSONObject data) {

        GlobalManager.getInstance();

        boolean newitem = false;

        FestModel model = FestModel.objects.get(data.optInt("id"));
        if (model == null) {
            model = new FestModel();
            newitem = true;
        }

        model.id = data.optInt("id");
        model.name = data.optString("name");
        model.desc1 = data.optString("desc");
        model.map = data.optString("map");
        model.lat = cleanDouble(data.optDouble("lat"));
        model.lng = cleanDouble(data.optDouble("lng"));
        model.web = data.optString("web");
        model.video = data.optString("video");
        model.image = data.optString("image");

        if (newitem) {
            model.insert();
        } else {
            model.update();
        }
    }

    /**
     * NaN becomes 0, e.g. an absent "lat" is stored as 0.0; other values, including infinities,
     * pass through.
     */
    private double cleanDouble(double number) {
        if (Double.isNaN(number)) {
            number = 0;
        }
        return number;
    }

    public void deleteAll() {
        Query q = ModelQuery.delete().from(FestModel.class).getQuery();
        Model.execute(q);
    }


}
