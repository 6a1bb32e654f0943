package com.dorrotec.transfer.entity;

import java.io.Serializable;

/**
 * One SQL text with a database tag (banco) and a revision number.
 */
public class Sql implements  Serializable{

	/**
	 * By convention banco takes one of these three values. setBanco does not check it, and an
	 * unset banco is 0.
	 */
	public static final byte POSTGRES = 1;
	public static final byte ORACLE = 2;
	public static final byte ALL = 3;
	

	private int revision;
	
	private String sql;

	private byte banco;
	
	/**
	 * @return the banco
	 */
	public byte getBanco() {
		return banco;
	}

	/**
	 * @param banco the banco to set
	 */
	public void setBanco(byte banco) {
		this.banco = banco;
	}


	/**
	 * @return the revision
	 */
	public int getRevision() {
		return revision;
	}

	/**
	 * @param revision the revision to set
	 */
	public void setRevision(int revision) {
		this.revision = revision;
	}


	/**
	 * @return the sql
	 */
	public String getSql() {
		return sql;
	}

	/**
	 * @param sql the sql to set
	 */
	public void setSql(String sql) {
		this.sql = sql;
	}
}
