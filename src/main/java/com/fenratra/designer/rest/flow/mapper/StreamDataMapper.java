/*
 * Serializes a stream data object into a response map made of the stream type name, a content
 * entry whose shape depends on the type code, and the stream's variables. Byte content is
 * Base64-encoded and text is copied as is. Parameter lists become one entry per field, and record
 * streams become one entry per record holding a field array. The shared getStringValue helper
 * turns each field, parameter and variable value into a string, or into null, which is then
 * written with putNull.
 */
package com.fenratra.designer.rest.flow.mapper;

import com.fenratra.designer.rest.common.data.DataMap;
import com.fenratra.designer.rest.common.data.DataMapArray;
import com.fenratra.designer.rest.common.http.ResponseParams;
import com.infoteria.fenratra.flowlibrary2.stream.Field;
import com.infoteria.fenratra.flowlibrary2.stream.FieldDefinition;
import com.infoteria.fenratra.flowlibrary2.stream.StreamDataObject;
import com.infoteria.fenratra.flowlibrary2.stream.StreamDataParameterList;
import com.infoteria.fenratra.flowlibrary2.stream.StreamException;
import com.infoteria.fenratra.flowlibrary2.stream.StreamType;
import com.infoteria.fenratra.value.Value;

import java.io.IOException;
import java.util.Base64;
import java.util.Iterator;

public class StreamDataMapper {
  public static DataMap toDataMap(StreamDataObject stream) throws IOException, StreamException {
    DataMap data = new DataMap();

    // A null stream yields only a null stream entry, with no type or variables keys.
    if (stream == null) {
      data.putNull(ResponseParams.STREAM.getKey());
      return data;
    }

    data.putString(ResponseParams.STREAM_TYPE.getKey(), StreamType.toString(stream.getType()));

    // stream type codes as used by StreamType
    switch (stream.getType()) {
      // Codes 1 and 128 are sent as the Base64 of the stream's bytes.
      case 1, 128 -> {
        data.putString(ResponseParams.STREAM.getKey(), b64encode(stream.byteValue()));
      }
      case 2, 4, 256, 512 -> {
        data.putString(ResponseParams.STREAM.getKey(), stream.strValue());
      }
      // Objects with code 8 are cast to StreamDataParameterList to read their typed fields.
      case 8 -> {
        data.putDataArray(ResponseParams.STREAM.getKey(),
            mapParameterList((StreamDataParameterList) stream));
      }
      case 16, 32, 64 -> {
        data.putDataArray(ResponseParams.STREAM.getKey(),
            mapRecordStream(stream));
      }
      // Unlisted codes still get a type name and variables, but the content is null.
      default -> data.putNull(ResponseParams.STREAM.getKey());
    }

    // Always present for a non-null stream, and empty when the stream has no variables.
    data.putDataArray(ResponseParams.VARIABLES.getKey(), mapVariables(stream));

    return data;
  }

  private static DataMapArray mapRecordStream(StreamDataObject stream)
      throws IOException, StreamException {
    DataMapArray recordArray = new DataMapArray();

    FieldDefinition fd = stream.getFieldDefinition();

    com.infoteria.fenratra.flowlibrary2.stream.Record record = stream.getRecord();
    // last tracks the most recently visited record, so that record's resources are closed in
    // finally even when mapping throws partway.
    com.infoteria.fenratra.flowlibrary2.stream.Record last = record;
    try {
      for ( ; record != null; record = record.nextRecord()) {
        last = record;
        DataMap recordMap = new DataMap();

        DataMapArray fieldArray = new DataMapArray();
        // Every record is read through the stream's single field definition, so each record lists
        // the same fields in definition order.
        for (int i = 0; i < fd.getFieldCount(); i++) {
          DataMap fieldMap = new DataMap();

          fieldMap.putString(ResponseParams.NAME.getKey(), fd.getField(i).getName());
          fieldMap.putString(ResponseParams.TYPE.getKey(), fd.getField(i).getType().toString());

          String value = getStringValue(record.getValue(fd.getField(i).getName()));
          if (value == null) {
            fieldMap.putNull(ResponseParams.VALUE.getKey());
          } else {
            fieldMap.putString(ResponseParams.VALUE.getKey(), value);
          }

          fieldArray.add(fieldMap);
        }

        recordMap.putDataArray(ResponseParams.FIELD.getKey(), fieldArray);
        recordArray.add(recordMap);
      }
    } finally {
      if (last != null) {
        last.closeResources();
      }
    }

    return recordArray;
  }

  private static DataMapArray mapParameterList(StreamDataParameterList plst)
      throws IOException, StreamException {
    DataMapArray paramList = new DataMapArray();
    FieldDefinition fd = plst.getFieldDefinition();
    for (int i = 0; i < fd.getFieldCount(); i++) {
      Field f = fd.getField(i);
      DataMap param = new DataMap();
      param.putString(ResponseParams.NAME.getKey(), f.getName());
      param.putString(ResponseParams.TYPE.getKey(), f.getType().toString());
      // An array field gets a values array with one map per element, repeating the field name but
      // using each element's own type; a scalar field gets a single value entry.
      if (f.isArray()) {
        Value[] values = plst.getValueArray(f.getName());
        DataMapArray vals = new DataMapArray();
        for (Value v : values) {
          DataMap map = new DataMap();
          map.putString(ResponseParams.NAME.getKey(), f.getName());
          map.putString(ResponseParams.TYPE.getKey(), v.getType().toString());
          String value = getStringValue(v);
          if (value == null) {
            map.putNull(ResponseParams.VALUE.getKey());
          } else {
            map.putString(ResponseParams.VALUE.getKey(), value);
          }
          vals.add(map);
        }
        param.putDataArray(ResponseParams.VALUES.getKey(), vals);
      } else {
        String value = getStringValue(plst.getValue(f.getName()));
        if (value == null) {
          param.putNull(ResponseParams.VALUE.getKey());
        } else {
          param.putString(ResponseParams.VALUE.getKey(), value);
        }
      }
      paramList.add(param);
    }

    return paramList;
  }

  private static DataMapArray mapVariables(StreamDataObject stream) {
    DataMapArray variables = new DataMapArray();

    // A zero count returns the empty array without asking the stream for names.
    if (stream == null || stream.getStreamVariableCount() == 0) {
      return variables;
    }

    Iterator<String> it = stream.getStreamVariableNames();
    while (it.hasNext()) {
      String name = it.next();

      DataMap varMap = new DataMap();
      varMap.putString(ResponseParams.NAME.getKey(), name);

      String value = getStringValue(stream.getStreamVariable(name));
      if (value == null) {
        varMap.putNull(ResponseParams.VALUE.getKey());
      } else {
        varMap.putString(ResponseParams.VALUE.getKey(), value);
      }

      variables.add(varMap);
    }

    return variables;
  }

  /**
   * Missing or null values map to null and binary values to Base64; everything else goes through
   * strValue, e.g. a binary value with bytes 1, 2, 3 becomes "AQID".
   */
  private static String getStringValue(Value value) {
    if (value == null || value.isNull()) {
      return null;
    }
    return value.getType() == Value.TYPE_BINARY
            ? b64encode(value.byteValue())
            : value.strValue();
  }

  /**
   * Uses the basic Base64 alphabet with padding and no line breaks.
   */
  private static String b64encode(byte[] bytes) {
    return Base64.getEncoder().encodeToString(bytes);
  }
}
