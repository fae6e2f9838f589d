/*
 * Keeps app-wide state in an eagerly created singleton and offers helpers for connectivity, GPS,
 * dates, search text and dp conversion. The constructor runs a fixed sequence: it reads the
 * package version, loads the persisted AppData JSON from the "config" ConfigData store, and
 * creates and saves defaults when nothing usable is stored. It then makes sure a device UUID
 * exists, flags firstTimeRunning whenever the installed version differs from the stored one, and
 * initialises the shared ImageLoader. Callers change fields on config and then call saveConfig to
 * persist the whole object.
 */
package com.mivirex.magua.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.common.storage.ConfigData;
import com.google.gson.Gson;
import com.mivirex.magua.MainApp;
import com.mivirex.magua.R;
import com.nostra13.universalimageloader.cache.disc.impl.FileCountLimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class GlobalManager {

    //Tareas en singleton
    // 1- UniversalImageLoader
    // 2- Online
    // 3- GPS
    // 4- Config (settings)
    // 5- Limpiar Strings para busqueda en query.
    // 6- Generar UUID para cada dispositivo.
    // 7- Transformar dp a px
    // 8- Parsear fecha string en date.


    //Singleton Member vars
    private static GlobalManager INSTANCE = new GlobalManager();
    public boolean appCreated = false;
    /**
     * Taken from MainApp when the singleton is built, so the application context must already
     * exist before any first call to getInstance.
     */
    private final Context c = MainApp.getAppContext();
    public String appVersion;
    /**
     * Key-value store named "config" whose single "data" entry holds the whole AppData as JSON.
     */
    private final ConfigData _configManager;
    public AppData config;
    public ImageLoader im;
    public String guid;
    public String uuid;

    //Constructor
    private GlobalManager() {
        try {
            PackageInfo pInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            appVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = "";
            e.printStackTrace();
        }

        // The empty default makes a first run read "", for which Gson returns null and the
        // fallback below builds a fresh AppData.
        _configManager = new ConfigData("config");
        _configManager.setDefaultValue("data", "");
        String myData = _configManager.read("data");
        Gson gson = new Gson();
        config = gson.fromJson(myData, AppData.class);

        if (config == null) {
            config = new AppData();
            saveConfig();
        }

        // Must run after config is loaded because it reads and may fill config.UUID.
        generateDeviceId();

        //Force reload actual data when the app version changes
        String dataAppVersion = config.dataAppVersion;
        // If the package lookup failed, appVersion is "" and only a stored non-empty version
        // triggers this branch.
        if (!appVersion.equals(dataAppVersion)) {
            config.firstTimeRunning = true;
            config.dataAppVersion = appVersion;
            saveConfig();
        }

        initImageLoader();
    }

    public static GlobalManager getInstance() {
        return INSTANCE;
    }

    /**
     * Rewrites the complete serialized AppData on every call, so any changed field is persisted,
     * not just the last one set.
     */
    public void saveConfig() {
        Gson gson = new Gson();
        String myData = gson.toJson(config);
        _configManager.write("data", myData);
    }

    public Date parseDate(String strDate) {
        // "kk" is the 1-24 hour field, so "2000-01-01 24:00:00" and "00:00" style inputs do not
        // read the same way.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
        Date da;
        try {
            da = df.parse(strDate);
        } catch (ParseException e) {
            // Unparseable text yields the current time instead of an exception, so callers always
            // get a Date.
            da = new Date();
        }
        return da;
    }

    public boolean isEmpty(String mystring) {
        if (mystring == null || mystring.equals("")) {
            return true;
        }
        return false;
    }

    /**
     * Persisted settings; serialized as one JSON string by saveConfig.
     */
    public class AppData {
        public int version = 0;
        public boolean firstTimeRunning = true;
        public String dataAppVersion = "";
        public String UUID = "";
        public String fb_user_json = "";
        public Date lastDataUpdate;

        AppData() {}
    }

    /**
     * Creates the random UUID only once; after it is saved, later runs reuse the stored value.
     */
    public void generateDeviceId() {
        if (isEmpty(config.UUID)) {
            config.UUID = UUID.randomUUID().toString();
            saveConfig();
        }
    }

    private void initImageLoader() {

        //Image Loader
        ImageLoader imageLoader = ImageLoader.getInstance();
        File cacheDir = StorageUtils.getOwnCacheDirectory(c,
                "UniversalImageLoader/Cache");

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory().cacheOnDisc().build();


        // Disk cache holds at most 40 files; the memory cache is capped at 2 * 1024 * 1024 =
        // 2097152 bytes and evicts the least used images first.
        ImageLoaderConfiguration theconfig = new ImageLoaderConfiguration.Builder(c)
                .discCache(new FileCountLimitedDiscCache(cacheDir, 40))
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        imageLoader.init(theconfig);
        this.im = imageLoader;
    }

    //Checks if device is OnLine or not.
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    //Checks if device has GPS activated or not.
    public boolean isGpsOn() {
        LocationManager lm = (LocationManager)c.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    //App base url
    public String getBaseUrl() {
        return c.getString(R.string.base_url);
    }

    /**
     * Lowercases first so that uppercase accented letters also get replaced, e.g. "Árbol Niño"
     * becomes "árbol niño" and then "arbol nino"; a search term compared with search_data must be
     * cleaned the same way, or its accented letters will not match.
     */
    public String cleanStringForSearch(String mystring) {
        String ret = mystring.toLowerCase();
        ret = ret.replace("\u00e1", "a");
        ret = ret.replace("\u00e9", "e");
        ret = ret.replace("\u00ed", "i");
        ret = ret.replace("\u00f3", "o");
        ret = ret.replace("\u00fa", "u");
        ret = ret.replace("\u00f1", "n");


        return ret;
    }

    //Converts Dp (0.75, 1, 1.5 means) to px pixels in actual phone
    public int convertDipToPx(int piDip){
        float logicalDensity = c.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, giving 5.
        return (int)(piDip * logicalDensity + 0.5);
    }

}
