/*
 * General-purpose record over the inherited map, either loaded from a ResultSet or built empty and
 * then filled through add.
 */
package com.dorrotec.transfer.util.dados;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class DadosGerais extends Dados implements Serializable {

    public DadosGerais() {
        super();
    }

    public DadosGerais(ResultSet rs) throws SQLException, Exception {
        super(rs);
    }

    public DadosGerais(ResultSet rs, ResultSetMetaData _rsm) throws
            SQLException, Exception {
        super(rs);
    }

    /**
     * Adds or replaces a value under the upper-cased key, without the type conversion that loading
     * from a ResultSet applies.
     */
    public boolean add(String chave, Object object) {
        dados.put(chave.toUpperCase(), object);
        return true;
    }

    @Override
    public Object getObject(String columnName) {
        return dados.get(columnName.toUpperCase());
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
