/*
 * Tests of the stored BandModel and EventModel rows through their objects managers. They cover the
 * upsert from server JSON keyed by the JSON id, the highest stored id, search against a normalised
 * search_data column, and a day's events ordered by start time. Each test saves rows with the two
 * helpers and reads them back. The -1 and size checks assume every test starts with no stored
 * rows.
 */
package com.mivirex.magua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivirex.magua.config.GlobalManager;
import com.mivirex.magua.models.BandModel;
import com.mivirex.magua.models.EventModel;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stored rows the screens rest on, through the orman replacement. */
@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    private static void saveBand(int id, String name) throws Exception {
        BandModel.objects.saveOrUpdateFromJson(new JSONObject().put("id", id).put("name", name));
    }

    private static void saveEvent(int id, String start) throws Exception {
        // Band and stage ids are fixed at 1, and end equals start, because only the ordering and
        // the start time are checked.
        EventModel.objects.saveOrUpdateFromJson(new JSONObject().put("id", id).put("band_id", 1)
                .put("stage_id", 1).put("start", start).put("end", start).put("day_name", "Viernes"));
    }

    @Test
    public void bandUpsertKeepsTheLocalFlagsAndFollowsTheName() throws Exception {
        saveBand(4, "Peña Andina");
        BandModel band = BandModel.objects.get(4);
        band.is_fav = true;
        // update() writes the local is_fav flag straight to the row, outside the JSON upsert, so
        // the second save below must leave it set.
        band.update();

        saveBand(4, "Peña Nueva");
        // A save with the same server id must change the row in place. There is still one row with
        // the same real_id, the flag is kept, and search_data is rebuilt from the new name: "Peña
        // Nueva" becomes "pena nueva".
        assertEquals(1, BandModel.objects.all().size());
        BandModel again = BandModel.objects.get(4);
        assertEquals(band.real_id, again.real_id);
        assertTrue(again.is_fav);
        assertEquals("pena nueva", again.search_data);
        assertEquals(1, BandModel.objects.getFavs().size());
    }

    @Test
    public void lastIdIsTheHighestServerIdOrMinusOne() throws Exception {
        // With no rows the answer is -1. With ids 3, 7 and 5 saved in that order it is 7, so the
        // maximum is taken, not the last id saved.
        assertEquals(-1, BandModel.objects.getLastId());
        saveBand(3, "A");
        saveBand(7, "B");
        saveBand(5, "C");
        assertEquals(7, BandModel.objects.getLastId());
    }

    @Test
    public void searchTakesQuotesAndAccents() throws Exception {
        saveBand(1, "O'Higgins Trío");
        saveBand(2, "Otra");
        GlobalManager gb = GlobalManager.getInstance();
        // The query goes through cleanStringForSearch, so "O'HIGGINS TRIO" must match "O'Higgins
        // Trío" despite the case and the accent. The quote must not break the filter.
        List<BandModel> found = BandModel.objects.filter(gb.cleanStringForSearch("O'HIGGINS TRIO"));
        assertEquals(1, found.size());
        assertEquals("O'Higgins Trío", found.get(0).name);
    }

    @Test
    public void eventsComeInTimeOrderWithTheirTimesCorrected() throws Exception {
        saveEvent(1, "2015-02-06 22:00:00");
        saveEvent(2, "2015-02-06 20:00:00");
        saveEvent(3, "2015-02-06 21:00:00");

        List<EventModel> events = EventModel.objects.getEventsForDay("Viernes");
        // Saved with starts at 22:00, 20:00 and 21:00, the events come back as ids 2, 3 and 1.
        assertEquals(2, events.get(0).id);
        assertEquals(3, events.get(1).id);
        assertEquals(1, events.get(2).id);
        long parsed = GlobalManager.getInstance().parseDate("2015-02-06 20:00:00").getTime();
        // time_start is the parsed start moved back three hours: 20:00 parsed, minus 3 × 3,600,000
        // ms.
        assertEquals(parsed - 3 * 3600000L, events.get(0).time_start.getTime());
    }
}
