/*
 * Settings for one backup job, filled from the XML: source and destination folders, how many days
 * back, how many zips to shift, which subfolders to scan, and the extensions and names to skip.
 */
package entidades;

import java.io.File;
import java.util.List;

public class Log {
	private String nome;

	private File URLOrig;

	private File URLDest;

	/**
	 * Subtracted from today's day of year to choose the day that is backed up.
	 */
	private int diasLog;

	/**
	 * Highest LOG index that OrganizaLogs shifts.
	 */
	private int numLogCompactado;

	private List<Diretorio> listaDiretorios;

	private File file;

	/**
	 * When true, files older than the chosen day are moved as well as that day's own files.
	 */
	private boolean dataAntiga;
	
	/**
	 * Each entry is compared with the file's text from the last dot, dot included.
	 */
	private String[] extRejeitada;
	
	/**
	 * Each entry is compared with whole file names, ignoring case.
	 */
	private String[] arqRejeitado;

	public String getNome() {
		return nome;
	}

	public File getURLOrig() {
		return URLOrig;
	}

	public File getURLDest() {
		return URLDest;
	}

	public int getDiasLog() {
		return diasLog;
	}

	public int getNumLogCompactado() {
		return numLogCompactado;
	}

	public List<Diretorio> getListaDiretorios() {
		return listaDiretorios;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public void setURLOrig(File orig) {
		URLOrig = orig;
	}

	public void setURLDest(File dest) {
		URLDest = dest;
	}

	public void setDiasLog(int diasLog) {
		this.diasLog = diasLog;
	}

	public void setNumLogCompactado(int numLogCompactado) {
		this.numLogCompactado = numLogCompactado;
	}

	public void setListaDiretorios(List<Diretorio> listaDiretorios) {
		this.listaDiretorios = listaDiretorios;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public boolean isDataAntiga() {
		return dataAntiga;
	}

	public void setDataAntiga(boolean dataAntiga) {
		this.dataAntiga = dataAntiga;
	}

	public String[] getExtRejeitada() {
		return extRejeitada;
	}

	public void setExtRejeitada(String[] extRejeitada) {
		this.extRejeitada = extRejeitada;
	}

	public String[] getArqRejeitado() {
		return arqRejeitado;
	}

	public void setArqRejeitado(String[] arqRejeitado) {
		this.arqRejeitado = arqRejeitado;
	}
}
