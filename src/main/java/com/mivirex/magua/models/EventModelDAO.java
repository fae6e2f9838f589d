/*
 * Query and import helpers for EventModel rows. Imports upsert by server id and store start and
 * end times shifted back 3 hours. Every list query sorts by time_start and then stage_id, so the
 * first element is the earliest event; BandModel.getFirstShowTime relies on this for band alarms.
 */
package com.mivirex.magua.models;

import com.mivirex.magua.config.GlobalManager;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.orman.mapper.C;
import org.orman.mapper.Model;
import org.orman.mapper.ModelQuery;
import org.orman.sql.Query;

public class EventModelDAO {


    /**
     * Returns null unless exactly one event has this server id.
     */
    public EventModel get(int id) {

        Query query = ModelQuery.select().from(EventModel.class).where(C.eq("id", id)).getQuery();
        List<EventModel> filtered = Model.fetchQuery(query, EventModel.class);
        EventModel ret;
        if (filtered.size() != 1) {
            ret = null;
        } else {
            ret = filtered.get(0);
        }
        return ret;
    }

    public int getLastId() {

        // Highest id via descending sort and limit 1, or -1 when there are no events.
        Query query = ModelQuery.select().from(EventModel.class).orderBy("-EventModel.id").limit(1).getQuery();
        List<EventModel> l = Model.fetchQuery(query, EventModel.class);
        int ret;
        if (l.size() != 1) {
            ret = -1;
        } else {
            ret = l.get(0).id;
        }
        return ret;

    }


    public List<EventModel> all() {
        return EventModel.fetchAll(EventModel.class);
    }


    /**
     * An unparseable or missing date becomes the current time from parseDate and is then shifted
     * too, so it is stored 3 hours before now.
     */
    public void saveOrUpdateFromJson(JSONObject data) {
        GlobalManager gb = GlobalManager.getInstance();

        boolean newitem = false;

        EventModel model = EventModel.objects.get(data.optInt("id"));
        if (model == null) {
            model = new EventModel();
            newitem = true;
        }

        model.id = data.optInt("id");
        model.band_id = data.optInt("band_id");
        model.fest_id = data.optInt("fest_id");
        model.stage_id = data.optInt("stage_id");
        model.time_start = getDateWithTZCorrection(gb.parseDate(data.optString("start")));
        model.time_end = getDateWithTZCorrection(gb.parseDate(data.optString("end")));
        model.day_name = data.optString("day_name");

        if (newitem) {
            model.insert();
        } else {
            model.update();
        }

    }


    // Restamos 3 horas a las fechas (correccion de zona horaria)
    private Date getDateWithTZCorrection(Date pdate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(pdate);
        cal.add(Calendar.HOUR, -3);
        return cal.getTime();
    }


    /**
     * day_name must match exactly as imported from JSON.
     */
    public List<EventModel> getEventsForDayAndStage(String day, int stage) {

        Query query = ModelQuery.select()
                .from(EventModel.class)
                .where(C.and(C.eq("day_name", day), C.eq("stage_id", stage)))
                .orderBy("EventModel.time_start", "EventModel.stage_id")
                .getQuery();
        return Model.fetchQuery(query, EventModel.class);
    }

    public List<EventModel> getEventsForStage(int stage) {

        Query query = ModelQuery.select()
                .from(EventModel.class)
                .where(C.eq("stage_id", stage))
                .orderBy("EventModel.time_start", "EventModel.stage_id")
                .getQuery();
        return Model.fetchQuery(query, EventModel.class);
    }

    public List<EventModel> getEventsForDay(String day) {

        Query query = ModelQuery.select()
                .from(EventModel.class)
                .where(C.eq("day_name", day))
                .orderBy("EventModel.time_start", "EventModel.stage_id")
                .getQuery();
        return Model.fetchQuery(query, EventModel.class);
    }

    /**
     * Removes every event row in one statement.
     */
    public void deleteAll() {
        Query q = ModelQuery.delete().from(EventModel.class).getQuery();
        Model.execute(q);
    }


    /**
     * Earliest-first order, so index 0 is the band's first show.
     */
    public List<EventModel> getEventsForBandId(int band_id) {

        Query query = ModelQuery.select()
                .from(EventModel.class)
                .where(C.eq("band_id", band_id))
                .orderBy("EventModel.time_start", "EventModel.stage_id")
                .getQuery();
        return Model.fetchQuery(query, EventModel.class);
    }
}
