/*
 * Key and boolean default pair kept in ConfigData's in-memory default list.
 */
package com.common.storage;

public class ConfigBooleanData
{
	public String key;
	public Boolean value;

	public ConfigBooleanData(String keyName, Boolean dataValue)
	{
		key = keyName;
		value = dataValue;
	}
}
