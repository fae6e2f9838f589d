/*
 * ORM entity for one news item; image holds a file name that both getters prefix with
 * Constants.BASE_IMAGE to form a full URL.
 */
package com.mivirex.magua.models;

import com.mivirex.magua.config.Constants;

import java.util.Date;

import org.orman.mapper.Model;
import org.orman.mapper.annotation.Entity;
import org.orman.mapper.annotation.Index;
import org.orman.mapper.annotation.PrimaryKey;

@Entity
public class NewsModel extends Model<NewsModel> {

    public static transient NewsModelDAO objects = new NewsModelDAO();

    @PrimaryKey(autoIncrement = true)
    public int real_id;

    @Index(unique = true)
    public int id;

    @Index
    public String title;

    public String desc1;

    public String image;

    public int fest_id;

    public Date date;


    public int dataVersion = -1;


    /**
     * Same URL as getImage, e.g. "a.jpg" becomes the base URL followed by "static/uploads/a.jpg".
     */
    public String getImageForThumb() {
        return Constants.BASE_IMAGE + image;
    }

    public String getImage() {
        return Constants.BASE_IMAGE + image;
    }




}
