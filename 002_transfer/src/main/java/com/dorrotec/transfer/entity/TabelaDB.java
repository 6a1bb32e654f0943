package com.dorrotec.transfer.entity;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * Destination table of a model: name, key column and the columns (name -> type) in the order
 * they were added.
 */
public class TabelaDB implements Serializable {

	private String table;

	private String chave;

	private LinkedHashMap<String, String> colunas = new LinkedHashMap<String, String>();

	public void setTable(String table) {
		this.table = table;
	}

	public void setChave(String chave) {
		this.chave = chave;
	}

	public void addCollumn(String nome, String tipo) {
		colunas.put(nome, tipo);
	}
}
