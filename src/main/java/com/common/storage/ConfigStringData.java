/*
 * Key and string default pair kept in ConfigData's in-memory default list.
 */
package com.common.storage;

public class ConfigStringData
{
	public String key;
	public String value;

	public ConfigStringData(String keyName, String dataValue)
	{
		key = keyName;
		value = dataValue;
	}
}
