/*
 * Holds per-table counts of INSERT, UPDATE and DELETE statements plus start and end dates, and
 * renders them as a text block. Reports are equal by table name alone, which lets counts for the
 * same table be added together.
 */
package com.dorrotec.transfer.util.logger;

import com.dorrotec.transfer.util.comparation.Comparation;

import java.sql.Date;

public class EntityReport {

	private String tableName;
	private int insertCount;
	private int updateCount;
	private int deleteCount;
	private Date dataInicio;
	private Date dataFim;

	public Date getDataInicio() {
		return dataInicio;
	}


	public void setDataInicio(Date dataInicio) {
		this.dataInicio = dataInicio;
	}


	public Date getDataFim() {
		return dataFim;
	}


	public void setDataFim(Date dataFim) {
		this.dataFim = dataFim;
	}
	

	/**
	 * The counts would already be zero; this constructor also stamps dataInicio with the current
	 * time and leaves tableName null until setTableName is called.
	 */
	public EntityReport() {
		this.setDeleteCount(0);
		this.setInsertCount(0);
		this.setUpdateCount(0);
		this.setDataInicio(new Date(System.currentTimeMillis()));
	}
	
	
	/**
	 * Counts start at zero here and dataInicio stays null.
	 */
	public EntityReport(String tableName){
		this.tableName = tableName;
	}
	
	public void incrementInsert(){
		insertCount++;
	}
	
	public void incrementUpdate(){
		updateCount++;
	}
	
	public void incrementDelete(){
		deleteCount++;
	}
	
	public void setTableName(String tableName){
		this.tableName = tableName;
	}
	
	public int getDeleteCount() {
		return deleteCount;
	}
	public int getInsertCount() {
		return insertCount;
	}
	public String getTableName() {
		return tableName;
	}
	public int getUpdateCount() {
		return updateCount;
	}


	public void setDeleteCount(int deleteCount) {
		this.deleteCount = deleteCount;
	}


	public void setInsertCount(int insertCount) {
		this.insertCount = insertCount;
	}


	public void setUpdateCount(int updateCount) {
		this.updateCount = updateCount;
	}
	
	/**
	 * Each block begins with a blank line, so several reports appended one after another stay
	 * separated.
	 */
	@Override
	public String toString(){
		StringBuilder strEntityReport = new StringBuilder();

		strEntityReport.append("\n\nSQLs na Tabela: " + getTableName());
		strEntityReport.append("\nTOTAL DE INSERT: " + getInsertCount());
		strEntityReport.append("\nTOTAL DE DELETE: " + getDeleteCount());
		strEntityReport.append("\nTOTAL DE UPDATE: " + getUpdateCount());
		
		return strEntityReport.toString();
	}

	/**
	 * A null or non-EntityReport argument is unequal and the same instance is equal; otherwise
	 * only table names decide, through Comparation.isEqual, and any exception from that call
	 * counts as unequal. Counts and dates never take part.
	 */
	public boolean equals(Object obj){
		if(!(obj instanceof EntityReport)){
			return false;
		}else if(super.equals(obj)){
			return true;
		}

		EntityReport erDst = (EntityReport)obj;
		
		try {
			if(!Comparation.isEqual(this.getTableName(), erDst.getTableName())) return false;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

}
