/*
 * Stores typed values under string keys in insertion order. Every put checks its key and value
 * through one private put, which rejects a null key and rejects a null value except from putNull.
 * Getters cast the stored object to the expected class. They return null for an absent key or a
 * stored null, and throw DataTypeMismatchException on the wrong class. The notNull overloads then
 * throw DataException when the result is null, and the default overloads substitute a value
 * instead.
 */
package com.fenratra.designer.rest.common.data;

import com.fenratra.designer.rest.common.exception.DataException;
import com.fenratra.designer.rest.common.exception.DataTypeMismatchException;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class DataMap {

    /**
     * LinkedHashMap keeps keys in first-insertion order, and putting an existing key again leaves
     * it in its original position.
     */
    private final Map<String, Object> map = new LinkedHashMap<>();

    /**
     * Returns the backing map field itself, so edits made through it change this DataMap directly
     * without passing through put.
     */
    public Map<String, Object> getMap() {
        return map;
    }
    
    public Object get(String key) { 
    	return map.get(key);
    }
    
    public int size() {
    	return map.size();
    }
    
    public Set<String> keySet() {
    	return map.keySet();
    }
    
    /**
     * Sorts a fresh array in natural String order, so the keys "b", "A", "a" come back as "A",
     * "a", "b".
     */
    public String[] sortedKeyArray() {
    	String[] keys = keySet().toArray(new String[0]);
    	Arrays.sort(keys);
    	return keys;
    }
    
    public Object putString(String key, String value) {
    	return put(key, value);
    }

    public Object putNumber(String key, Number value) {
    	return put(key, value);
    }

    public Object putBoolean(String key, Boolean bool) {
    	return put(key, bool);
    }

    /**
     * This is the only put that stores null, and getters then return null just as they would for
     * an absent key. keySet is the way to tell the two cases apart.
     */
    public Object putNull(String key) {
        return put(key, null, true);  // true means null is allowed.
    }
    
    public Object putDataArray(String key, DataArray<?> value) {
    	return put(key, value);
    }
    
    public Object putDataMap(String key, DataMap value) {
    	return put(key, value);
    }

    public String getString(String key) throws DataTypeMismatchException {
        return castOrThrow(key, get(key), String.class, ValueType.STRING);
    }
    
    /**
     * The type check runs first, so a stored Number throws DataTypeMismatchException even when
     * notNull is false. With notNull false, this returns the same result as getString(key).
     */
    public String getString(String key, boolean notNull) throws DataException {
        return getRequiredValue(key, getString(key), notNull);
    }

	public String getString(String key, String defaultValue) throws DataTypeMismatchException {
		String value = getString(key);
		return value != null ? value : defaultValue;
	}
    
    public Number getNumber(String key) throws DataTypeMismatchException {
        return castOrThrow(key, get(key), Number.class, ValueType.NUMBER);
    }

    public Number getNumber(String key, boolean notNull) throws DataException {
        return getRequiredValue(key, getNumber(key), notNull);
    }
    
	/**
	 * The default is boxed as an Integer only when nothing is stored. An absent key with default 5
	 * yields Integer 5, while a stored Long is returned unchanged as a Long.
	 */
	public Number getNumber(String key, int defaultValue) throws DataTypeMismatchException {
		Number value = getNumber(key);
		return value != null ? value : Integer.valueOf(defaultValue);
	}

	public Boolean getBoolean(String key) throws DataTypeMismatchException {
        return castOrThrow(key, get(key), Boolean.class, ValueType.BOOLEAN);
    }
	
	public Boolean getBoolean(String key, boolean notNull) throws DataException {
        return getRequiredValue(key, getBoolean(key), notNull);
	}

    public DataMap getDataMap(String key) throws DataTypeMismatchException {
        return castOrThrow(key, get(key), DataMap.class, ValueType.JSON_OBJECT);
    }

    public DataMap getDataMap(String key, boolean notNull) throws DataException {
        return getRequiredValue(key, getDataMap(key), notNull);
    }
    
    /**
     * Generic type arguments are erased at runtime, so the check uses the concrete StringArray
     * class. An IntegerArray stored under this key fails, and so does any other DataArray<String>
     * class.
     */
    public DataArray<String> getStringArray(String key) throws DataTypeMismatchException {
    	return castOrThrow(key, get(key), StringArray.class, ValueType.STRING_ARRAY);
    }
    
    public DataArray<String> getStringArray(String key, boolean notNull) throws DataException {
    	return getRequiredValue(key, getStringArray(key), notNull);
    }
    
    public DataArray<Integer> getIntegerArray(String key) throws DataTypeMismatchException {
    	return castOrThrow(key, get(key), IntegerArray.class, ValueType.INTEGER_ARRAY);
    }
    
    public DataArray<Integer> getIntegerArray(String key, boolean notNull) throws DataException {
    	return getRequiredValue(key, getIntegerArray(key), notNull);
    }
    
    /**
     * Gives the same outcome as castOrThrow: null when nothing is stored, and a mismatch naming
     * "array of jsonObject" for any other class.
     */
    public DataArray<DataMap> getDataMapArray(String key) throws DataTypeMismatchException {
        Object result = get(key);
        if (result == null) return null;
        if (!(result instanceof DataMapArray)) {
            throwTypeMismatch(key, result, ValueType.DATAMAP_ARRAY);
        }
        return (DataMapArray) result;
    }
    
    private Object put(String key, Object value) {
        return put(key, value, false);
    }
    
    /**
     * Returns the value previously mapped to the key, or null when there was none. A previously
     * stored null also returns null.
     */
    private Object put(String key, Object value, boolean allowNull) {
        if (key == null)  {
            throw new IllegalArgumentException("key is null");
        }
        if (value == null && !allowNull) {
            String errorMessage = String.format("Value for key '%s' cannot be null.", key);
            throw new IllegalArgumentException(errorMessage);
        }

        return map.put(key, value);
    }

	/**
	 * Null returns before any check, and isInstance accepts subclasses, so an Integer or a Double
	 * both pass as a Number.
	 */
	private <T> T castOrThrow(String key, Object obj, Class<T> clazz, ValueType expectedType) throws DataTypeMismatchException {
        if (obj == null) {
            return null;
        }
        if (!clazz.isInstance(obj)) {
            throwTypeMismatch(key, obj, expectedType);
        }
        return clazz.cast(obj);
    }

    /**
     * For key "age" holding a String where a number was expected, the message reads: Type mismatch
     * for key 'age': expected number, but found String.
     */
    private void throwTypeMismatch(String key, Object actual, ValueType expectedType) throws DataTypeMismatchException {
        String actualType = (actual == null) ? "null" : actual.getClass().getSimpleName();
        throw new DataTypeMismatchException(
            key, 
            expectedType.getValue(), 
            String.format("Type mismatch for key '%s': expected %s, but found %s.", key, expectedType.getValue(), actualType)
        );
    }

    /**
     * Throws only when notNull is true; otherwise a null value is passed through to the caller.
     */
    private <T> T getRequiredValue(String key, T value, boolean notNull) throws DataException {
		if (notNull && value == null) {
			throw new DataException(key, String.format("No value is set for key '%s'.", key));
		}
		return value;
	}
}
