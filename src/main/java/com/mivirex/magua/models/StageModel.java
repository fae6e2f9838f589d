/*
 * ORM entity for one stage, with a background color stored as text and resolved to an Android
 * color int on demand. A null or empty color falls back to the app's default stage color resource.
 */
package com.mivirex.magua.models;

import android.content.Context;
import android.graphics.Color;

import com.mivirex.magua.R;

import org.orman.mapper.Model;
import org.orman.mapper.annotation.Entity;
import org.orman.mapper.annotation.Index;
import org.orman.mapper.annotation.PrimaryKey;

@Entity
public class StageModel extends Model<StageModel> {

    public static transient StageModelDAO objects = new StageModelDAO();


    @PrimaryKey(autoIncrement = true)
    public int real_id;


    @Index(unique = true)
    public int id;

    public String name;
    public String sponsor;
    public String image;
    public String sector;
    public String back_color;

    public int dataVersion = -1;


    /**
     * Non-empty text goes to Color.parseColor, which accepts forms such as "#RRGGBB" or
     * "#AARRGGBB" and throws IllegalArgumentException for unknown text.
     */
    public int getBackColor(Context ctx) {
        int ret;
        if (back_color == null) {
            ret =  ctx.getResources().getColor(R.color.stage_back_default_color);
        } else if (back_color.equals("")) {
            ret =  ctx.getResources().getColor(R.color.stage_back_default_color);
        } else {
            ret =  Color.parseColor(back_color);
        }
        return ret;
    }



}
