/*
 * ORM entity for one performance of a band on a stage, with helpers that format its start and end
 * times. The "kk" pattern prints hours 1-24, so a 00:30 start shows as "24:30".
 */
package com.mivirex.magua.models;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.orman.mapper.Model;
import org.orman.mapper.annotation.Entity;
import org.orman.mapper.annotation.Index;
import org.orman.mapper.annotation.PrimaryKey;

@Entity
public class EventModel extends Model<EventModel> {

    public static transient EventModelDAO objects = new EventModelDAO();

    @PrimaryKey(autoIncrement = true)
    public int real_id;

    @Index(unique = true)
    public int id;

    public int fest_id;
    public int band_id;
    public int stage_id;

    public Date time_start;
    public Date time_end;

    public String day_name;

    public int dataVersion = -1;

    public String getStartHour() {
        SimpleDateFormat df = new SimpleDateFormat("kk:mm");
        return df.format(this.time_start);
    }

    public String getEndHour() {
        SimpleDateFormat df = new SimpleDateFormat("kk:mm");
        return df.format(this.time_end);
    }

    public String getStartTimeStr() {
        SimpleDateFormat df = new SimpleDateFormat("dd/MM kk:mm");
        return df.format(this.time_start);
    }


}
