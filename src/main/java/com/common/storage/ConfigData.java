/*
 * Wraps one private SharedPreferences file for typed reads and writes, with per-key defaults
 * registered in memory. Callers register defaults with setDefaultValue. Each read then looks up
 * that default by key and hands it to SharedPreferences, so a stored value wins and the default
 * only fills in when the key is absent. Defaults are never persisted: they live in three lists,
 * one per type, and vanish with the instance. Every write commits at once.
 */
package com.common.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mivirex.magua.MainApp;

import java.util.ArrayList;

public class ConfigData
{
    // VARIABLES ###################################################################################

    private final SharedPreferences _config;
    /**
     * Registered defaults, at most one entry per key in each list; kept apart per type, so one key
     * may have a string, an int and a boolean default.
     */
    private ArrayList<ConfigStringData> _strings = null;
    private ArrayList<ConfigIntData> _ints = null;
    private ArrayList<ConfigBooleanData> _booleans = null;

    // CONSTRUCTORS ################################################################################

    public ConfigData(String fileName)
    {
        // Needs MainApp to have set its static context first, so construct this only after the
        // application has attached.
        _config = MainApp.getAppContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);

        _strings = new ArrayList<ConfigStringData>();
        _ints = new ArrayList<ConfigIntData>();
        _booleans = new ArrayList<ConfigBooleanData>();
    }

    // PUBLIC METHODS ##############################################################################

    public String read(String key)
    {
        // With no registered default, a missing key reads as null.
        String defaultValue = null;

        // There is no break, so a later match would win, but setDefaultValue never adds a second
        // entry for a key.
        for (int i = 0; i < _strings.size(); i++)
        {
            if (TextUtils.equals(_strings.get(i).key, key))
            {
                defaultValue = _strings.get(i).value;
            }
        }

        return _config.getString(key, defaultValue);
    }

    public int readInt(String key)
    {
        // Example: after setDefaultValue("volume", 5), readInt("volume") gives 5 until
        // write("volume", 8) stores 8; an unregistered missing key gives 0.
        int defaultValue = 0;

        for (int i = 0; i < _ints.size(); i++)
        {
            if (TextUtils.equals(_ints.get(i).key, key))
            {
                defaultValue = _ints.get(i).value;
            }
        }

        return _config.getInt(key, defaultValue);
    }

    public Boolean readBoolean(String key)
    {
        // An unregistered missing key reads as false.
        Boolean defaultValue = false;

        for (int i = 0; i < _booleans.size(); i++)
        {
            if (TextUtils.equals(_booleans.get(i).key, key))
            {
                defaultValue = _booleans.get(i).value;
            }
        }

        return _config.getBoolean(key, defaultValue);
    }

    public void write(String key, String value)
    {
        SharedPreferences.Editor editor = _config.edit();
        editor.putString(key, value);
        // commit writes to disk synchronously, so the value is persisted by the time write
        // returns.
        editor.commit();
    }

    public void write(String key, int value)
    {
        SharedPreferences.Editor editor = _config.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void write(String key, Boolean value)
    {
        SharedPreferences.Editor editor = _config.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void setDefaultValue(String key, String value)
    {
        // The first default registered for a key is kept; later calls with the same key are
        // ignored rather than replacing it.
        Boolean founded = false;

        for (int i = 0; i < _strings.size(); i++)
        {
            if (TextUtils.equals(_strings.get(i).key, key))
            {
                founded = true;
                break;
            }
        }

        if (!founded)
        {
            ConfigStringData newValue = new ConfigStringData(key, value);
            _strings.add(newValue);
        }
    }

    public void setDefaultValue(String key, int value)
    {
        Boolean founded = false;

        for (int i = 0; i < _ints.size(); i++)
        {
            if (TextUtils.equals(_ints.get(i).key, key))
            {
                founded = true;
                break;
            }
        }

        if (!founded)
        {
            ConfigIntData newValue = new ConfigIntData(key, value);
            _ints.add(newValue);
        }
    }

    public void setDefaultValue(String key, Boolean value)
    {
        Boolean founded = false;

        for (int i = 0; i < _booleans.size(); i++)
        {
            if (TextUtils.equals(_booleans.get(i).key, key))
            {
                founded = true;
                break;
            }
        }

        if (!founded)
        {
            ConfigBooleanData newValue = new ConfigBooleanData(key, value);
            _booleans.add(newValue);
        }
    }
}
