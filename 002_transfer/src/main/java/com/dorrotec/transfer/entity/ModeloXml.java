package com.dorrotec.transfer.entity;

import java.io.Serializable;
import java.sql.Date;
import java.util.Vector;

/**
 * Serializable holder for one model's settings. The setters store values as given and check
 * nothing, so every field stays null or zero until it is set.
 */
public class ModeloXml implements Serializable {
	
	/**
	 * Candidate values for modelo. setModelo accepts any byte and does not compare it with these.
	 */
	public final static byte FATO = 4;
	public final static byte REAL = 5;
	
	private String nome;			

	private int idnAtivo;

	private byte modelo;
	
	private String sistema;
	
	private String chaveSIM;
	
	private String chaveDW;
	
	private TabelaDB tabelaDW;
	 
	private String frequencia;
	
	/**
	 * horaInicial and horaFinal are plain Strings. Nothing here checks their format or that one
	 * comes before the other.
	 */
	private String horaInicial;
	
	private String horaFinal;
	
	private Date start;
	
	/**
	 * getSqls hands out the same Vector that setSqls stored, so changes made by a caller show up
	 * in this object.
	 */
	private Vector<Sql> sqls;
	
	/**
	 * @return Returns the nome.
	 */
	public String getNome() {
		return nome;
	}

	/**
	 * @return the sqls
	 */
	public Vector<Sql> getSqls() {
		return sqls;
	}


	/**
	 * @param sqls the sqls to set
	 */
	public void setSqls(Vector<Sql> sqls) {
		this.sqls = sqls;
	}


	/**
	 * @param nome The nome to set.
	 */
	public void setNome(String nome) {
		this.nome = nome;
	}


	/**
	 * @return the modelo
	 */
	public byte getModelo() {
		return modelo;
	}


	/**
	 * @param modelo the modelo to set
	 */
	public void setModelo(byte modelo) {
		this.modelo = modelo;
	}


	/**
	 * @return the sistema
	 */
	public String getSistema() {
		return sistema;
	}


	/**
	 * @param sistema the sistema to set
	 */
	public void setSistema(String sistema) {
		this.sistema = sistema;
	}


	/**
	 * @return the chaveSIM
	 */
	public String getChaveSIM() {
		return chaveSIM;
	}


	/**
	 * @param chaveSIM the chaveSIM to set
	 */
	public void setChaveSIM(String chaveSIM) {
		this.chaveSIM = chaveSIM;
	}


	/**
	 * @return the chaveDW
	 */
	public String getChaveDW() {
		return chaveDW;
	}


	/**
	 * @param chaveDW the chaveDW to set
	 */
	public void setChaveDW(String chaveDW) {
		this.chaveDW = chaveDW;
	}


	/**
	 * @return the idnAtivo
	 */
	public int getIdnAtivo() {
		return idnAtivo;
	}


	/**
	 * @param idnAtivo the idnAtivo to set
	 */
	public void setIdnAtivo(int idnAtivo) {
		this.idnAtivo = idnAtivo;
	}


	/**
	 * @return the frequencia
	 */
	public String getFrequencia() {
		return frequencia;
	}


	/**
	 * @param frequencia the frequencia to set
	 */
	public void setFrequencia(String frequencia) {
		this.frequencia = frequencia;
	}


	/**
	 * @return the start
	 */
	public Date getStart() {
		return start;
	}


	/**
	 * @param start the start to set
	 */
	public void setStart(Date start) {
		this.start = start;
	}


	/**
	 * @return the tabelaDW
	 */
	public TabelaDB getTabelaDW() {
		return tabelaDW;
	}


	/**
	 * @param tabelaDW the tabelaDW to set
	 */
	public void setTabelaDW(TabelaDB tabelaDW) {
		this.tabelaDW = tabelaDW;
	}


	/**
	 * @return the horaInicial
	 */
	public String getHoraInicial() {
		return horaInicial;
	}


	/**
	 * @param horaInicial the horaInicial to set
	 */
	public void setHoraInicial(String horaInicial) {
		this.horaInicial = horaInicial;
	}


	/**
	 * @return the horaFinal
	 */
	public String getHoraFinal() {
		return horaFinal;
	}


	/**
	 * @param horaFinal the horaFinal to set
	 */
	public void setHoraFinal(String horaFinal) {
		this.horaFinal = horaFinal;
	}

}
