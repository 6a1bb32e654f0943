/*
 * Contract for a record that loads one row from a JDBC result set and then serves its column
 * values by name, converted to common SQL and Java types.
 */
package com.dorrotec.transfer.util.dados;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

public interface Dado {

    /**
     * Loads the row the cursor currently stands on, so the caller advances the result set first.
     */
    public boolean add(ResultSet rs) throws SQLException, Exception;

    public String getString(String columnName);

    public BigDecimal getBigDecimal(String columnName);

    public Date getDate(String columnName);

    public Time getTime(String columnName);

    public Boolean getBoolean(String columnName);

    public Timestamp getTimestamp(String columnName);

    public Object getObject(String columnName);

    public byte[] getBytes(String columnName) throws SQLException;

    public boolean setClear();
}
