package com.vallatec.sdkproxy3;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object as Proxy reads and writes it.
 */
public class WrappedJSON
{
	private final JSONObject _json;

	public WrappedJSON()
	{
		this(new JSONObject());
	}

	private WrappedJSON(JSONObject json)
	{
		_json = json;
	}

	/**
	 * Returns null when text is no JSON object.
	 */
	public static WrappedJSON Parse(String text)
	{
		try
		{
			return new WrappedJSON(new JSONObject(text));
		}
		catch (JSONException e)
		{
			return null;
		}
	}

	public void Put(String key, Object value)
	{
		try
		{
			_json.put(key, value);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public String GetString(String key)
	{
		return _json.optString(key);
	}

	public int GetInt(String key)
	{
		return _json.optInt(key);
	}

	@Override
	public String toString()
	{
		return _json.toString();
	}
}
