/*
 * Query and import helpers for StageModel rows, with imports upserted by server id. A missing
 * "back_color" is stored as "", which StageModel.getBackColor maps to the default color.
 */
package com.mivirex.magua.models;

import com.mivirex.magua.config.GlobalManager;

import java.util.List;

import org.json.JSONObject;
import org.orman.mapper.C;
import org.orman.mapper.Model;
import org.orman.mapper.ModelQuery;
import org.orman.sql.Query;

public class StageModelDAO {


    /**
     * Returns null unless exactly one stage row has this id.
     */
    public StageModel get(int id) {

        Query query = ModelQuery.select().from(StageModel.class).where(C.eq("id", id)).getQuery();
        List<StageModel> filtered = Model.fetchQuery(query, StageModel.class);
        StageModel ret;
        if (filtered.size() != 1) {
            ret = null;
        } else {
            ret = filtered.get(0);
        }
        return ret;
    }

    /**
     * Highest id via descending sort and limit 1, or -1 when the table is empty.
     */
    public int getLastId() {

        Query query = ModelQuery.select().from(StageModel.class).orderBy("-StageModel.id").limit(1).getQuery();
        List<StageModel> l = Model.fetchQuery(query, StageModel.class);
        int ret;
        if (l.size() != 1) {
            ret = -1;
        } else {
            ret = l.get(0).id;
        }
        return ret;

    }


    public List<StageModel> all() {
        return StageModel.fetchAll(StageModel.class);
    }


    /**
     * Existing rows are found by server id and overwritten; missing "id" reads as 0.
     */
    public void saveOrUpdateFromJson(JSONObject data) {

        GlobalManager.getInstance();

        boolean newitem = false;

        StageModel model = StageModel.objects.get(data.optInt("id"));
        if (model == null) {
            model = new StageModel();
            newitem = true;
        }

        model.id = data.optInt("id");

        model.name = data.optString("name");
        model.image = data.optString("image");
        model.sector = data.optString("sector");
        model.sponsor = data.optString("sponsor");
        model.back_color = data.optString("back_color");

        if (newitem) {
            model.insert();
        } else {
            model.update();
        }

    }

    /**
     * Removes every stage row in one statement.
     */
    public void deleteAll() {
        Query q = ModelQuery.delete().from(StageModel.class).getQuery();
        Model.execute(q);
    }
}
