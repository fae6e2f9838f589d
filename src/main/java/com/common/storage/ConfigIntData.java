/*
 * Key and int default pair kept in ConfigData's in-memory default list.
 */
package com.common.storage;

public class ConfigIntData
{
    public String key;
    public int value;

    public ConfigIntData(String keyName, int dataValue)
    {
        key = keyName;
        value = dataValue;
    }
}
