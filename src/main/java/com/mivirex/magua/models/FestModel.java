/*
 * ORM entity for one festival, keyed locally by real_id and by the server id in a unique index.
 * Missing coordinates are stored as 0 by the import.
 */
package com.mivirex.magua.models;

import org.orman.mapper.Model;
import org.orman.mapper.annotation.Entity;
import org.orman.mapper.annotation.Index;
import org.orman.mapper.annotation.PrimaryKey;

@Entity
public class FestModel extends Model<FestModel> {


    public static transient FestModelDAO objects = new FestModelDAO();

    @PrimaryKey(autoIncrement = true)
    public int real_id;

    @Index(unique = true)
    public int id;

    @Index
    public String name;

    public String desc1;
    public String image;
    public String video;
    public String web;
    public String map;

    public double lat;
    public double lng;


    public int dataVersion = -1;


}
