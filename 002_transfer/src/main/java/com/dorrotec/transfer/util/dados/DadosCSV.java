/*
 * Builds a record from one parsed CSV line: the values and the header names arrive as parallel
 * arrays and are stored as trimmed strings under upper-cased names, so the inherited getters
 * convert them to numbers or times on demand.
 */
package com.dorrotec.transfer.util.dados;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

public class DadosCSV extends Dados {

    public DadosCSV(String[] registers, String[] columnNames) 
            throws FileNotFoundException, IOException {
        
        add(registers, columnNames);
    }

    public boolean add(String[] registers, String[] columnNames) throws 
            FileNotFoundException, IOException {
        
        dados = new HashMap<>(columnNames.length);
        put(registers, columnNames);
        
        return true;
    }

    private boolean put(String[] registros, String[] columnNames) {
        // The number of values drives the loop, so columnNames must be at least as long, and any
        // extra names are ignored.
        for (int i = 0; i < registros.length; i++) {
            put(registros[i], columnNames[i]);
        }
        return true;
    }

    private boolean put(String registro, String columnName) {
        // Column names are upper-cased, as the getters upper-case the name they look up.
        dados.put(columnName.toUpperCase(),validStr(registro));
        return true;
    }

    /**
     * Stores any object unconverted under the upper-cased key, replacing an existing entry.
     */
    public boolean add(String chave, Object object) {
        dados.put(chave.toUpperCase(), object);
        return true;
    }

    /**
     * Trims the value and maps null, empty and blank text to null; for example "  42 " becomes
     * "42".
     */
    private String validStr(String value) {
        if (value != null && !value.equals("")) {
            value = value.toString().trim();
            if (value.equals("")) return null;
            
            return value;
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
