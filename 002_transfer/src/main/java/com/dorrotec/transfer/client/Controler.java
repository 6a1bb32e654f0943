/*
 * Keeps one service's run record in the execution table through an OperaConexaoIntegracao. The
 * constructor reads that row or, when there is none, inserts one with key 0 and commits.
 * processaServicos reads getChave and getdataUltimaExecuxao to fill its SQL and calls atualiza
 * after each row it sends.
 */
package com.dorrotec.transfer.client;

import com.dorrotec.transfer.util.conexao.OperaConexaoIntegracao;
import com.dorrotec.transfer.util.logger.LoggerMan;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class Controler {
	private OperaConexaoIntegracao opera = null;
	private String servico;
	private String chaveFinal; 
	private Timestamp dataUltimaExecuxao;
	private Date dataPrimeiraExecuxao;
	private Timestamp dataConsulta;
	private LoggerMan log;
	public Controler(OperaConexaoIntegracao op, String srv,LoggerMan log) throws SQLException, Exception {
		opera = op;
		servico = srv;
		String sql = null;
		this.log = log;
		
		// Captured once here, so every atualiza call stores the time the record was loaded rather
		// than each row's time.
		dataConsulta = new Timestamp(System.currentTimeMillis());
		ResultSet rs1 = opera.preparaInstrucaoDestino("select * from execution where servico = '"+escapa(srv)+"'");
		if(rs1.next()) {
			// recebe valores ultima chave e data
			chaveFinal = rs1.getString("chaveFinal");
			dataPrimeiraExecuxao = rs1.getDate("dataPrimeiraExecuxao");
			dataUltimaExecuxao = rs1.getTimestamp("dataUltimaExecuxao");
		
		} else {
			// grava valores primeira chave e data
			sql = "insert into execution (servico,dataUltimaExecuxao, dataPrimeiraExecuxao, chaveFinal) " +
					"values ('"+escapa(srv)+"', current_timestamp, "+
					"current_timestamp, '0')";
			chaveFinal = "0";
			// A new service gets this early fixed timestamp in memory, while the inserted row
			// holds current_timestamp for the next run.
			dataUltimaExecuxao = new Timestamp(1900);
			opera.preparaInstrucaoDestino(sql);
			opera.commitDestino();
			log.getLog().info(sql);
		}
	}
	
	public String getChave() {
		return chaveFinal;
	}
	public String getdataUltimaExecuxao() {
		return dataUltimaExecuxao.toString();
	}
	
	public void atualiza(String valor) throws SQLException, Exception {
		
		String sql = "update execution set dataUltimaExecuxao = '"+dataConsulta.toString()+"', chaveFinal ='" +
				escapa(valor)+"' where servico ='"+escapa(servico)+"'";
		log.getLog().info(sql);
		opera.preparaInstrucaoDestino(sql);
		opera.commitDestino();
	}

	// duplica aspas simples para uso seguro dentro de literais SQL
	private static String escapa(String valor) {
		// For example a'b becomes a''b; null stays null and then appears as the text null inside
		// the quotes.
		return valor == null ? null : valor.replace("'", "''");
	}
	
}
