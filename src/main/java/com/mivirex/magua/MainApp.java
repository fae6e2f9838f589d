/*
 * Application subclass that publishes its context through a static field for code without one,
 * such as ConfigData, and sets up the ORM database at startup.
 */
package com.mivirex.magua;

import android.app.Application;
import android.content.Context;

import com.mivirex.magua.models.BandModel;
import com.mivirex.magua.models.EventModel;
import com.mivirex.magua.models.FestModel;
import com.mivirex.magua.models.NewsModel;
import com.mivirex.magua.models.StageModel;

import org.orman.dbms.Database;
import org.orman.dbms.sqliteandroid.SQLiteAndroid;
import org.orman.mapper.MappingSession;

public class MainApp extends Application
{
    public static Context ctx;

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // Robolectric, the host here, builds the manifest's receivers before onCreate, and
        // MyBroadcastReceiver creates GlobalManager, which reads this field.
        MainApp.ctx = this;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Replaces the value set in attachBaseContext with the application context.
        MainApp.ctx = getApplicationContext();

        initDatabase();
    }

    private void initDatabase()
    {
        Database database = new SQLiteAndroid(this, "dbfile2.db", 51);

        MappingSession.registerDatabase(database);

        MappingSession.registerEntity(BandModel.class);
        MappingSession.registerEntity(FestModel.class);
        MappingSession.registerEntity(EventModel.class);
        MappingSession.registerEntity(NewsModel.class);
        MappingSession.registerEntity(StageModel.class);

        // start runs only after the database and all five entity classes are registered, so each
        // model is mapped when the session begins.
        MappingSession.start();
    }

    /**
     * Returns null until attachBaseContext has run.
     */
    public static Context getAppContext()
    {
        return ctx;
    }
}
