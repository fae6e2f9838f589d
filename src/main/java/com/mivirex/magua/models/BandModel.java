/*
 * ORM entity for one band; real_id is the local auto-increment key and id is the server's unique
 * identifier. Saving a change through update also sets or cancels the band's reminder alarm from
 * is_scheduled, while insert does not schedule anything. The alarm time comes from the band's
 * earliest event through EventModel.objects.
 */
package com.mivirex.magua.models;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.mivirex.magua.MainApp;
import com.mivirex.magua.services.AlarmForShowReciver;

import java.util.Calendar;
import java.util.List;

import org.orman.mapper.Model;
import org.orman.mapper.annotation.Entity;
import org.orman.mapper.annotation.Index;
import org.orman.mapper.annotation.PrimaryKey;

@Entity
public class BandModel extends Model<BandModel> {

    /**
     * Shared DAO used for lookups and JSON imports, reached as BandModel.objects.
     */
    public static transient BandModelDAO objects = new BandModelDAO();

    @PrimaryKey(autoIncrement = true)
    public int real_id;

    @Index(unique = true)
    public int id;

    @Index
    public String name;

    public String desc1;
    public String desc2;
    public String image;
    public String video;
    public String web;
    public String myspace;
    public String twitter;
    public String facebook;

    public boolean is_fav = false;
    public boolean is_scheduled = false;

    @Index
    public String search_data; //limpiar el name para query

    public int dataVersion = -1;


    @Override
    public void insert() {
        super.insert();
    }

    /**
     * Persists first, then reschedules, so every update of is_scheduled is reflected in the alarm.
     */
    @Override
    public void update() {
        super.update();
        scheduleAlarm();
    }


    public void scheduleAlarm() {

        //Las alarmas se crean en el update del objeto, segun is_scheduled
        Intent showAlarm = new Intent(MainApp.ctx, AlarmForShowReciver.class);

        // PendingIntent matching ignores extras and every band uses request code 0, so the
        // per-band action is what keeps one band's alarm from replacing or cancelling another's.
        showAlarm.setAction("com.mivirex.BandAlarm" + String.valueOf(this.id));

        showAlarm.putExtra("band_id", this.id);
        //Uso el id para identificar el intent

        PendingIntent pi = PendingIntent.getBroadcast(MainApp.ctx, 0, showAlarm, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager)MainApp.ctx.getSystemService(Context.ALARM_SERVICE);

        // An unscheduled band, or a scheduled band with no events, ends up with its alarm
        // cancelled.
        if (this.is_scheduled) {

            long time = this.getFirstShowTime();
            if (time != -1) {
                //programesela alarma
                am.set(AlarmManager.RTC_WAKEUP, time, pi);
            } else {
                //cancele la alarma
                am.cancel(pi);
            }

        } else {
            //cancele la alarma
            am.cancel(pi);
        }


    }

    /**
     * Returns 15 minutes before the earliest event start (events come sorted by time_start), e.g.
     * a 21:00 show gives 20:45; returns -1 when the band has no events.
     */
    public long getFirstShowTime() {
        long ret;
        List<EventModel> events = EventModel.objects.getEventsForBandId(this.id);

        if (events.size() == 0) {
            ret = -1;
        } else {
            EventModel e = events.get(0);
            Calendar myAlarmDate = Calendar.getInstance();
            myAlarmDate.setTimeInMillis(System.currentTimeMillis());
            myAlarmDate.setTime(e.time_start);
            //15 minutos antes.
            myAlarmDate.add(Calendar.MINUTE, -15);
            ret = myAlarmDate.getTimeInMillis();
        }
        return ret;
    }


}
