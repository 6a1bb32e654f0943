/*
 * Holds one database row as a map from upper-cased column name to value, filled by add from the
 * current row of a ResultSet. add walks the columns from the index that getPrimeiraColuna finds,
 * and put picks how to read each one from its database type name: text as String, numbers as
 * BigDecimal, dates and times as JDBC types, binary as ISO-8859-1 text. The getters upper-case the
 * requested name, so lookups ignore case, and several convert between stored types when a cast
 * fails. Subclasses fill the same protected map from other sources.
 */
package com.dorrotec.transfer.util.dados;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Dados implements Dado, Serializable {

    /**
     * Backing map keyed by upper-cased column name; add replaces it with a new map, so each load
     * drops the earlier values.
     */
    protected Map<String, Object> dados = new HashMap<>(5);

    public Dados() {
    }

    /**
     * Reads the row the cursor is on when constructed; the caller must have called next on the
     * result set before this.
     */
    public Dados(ResultSet rs) throws SQLException, Exception {
        add(rs);
    }

    @Override
    public boolean add(ResultSet rs) throws SQLException, Exception {
        int nCol = rs.getMetaData().getColumnCount();
        // Replacing the map rather than clearing it means a reload keeps no column from a previous
        // row.
        dados = new HashMap<>(nCol);

        // Starts at 0 or 1 depending on how the driver indexes columns, and runs up to nCol
        // inclusive.
        for (int i = getPrimeiraColuna(rs); i <= nCol; i++) {
            String columnType = rs.getMetaData().getColumnTypeName(i);
            String columnName;
            try {
                columnName = rs.getMetaData().
                        getColumnName(i);
            } catch (Exception e) {
                // If the name can't be read at this index, the loop moves on to the next index and
                // uses that column's name, so the loop resumes after it.
                columnName = rs.getMetaData().
                        getColumnName(++i);
            }

            // A blank type name is treated as an integer column, so its value is read as a
            // BigDecimal.
            if (columnType.equals("")) {
                columnType = "int";
            }
            // Columns with an empty name are skipped and not stored.
            if (!columnType.equals("") && !columnName.equals("")) {
                put(rs, columnType, columnName);
            }
        }
        return true;
    }

    private boolean put(ResultSet rs, String type, String columnName) throws
            SQLException, Exception {

        // The key is upper-cased, but the value is still read from the result set by the name the
        // driver gave; when two columns share a name, as in a join, the later one overwrites the
        // earlier.
        columnName = columnName.toUpperCase();
        boolean encontrouTipo = false;

        // Type names are compared ignoring case and cover spellings used by several databases, so
        // each branch maps many names to one Java type.
        if (type.equalsIgnoreCase("varchar")
                || type.equalsIgnoreCase("character")
                || type.equalsIgnoreCase("nchar")
                || type.equalsIgnoreCase("char")
                || type.equalsIgnoreCase("text")
                || type.equalsIgnoreCase("ntext")
                || type.equalsIgnoreCase("bpchar")
                || type.equalsIgnoreCase("nvarchar")
                || type.equalsIgnoreCase("unknown")
                || type.equalsIgnoreCase("LONG VARCHAR")
                || type.equalsIgnoreCase("LONGVARCHAR")
                || type.equalsIgnoreCase("VARCHAR2")
                || type.equalsIgnoreCase("NVARCHAR")
                || type.equalsIgnoreCase("CLOB")
                || type.equalsIgnoreCase("TIMETZ")
                || type.equalsIgnoreCase("AlphaNumeric")
                || type.equalsIgnoreCase("java.lang.String")) {

            // Empty text is stored as null, through columnToStr.
            dados.put(columnName, columnToStr(rs, columnName));
            encontrouTipo = true;

        } else if (type.equalsIgnoreCase("bit")
                || type.equalsIgnoreCase("bool")) {

            dados.put(columnName, rs.getBoolean(columnName));

            encontrouTipo = true;

        } else if (type.equalsIgnoreCase("timestamp")
                || type.equalsIgnoreCase("datetime")) {

            dados.put(columnName, rs.getTimestamp(columnName));

            encontrouTipo = true;

        } else if (type.equalsIgnoreCase("date")) {

            dados.put(columnName, rs.getDate(columnName));
            encontrouTipo = true;

        } else if (type.equalsIgnoreCase("time")) {

            dados.put(columnName, rs.getTime(columnName));
            encontrouTipo = true;

        } else if (type.equalsIgnoreCase("double precision")
                || type.equalsIgnoreCase("double")) {

            // Floating and exact numeric types all end up as BigDecimal; for example an int4 value
            // 7 is stored as BigDecimal 7.
            dados.put(columnName, rs.getBigDecimal(columnName));
            encontrouTipo = true;

        } else if (type.equalsIgnoreCase("float")
                || type.equalsIgnoreCase("integer")
                || type.equalsIgnoreCase("int")
                || type.equalsIgnoreCase("int2")
                || type.equalsIgnoreCase("int4")
                || type.equalsIgnoreCase("int8")
                || type.equalsIgnoreCase("numeric")
                || type.equalsIgnoreCase("decimal")
                || type.equalsIgnoreCase("number")
                || type.equalsIgnoreCase("bigint")
                || type.equalsIgnoreCase("smallint")
                || type.equalsIgnoreCase("numeric identity")
                || type.equalsIgnoreCase("tinyint")
                || type.equalsIgnoreCase("int identity")) {

            dados.put(columnName, rs.getBigDecimal(columnName));

            encontrouTipo = true;

        } else if (type.equalsIgnoreCase("image")
                || type.equalsIgnoreCase("blob")) {

            // Stored as the driver's Blob object, which getBlob and getBytes read back.
            dados.put(columnName, rs.getBlob(columnName));
            encontrouTipo = true;

        } else if (type.equalsIgnoreCase("bytea") || type.equalsIgnoreCase(
                "RAW")
                || type.equalsIgnoreCase("BLOB SUB_TYPE 1") || type.equalsIgnoreCase(
                        "BLOB SUB_TYPE >1")
                || type.equalsIgnoreCase("BLOB SUB_TYPE 2") || type.equalsIgnoreCase(
                        "BLOB SUB_TYPE 0")) {

            byte[] bite = rs.getBytes(columnName);
            if (bite != null) {
                // Each byte becomes one char, so getByteArray can turn the text back into the same
                // bytes; text that is blank after trimming is stored as null, as is a NULL column.
                String text = new String(rs.getBytes(columnName), "ISO-8859-1");
                if (text != null && !text.trim().isEmpty()) {
                    dados.put(columnName, text.trim());
                } else {
                    dados.put(columnName, null);
                }
            } else {
                dados.put(columnName, null);
            }

            encontrouTipo = true;

        }

        // A type name matching none of the branches aborts the whole load, with the column name
        // and type in the message.
        if (!encontrouTipo) {
            throw new Exception(new StringBuilder(
                    "No foi encontrado um tipo de dados correspondente, para incluir o a informao na estrutora Dados\n").
                    append(" [NomeDaColuna]: ").append(columnName).
                    append(" [Tipo]: ").
                    append(type).toString());
        }
        return true;
    }

    /**
     * Maps both SQL NULL and the empty string to null, so callers see empty text as absent.
     */
    private String columnToStr(ResultSet rs, String columnName) throws
            SQLException {
        String value = rs.getString(columnName);
        if (value != null && !value.equals("")) {
            return value;
        } else {
            return null;
        }
    }

    // Probes column 0: drivers that accept it index columns from 0, the rest from 1.
    private int getPrimeiraColuna(ResultSet rs) {
        int primeiraCol = 0;
        try {
            rs.getMetaData().getColumnTypeName(primeiraCol);
        } catch (SQLException e) {
            return 1;
        } catch (Exception ex) {
            return 1;
        }

        return 0;
    }

    @Override
    public Object getObject(String columnName) {
        return dados.get(columnName.toUpperCase());
    }

    @Override
    public String getString(String columnName) {
        columnName = columnName.toUpperCase();
        // Any stored type is rendered with its toString; for example a BigDecimal 12.50 gives
        // "12.50".
        if (dados.get(columnName) != null) {
            return dados.get(columnName).toString();
        }
        return null;
    }

    @Override
    public BigDecimal getBigDecimal(String columnName) {
        columnName = columnName.toUpperCase();

        try {
            if (dados.get(columnName) == null) {
                return null;
            } else {
                // Parses the value's text, so numbers kept as strings, as DadosCSV stores them,
                // also convert.
                return new BigDecimal(dados.get(columnName).toString());
            }
        } catch (NumberFormatException nfe) {
            // Retries with commas turned into dots: "12,5" gives 12.5, while "1.234,5" becomes
            // "1.234.5" and yields null.
            String number = dados.get(columnName).toString().replaceAll(",", ".");
            try {
                return new BigDecimal(number);
            } catch (Exception e) {
                return null;
            }
        }
    }

    public Blob getBlob(String columnName) {
        columnName = columnName.toUpperCase();
        if (dados.get(columnName) != null) {
            // The cast throws ClassCastException when the column held some other type.
            return (Blob) dados.get(columnName);
        }
        return null;
    }

    public Clob getClob(String columnName) {
        columnName = columnName.toUpperCase();
        if (dados.get(columnName) != null) {
            return (Clob) dados.get(columnName);
        }
        return null;
    }

    @Override
    public byte[] getBytes(String columnName) throws SQLException {
        columnName = columnName.toUpperCase();
        if (dados.get(columnName) != null) {
            Blob blob = (Blob) dados.get(columnName);
            // Blob length is a long and is narrowed to int for the read.
            int length = (int) blob.length();

            // Falls back to the 1-based position when the driver rejects 0.
            try {
                return blob.getBytes(0, length);
            } catch (Exception e) {
                return blob.getBytes(1, length);
            }
        }
        return null;
    }

    public byte[] getByteArray(String columnName) {
        columnName = columnName.toUpperCase();
        if (dados.get(columnName) != null) {
            String ret = String.valueOf(dados.get(columnName));
            // Converts the value's text back one byte per char (ISO-8859-1), as binary columns are
            // stored.
            return ret.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        }
        return null;
    }

    @Override
    public Date getDate(String columnName) {
        try {
            if (dados.get(columnName.toUpperCase()) == null) {
                return null;
            } else {
                return
                        (Date) dados.get(columnName.toUpperCase());
            }
        } catch (Exception e) {
            // A timestamp or datetime column holds a Timestamp, which is not a java.sql.Date, so
            // the cast above fails and the date is rebuilt from its epoch milliseconds.
            Timestamp tStamp = (Timestamp) dados.get(columnName.toUpperCase());
            return new Date(tStamp.getTime());
        }
    }

    @Override
    public Timestamp getTimestamp(String columnName) {
        columnName = columnName.toUpperCase();

        try {
            if (dados.get(columnName) == null) {
                return null;
            } else {
                return (Timestamp) dados.get(columnName);
            }
        } catch (Exception e) {
            // The reverse case: a date column holding a java.sql.Date is turned into a Timestamp
            // from its epoch milliseconds.
            Date date = (Date) dados.get(columnName.toUpperCase());
            return new Timestamp(date.getTime());
        }
    }

    @Override
    public Time getTime(String columnName) {
        if (dados.get(columnName.toUpperCase()) != null) {
            try {
                return (Time) dados.get(columnName.toUpperCase());
            } catch (Exception e) {
                // A value that is not a Time, such as CSV text, is taken as hours and minutes:
                // "14:30" becomes "14:30:00" for Time.valueOf.
                return Time.valueOf(new StringBuilder(
                        dados.get(columnName.toUpperCase()).toString()).append(
                                ":00").toString());
            }
        }
        return null;
    }

    @Override
    public Boolean getBoolean(String columnName) {
        if (dados.get(columnName.toUpperCase()) != null) {
            // Only bit and bool columns store a Boolean, so any other stored value makes this cast
            // throw.
            return (Boolean) dados.get(columnName.toUpperCase());
        }
        return null;
    }

    @Override
    public boolean setClear() {
        // Empties the current map in place, unlike add, which swaps in a new one.
        dados.clear();
        return true;
    }

    /**
     * Unlike the getters, this and remove use the key as given, so callers must pass the
     * upper-case name.
     */
    public boolean containsKey(Object key) {
        return dados.containsKey(key);
    }

    /**
     * Keys are copied unchanged, so lower-case keys added here are not found by the getters.
     */
    public void putAll(Map<String, Object> hashMap) {
        dados.putAll(hashMap);
    }

    public int size() {
        return dados.size();
    }

    public void remove(String key) {
        dados.remove(key);
    }

    public boolean containsValue(Object value) {
        return dados.containsValue(value);
    }

    public boolean isEmpty() {
        return dados.isEmpty();
    }

    public Collection values() {
        return dados.values();
    }

    public Map<String, Object> toMap() {
        // Returns the live backing map, not a copy, so changes made through it change this record.
        return dados;
    }

    public Set<String> keySet() {
        // This, entrySet and values return views of the live map.
        return dados.keySet();
    }

    public Set<Map.Entry<String, Object>> entrySet() {
        return dados.entrySet();
    }

    @Override
    public String toString() {
        // Builds one "KEY = [ value ];" line per entry, sorts them ignoring case and ends with a
        // blank line; for example {B=2, A=1} gives "A = [ 1 ];\nB = [ 2 ];\n\n".
        List<String> list = new ArrayList<>();
        StringBuffer str = new StringBuffer();

        Set k = dados.keySet();
        Iterator it = k.iterator();
        while (it.hasNext()) {
            Object chave = it.next();
            list.add(new StringBuilder(String.valueOf(chave)).append(" = ").append("[ ").
                    append(dados.get(chave)).
                    append(" ];").toString());
        }

        Collections.sort(list, String.CASE_INSENSITIVE_ORDER);
        for (int i = 0; i < list.size(); i++) {
            str.append(new StringBuilder(list.get(i)).append("\n").toString());
        }

        str.append("\n");

        return str.toString();
    }
}
