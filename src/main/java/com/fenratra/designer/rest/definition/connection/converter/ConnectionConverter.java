package com.fenratra.designer.rest.definition.connection.converter;

import com.fenratra.designer.rest.common.data.DataMap;
import com.fenratra.designer.rest.common.data.ValueType;
import com.fenratra.designer.rest.common.exception.DataException;
import com.fenratra.designer.rest.common.exception.DataTypeMismatchException;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.RequestParams;
import com.fenratra.designer.rest.common.http.ResponseParams;
import com.fenratra.designer.rest.common.util.ConnectionNameValidator;
import com.fenratra.designer.rest.common.util.DataUtils;
import com.infoteria.fenratra.connection.ConnectionEntry;
import com.infoteria.fenratra.connection.ConnectionException;
import com.infoteria.fenratra.util.StringUtil;

import java.util.Arrays;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

/**
 * This class provides common functionalities for {@link ConnectionEntry}
 * converting
 */
public abstract class ConnectionConverter {

	/**
	 * Timeout default in seconds. getMilliSecondStringFromSecond turns it into milliseconds, so 60
	 * becomes "60000".
	 */
	private static final long DEFAULT_TIME_OUT = 60L;
	protected static final String DEFAULT_ENCODING = "utf-8";

	/**
	 * Convert an entry to a {@link DataMap} which has only basic connection
	 * information.
	 * 
	 * @param entry
	 *            the {@link ConnectionEntry}
	 * @return an json object with only basic connection information
	 */
	public final DataMap convertEntryToBasicMap(
			ConnectionEntry entry) {
		// The name is put here before the subclass hook runs, so setBasicInfo implementations
		// never need to add it.
		DataMap info = new DataMap();
		info.putString(ResponseParams.NAME.getKey(),
				entry.getName());
		setBasicInfo(info, entry);
		return info;
	}

	/**
	 * The method to be implemented to set others inherited class's client
	 * information.
	 * 
	 * @param info
	 *            the json object to add connection information
	 * @param entry
	 *            the entry to get basic connection information from
	 */
	protected abstract void setBasicInfo(DataMap info,
			ConnectionEntry entry);

	/**
	 * Convert an entry to a {@link DataMap} which has all connection
	 * information.
	 * 
	 * @param entry
	 *            the {@link ConnectionEntry}
	 * @return an json object with all connection information
	 */
	public final DataMap convertEntryToDetailMap(
			ConnectionEntry entry) {
		// The detail map starts from the basic map, so it always carries the name and basic
		// fields; setDetailInfo may overwrite any of them.
		DataMap info = convertEntryToBasicMap(entry);
		setDetailInfo(info, entry);
		// Written after setDetailInfo, so this "dynamic" value replaces any same key the subclass
		// put.
		info.putBoolean(ResponseParams.DYNAMIC.getKey(), DataUtils
				.getBooleanByString(entry.getValue("dynamic")));
		return info;
	}

	/**
	 * The method to be implemented to set others inherited class's detail
	 * client information.
	 * 
	 * @param info
	 *            the json object to add connection information
	 * @param entry
	 *            the entry to get detail connection information from
	 */
	protected abstract void setDetailInfo(DataMap info,
			ConnectionEntry entry);

	/**
	 * Create a {@link ConnectionEntry} from a {@link DataMap} which has a
	 * 'name' attribute
	 * 
	 * @param dataMap
	 *            the data to convert as a {@link ConnectionEntry}
	 * @return a {@link ConnectionEntry} from a {@link DataMap}
	 * @throws DataException
	 * @throws ConnectionException
	 * @throws RestException
	 */
	public final ConnectionEntry convertDataMapToEntry(
			DataMap dataMap) throws DataException,
					ConnectionException, RestException {
		// The second argument marks the name as required here. The update path reads it without
		// that flag and falls back to the old name.
		String connectionName = dataMap
				.getString(RequestParams.NAME.getKey(), true);
		// Checked before the entry is built, so createConnectionEntry only ever sees a name that
		// passed the validator.
		checkConnectionName(connectionName);
		ConnectionEntry entry = createConnectionEntry(connectionName);

		// A missing "dynamic" is skipped by setEntryValue, leaving whatever default the new entry
		// has.
		setEntryValue(entry, "dynamic",
				dataMap.getBoolean(ResponseParams.DYNAMIC.getKey()));
		setEntryInfo(entry, dataMap);
		// init runs only after every value and param map is set. Moving it earlier would
		// initialise a partly filled entry.
		entry.init();

		return entry;
	}

	/**
	 * Create a {@link ConnectionEntry} according connection type.
	 * 
	 * @param name
	 *            the connection name
	 * @return a {@link ConnectionEntry}
	 * @throws RestException
	 */
	protected abstract ConnectionEntry createConnectionEntry(
			String name) throws RestException;

	/**
	 * The method to be implemented to add others inherited class's connection
	 * information to the entry.
	 * 
	 * @param entry
	 *            the entry to set connection information to
	 * @param dataMap
	 *            the json object which contains the connection information
	 * @throws DataException
	 * @throws RestException
	 */
	protected abstract void setEntryInfo(ConnectionEntry entry,
			DataMap dataMap) throws DataException, RestException;

	/**
	 * Set an entry value.
	 *
	 * @param entry
	 *            the entry to set connection information
	 * @param key
	 *            the connection information item
	 * @param value
	 *            the value of the connection information item
	 */
	protected void setEntryValue(ConnectionEntry entry,
			String key, Object value) {
		// Null means "not supplied". Skipping it keeps the entry's own value rather than storing
		// the text "null".
		if (value != null) {
			entry.setValue(key, String.valueOf(value));
		}
	}

	/**
	 * Set entry param map.
	 *
	 * @param entry
	 *            the entry to set connection information to
	 * @param key
	 *            the key to find the parameter map
	 * @param map
	 *            the json object which contains the connection information
	 * @param mapKey
	 *            the key of the parameter map in json
	 * @throws RestException
	 * @throws DataTypeMismatchException
	 */
	@SuppressWarnings("unchecked")
	protected void setEntryParamMap(ConnectionEntry entry,
			String key, DataMap map, String mapKey)
					throws RestException, DataTypeMismatchException {
		// No map under mapKey leaves the entry's param map untouched.
		DataMap paramMap = map.getDataMap(mapKey);
		if (paramMap != null) {
			// Every value must be a String. The first other value aborts with 2103 before
			// setParam, so the entry never receives a partly checked map. Keys are not checked.
			for (Object value : paramMap.getMap().values()) {
				if (!(value instanceof String)) {
					throw new RestException(2103, mapKey,
							ValueType.STRING.getValue());
				}
			}
			// The loop above guarantees String values, which is what later readers cast them to.
			entry.setParam(key, (Map<String, Object>) (Map<?, ?>) paramMap
					.getMap());
		}
	}

	/**
	 * Update a {@link ConnectionEntry} according to a {@link DataMap}, which
	 * has a 'name' attribute or not.
	 * 
	 * @param dataMap
	 *            the json object which contains the connection information
	 * @param entry
	 *            the entry to get the connection information
	 * @return a new {@link ConnectionEntry} object which has connection
	 *         information from entry and json object
	 * @throws DataException
	 * @throws RestException
	 * @throws ConnectionException
	 */
	public final ConnectionEntry updateEntryByMap(DataMap dataMap,
			ConnectionEntry entry) throws DataException,
					RestException, ConnectionException {
		// The name is optional on update. Only null falls back to the old name; a supplied name is
		// validated as on create.
		String nameFromMap = dataMap.getString(RequestParams.NAME.getKey());
		if (nameFromMap != null) {
			checkConnectionName(nameFromMap);
		}
		String newName = Optional.ofNullable(nameFromMap)
				.orElse(entry.getName());
		// A fresh entry is built, and the old one is only read from.
		ConnectionEntry newEntry = createConnectionEntry(newName);

		updateEntryValue(newEntry, entry, "dynamic",
				dataMap.getBoolean(RequestParams.DYNAMIC.getKey()));
		updateEntryInfo(newEntry, dataMap, entry);
		newEntry.init();
		return newEntry;
	}

	/**
	 * The method to be implemented to add others inherited class's connection
	 * information to the newly create entry.
	 * 
	 * @param newEntry
	 *            the newly created {@link ConnectionEntry}
	 * @param dataMap
	 *            the json object which contains the connection information
	 * @param entry
	 *            the entry to get the connection information
	 * @throws DataException
	 * @throws RestException
	 */
	protected abstract void updateEntryInfo(ConnectionEntry newEntry,
			DataMap dataMap, ConnectionEntry entry)
					throws DataException, RestException;

	/**
	 * Set a new entry value according a old entry value.
	 *
	 * @param newEntry
	 *            the entry which will set the entry information
	 * @param oldEntry
	 *            the entry which provide old entry information
	 * @param key
	 *            the connection information item
	 * @param value
	 *            the value of the connection information item from the
	 *            <code>dataMap</code>
	 */
	protected void updateEntryValue(ConnectionEntry newEntry,
			ConnectionEntry oldEntry, String key,
			Object value) {
		// A null value means the request left this item out, so the old entry's value is carried
		// over.
		newEntry.setValue(key,
				value == null ? oldEntry.getValue(key) : String.valueOf(value));
	}

	/**
	 * Update entry param map, keeping the old <code>ConnectionEntry</code>'s
	 * parameter map when the update params do not contain one.
	 *
	 * @param newEntry
	 *            the entry to set connection information
	 * @param entry
	 *            the entry which provide old entry information
	 * @param key
	 *            the parameter map key which stored in
	 *            {@link ConnectionEntry}
	 * @param map
	 *            the json object which contains the connection information
	 * @param mapKey
	 *            the key for <code>map</code> to find the parameter map
	 * @throws RestException
	 * @throws DataTypeMismatchException
	 */
	protected void updateEntryParamMap(ConnectionEntry newEntry,
			ConnectionEntry entry, String key,
			DataMap map, String mapKey)
					throws RestException, DataTypeMismatchException {
		// An absent map copies the old param map. A present map replaces it entirely; the two are
		// never merged.
		if (map.getDataMap(mapKey) == null) {
			newEntry.setParam(key, entry.getParam(key));
		} else {
			setEntryParamMap(newEntry, key, map, mapKey);
		}
	}

	/**
	 * Get timeout milli second from <code>DataMap</code> and validate it.
	 * 
	 * @param dataMap
	 *            the <code>DataMap</code> to get timeout from
	 * @param key
	 *            the key to get timeout data
	 * @param defaultTimeout
	 *            the default value
	 * @return the timeout in milliseconds
	 * @throws DataTypeMismatchException
	 */
	protected String getMilliSecondStringFromSecond(DataMap dataMap,
			String key, long defaultTimeout)
					throws DataTypeMismatchException {
		// The request value is in seconds; fractions are dropped by longValue. 1.5 gives "1000",
		// and a missing value with the default 60 gives "60000".
		long time = Optional.ofNullable(dataMap.getNumber(key))
				.map(Number::longValue)
				.orElse(defaultTimeout);
		return String
				.valueOf(TimeUnit.MILLISECONDS.convert(time, TimeUnit.SECONDS));
	}

	/**
	 * Get timeout milli second from <code>DataMap</code> with default value
	 * <code>DEFAULT_TIME_OUT</code> and validate it.
	 * 
	 * @param dataMap
	 *            the <code>DataMap</code> to get timeout from
	 * @param key
	 *            the key to get timeout data
	 * @return the timeout in milliseconds
	 * @throws DataTypeMismatchException
	 */
	protected String getMilliSecondStringFromSecond(DataMap dataMap,
			String key) throws DataTypeMismatchException {
		// Uses DEFAULT_TIME_OUT, which is 60 seconds.
		return getMilliSecondStringFromSecond(dataMap, key, DEFAULT_TIME_OUT);
	}

	/**
	 * Get timeout milli second from <code>DataMap</code> with default value
	 * <code>DEFAULT_TIME_OUT</code> and validate it.
	 * 
	 * @param dataMap
	 *            the <code>DataMap</code> to get timeout from
	 * @return the timeout in milliseconds
	 * @throws DataTypeMismatchException
	 */
	protected String getMilliSecondStringFromSecond(DataMap dataMap)
			throws DataTypeMismatchException {
		return getMilliSecondStringFromSecond(dataMap,
				RequestParams.TIMEOUT.getKey());
	}

	/**
	 * Get timeout second from <code>ConnectionEntry</code> and convert it form
	 * millisecond to second.
	 * 
	 * @param entry
	 *            the <code>ConnectionEntry</code> to get timeout from
	 * @param key
	 *            the key to find the timeout data
	 * @return the timeout in second
	 */
	protected long getSecondFromMilliSecond(ConnectionEntry entry,
			String key) {
		// Stored value is in milliseconds and is truncated to whole seconds: "1500" gives 1. A
		// null or non-numeric value throws NumberFormatException.
		return TimeUnit.SECONDS.convert(Long.parseLong(entry.getValue(key)),
				TimeUnit.MILLISECONDS);
	}

	/**
	 * Validate an authentication type.
	 * 
	 * @param authType
	 *            the authentication type to validate
	 * @param types
	 *            the valid values for a authentication type
	 * @param key
	 *            the name of the key reported on error
	 * @param defaultValue
	 *            the default value
	 * @return the password authentication type
	 * @throws RestException
	 */
	protected String getAuthenticationType(String authType,
			String[] types, String key,
			String defaultValue) throws RestException {
		// A non-empty type must exactly match one of types. The match is case-sensitive.
		if (!StringUtil.isEmpty(authType)
				&& !Arrays.asList(types).contains(authType)) {
			throw new RestException(2101, key);
		}
		// A null or empty type falls back to the default only when one is given. Otherwise it is
		// returned unchanged, even if null or empty.
		if (StringUtil.isEmpty(authType)
				&& !StringUtil.isEmpty(defaultValue)) {
			return defaultValue;
		}
		return authType;
	}

	/**
	 * Validate an authentication type.
	 *
	 * @param authType
	 *            the authentication type to validate
	 * @param types
	 *            the valid values for a authentication type
	 * @param key
	 *            the name of the key reported on error
	 * @return the password authentication type
	 * @throws RestException
	 */
	protected String getAuthenticationType(String authType,
			String[] types, String key)
					throws RestException {
		// The empty default means a null or empty authType comes back unchanged.
		return getAuthenticationType(authType, types, key, "");
	}

	/**
	 * Validate the connection name.
	 *
	 * @param name
	 *            the connection name
	 * @throws RestException
	 */
	private void checkConnectionName(String name)
			throws RestException {
		ConnectionNameValidator.check(name);
	}

	/**
	 * Get an entry value, if the value is NULL, return an empty string
	 * instead.
	 *
	 * @param entry
	 *            the <code>ConnectionEntry</code> to get values from
	 * @param key
	 *            the connection information item
	 * @return the value of the item if exists, otherwise return an empty
	 *         string
	 */
	protected String getValueOrDefault(ConnectionEntry entry,
			String key) {
		return getValueOrDefault(entry, key, "");
	}

	/**
	 * Get an entry value, if the value is NULL, return a default string
	 * instead.
	 *
	 * @param entry
	 *            the <code>ConnectionEntry</code> to get values from
	 * @param key
	 *            the connection information item
	 * @param defaultValue
	 *            the value to return if NULL
	 * @return the value of the item if exists, otherwise return default value
	 */
	protected String getValueOrDefault(ConnectionEntry entry,
			String key, String defaultValue) {
		// Only null is replaced; a stored empty string is returned as is.
		return Optional.ofNullable(entry.getValue(key)).orElse(defaultValue);
	}

	/**
	 * Parse a Integer value from a String value and return null instead of
	 * NumberFormatException.
	 *
	 * @param value
	 *            the value to convert
	 * @return a Integer from a String value and return null instead of
	 *         exception
	 */
	protected Integer parseInteger(String value) {
		// Null, empty, non-numeric and out-of-int-range text all give null rather than an
		// exception. "abc" and "2147483648" both give null.
		if ((value != null) && !value.isEmpty()) {
			try {
				return Integer.parseInt(value);
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}
}
