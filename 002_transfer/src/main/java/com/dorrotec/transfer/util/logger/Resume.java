/*
 * Accumulates a transfer run's statistics: start and end times, rows read, heap usage, rollback
 * counts and per-table statement counts for an origin and a destination database. operation parses
 * each INSERT, UPDATE or DELETE into a pending per-table count; the afterCommit methods move
 * pending counts into committed totals, while the afterRollback methods discard them and count the
 * rollback. toString renders the summary and closes the run time when no end was set. Messages
 * passed to saveLogDatabase are kept in a set, so repeats collapse into one.
 */
package com.dorrotec.transfer.util.logger;

import com.dorrotec.transfer.util.date.WSDate;

import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.regex.Pattern;

public class Resume {

	private Date inicio;
	private Date fim;
	private Integer read = 0;
	private Integer idResume;
	private Integer rollbackOrg = 0;
	private Integer rollbackDst = 0;
	private float memoriaInicial;
	private float memoriaMaximaUtilizada;
	private float totalMemoriaVM;
	/**
	 * Pending counts since the last commit or rollback of each side, keyed by table name; the
	 * hTables maps below hold the committed totals.
	 */
	private Hashtable<String, EntityReport> hTempTablesOrg = new Hashtable<String, EntityReport>();
	private Hashtable<String, EntityReport> hTempTablesDst = new Hashtable<String, EntityReport>();
	private Hashtable<String, EntityReport> hTablesOrg = new Hashtable<String, EntityReport>();
	private Hashtable<String, EntityReport> hTablesDst = new Hashtable<String, EntityReport>();
	HashSet<String> hLog = new HashSet<String>();


	public Resume(){
		setMemoriaInicial();
	}
	
	public Resume(Date inicio, Date fim, Integer read, Integer insert, Integer update, Integer delete){
		this.inicio = inicio;
		this.fim = fim;
		this.read = read;

	}
	
	/**
	 * Folds each pending table into the committed origin totals, then clears the pending map so
	 * the next transaction starts empty; the destination variant below does the same for its side.
	 */
	public void afterCommitOrigem() {
		EntityReport er = new EntityReport();
		atualizaMemoriaMaximaUtilizada();
		
		Enumeration<EntityReport> enu = hTempTablesOrg.elements();
		while(enu.hasMoreElements()){
			er = enu.nextElement();
			insert(hTablesOrg, er);
		}
		hTempTablesOrg.clear();
	}
	
	public void afterCommitDestino() {
		EntityReport er = new EntityReport();
		atualizaMemoriaMaximaUtilizada();

		Enumeration<EntityReport> enu = hTempTablesDst.elements();
		while(enu.hasMoreElements()){
			er = enu.nextElement();
			insert(hTablesDst, er);
		}
		hTempTablesDst.clear();

		
	}

	/**
	 * Pending origin counts are dropped without ever reaching the totals, and the peak-memory
	 * figures are refreshed.
	 */
	public void afterRollbackOrigem() {
		hTempTablesOrg.clear();
		atualizaMemoriaMaximaUtilizada();
		rollbackOrg++;
	}
	
	public void afterRollbackDestino() {
		hTempTablesDst.clear();
		atualizaMemoriaMaximaUtilizada();
		rollbackDst++;
	}
	
	
	/**
	 * Adds er2's counts into er1 in place when the two are equal by table name and returns er1;
	 * otherwise returns null.
	 */
	private EntityReport merge(EntityReport er1, EntityReport er2){
		
		if(er1.equals(er2)){
			er1.setInsertCount(er1.getInsertCount() + er2.getInsertCount());
			er1.setUpdateCount(er1.getUpdateCount() + er2.getUpdateCount());
			er1.setDeleteCount(er1.getDeleteCount() + er2.getDeleteCount());
			
			return er1;
		}		
		return null;
	}
	
	
	/**
	 * The three integration log tables are skipped, matched case-insensitively. For any other
	 * table an existing entry under the same name gets the incoming counts added, so stored
	 * inserts 3 plus incoming 1 gives 4, and the merged incoming report replaces the stored one.
	 */
	private void insert(Hashtable<String, EntityReport> hash, EntityReport er) {
		EntityReport erAux = new EntityReport();
		
		if(er.getTableName().toUpperCase().equals("WSINTEGRATIONLOG") || er.getTableName().toUpperCase().equals("WSINTEGRATIONLOGENTITY") || er.getTableName().toUpperCase().equals("WSINTEGRATIONLOGMSG")){
		}else{
			
			if(hash.containsKey(er.getTableName())){
				
				erAux = hash.get(er.getTableName());
				er = merge(er, erAux);
			}
			
			hash.put(er.getTableName(), er);
		}
	}
	
	
	/**
	 * Only statements that start with INSERT, DELETE or UPDATE after trimming are counted;
	 * anything else is ignored. Each call adds one to a single counter, and any dbSrc other than
	 * ORG, case-insensitively, goes to the destination side.
	 */
	public void operation(String dbSrc, String sql) {

		EntityReport er = new EntityReport();

		if(sql.trim().toUpperCase().startsWith("INSERT") || 
				sql.trim().toUpperCase().startsWith("DELETE") || 
				sql.trim().toUpperCase().startsWith("UPDATE")){
			
			// Splits on runs of whitespace or non-word characters except '.', so qualified names
			// such as s.t stay whole, into at most four tokens. INSERT INTO s.t (a) VALUES gives
			// INSERT, INTO, s.t and the rest, so the table sits at index 2, as with DELETE FROM;
			// UPDATE s.t SET puts it at index 1.
			Pattern padrao = Pattern.compile("[\\s\\W&&[^.]]+");
			String[] tokensSql = padrao.split(sql.trim(),4);
		
			String tableName = null;

			if(sql.trim().toUpperCase().startsWith("INSERT")){
				tableName = tokensSql[2];
				er.incrementInsert();
			} else if(sql.trim().toUpperCase().startsWith("DELETE")){
				tableName = tokensSql[2];
				er.incrementDelete();
			} else if(sql.trim().toUpperCase().startsWith("UPDATE")){
				tableName = tokensSql[1];
				er.incrementUpdate();
			}

			er.setTableName(tableName);		
			
			if(dbSrc.equalsIgnoreCase("ORG")){
				insert(hTempTablesOrg, er);
			}else
				insert(hTempTablesDst, er);
		}
	}
	
	
	public Date getFim() {
		return fim;
	}
	public void setFim(Date fim) {
		this.fim = fim;
	}
	public Date getInicio() {
		return inicio;
	}
	public void setInicio(Date inicio) {
		this.inicio = inicio;
	}
	public Integer getRead() {
		return read;
	}
	public void setRead(Integer read) {
		this.read = read;
	}
	/**
	 * Sets fim to now when it is unset, so calling this fixes the end time. The duration comes
	 * from WSDate.diffHours and uses only the hour, minute and second fields.
	 */
	public Date timeTotal(){
		WSDate start = new WSDate(getInicio().getTime());
		if(getFim() == null){
			setFim(new Date(System.currentTimeMillis()));
		}
		WSDate end = new WSDate(getFim().getTime());


		return start.diffHours(end) ;
		
	}
	
	@Override
	public String toString(){
		StringBuilder strResume = new StringBuilder();
		
		
//******RESUMO GERAL DA TRANSFERENCIA ***********************************************/
		strResume.append("\n\n[Hora de conexao]: " + getInicio());
		strResume.append("\nRegistros lidos na SQL principal: " + getRead());
		strResume.append("\nRegistro inicial de Memoria: " + getMemoriaInicial());
		strResume.append("\nPico de Memoria registrado: " + getMemoriaMaximaUtilizada());
		strResume.append("\nMaximo de Memoria permitido VM: " + getTotalMemoriaVM());
		

//ORIGEM: totais por tabela das querys executadas (INSERT, DELETE, UPDATE)//
		strResume.append("\n=== Tabelas do BD de ORIGEM ===");
		// Hashtable enumeration order is unspecified, so table order in the report can vary
		// between runs.
		Enumeration<EntityReport> enu = hTablesOrg.elements();
		if(enu.hasMoreElements()){
			while(enu.hasMoreElements()){
				EntityReport entityReport = enu.nextElement();
				strResume.append(entityReport.toString());
			}
		}
		
		strResume.append("\n\n[TOTAL DE ROLLBACK na ORIGEM]: " + rollbackOrg);
		

//DESTINO: totais por tabela das querys executadas (INSERT, DELETE, UPDATE)//
		strResume.append("\n\n\n=== Tabelas do BD de DESTINO ===");
		enu = hTablesDst.elements();
		if(enu.hasMoreElements()){
			while(enu.hasMoreElements()){
				EntityReport entityReport = enu.nextElement();
				strResume.append(entityReport.toString());
			}
		}
		
		strResume.append("\n\n[TOTAL DE ROLLBACK no DESTINO]: " + rollbackDst);
		// timeTotal sets fim when it is unset, so it runs before fim is printed.
		Date tempoTotal = timeTotal();
		strResume.append("\n\n[Hora de desconex\ufffdo]: " + getFim());
		strResume.append("\n[Tempo gasto na integra\ufffd\ufffdo]: " + tempoTotal + "hs");

		return strResume.toString();
	}
	
	public float getMemoriaMaximaUtilizada() {
		return memoriaMaximaUtilizada;
	}

	public void atualizaMemoriaMaximaUtilizada() {
		// Used heap in MiB is (total - free) / 1048576, so 268435456 bytes in use gives 256.0.
		// Both recorded peaks only ever grow.
		float temp = (float)((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())/1048576.0);
		
		if (temp > memoriaMaximaUtilizada ){
			memoriaMaximaUtilizada = temp;
		}
		temp = (float)(Runtime.getRuntime().totalMemory()/1048576.0);
		if (temp > totalMemoriaVM ){
			totalMemoriaVM = temp;
		}
	}

	public float getMemoriaInicial() {
		return memoriaInicial;
	}


	public void setMemoriaInicial() {
		atualizaMemoriaMaximaUtilizada();
		// Called from the no-arg constructor; the peak update runs first, so the peaks already
		// include the starting usage.
		this.memoriaInicial = (float)((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())/1048576.0);
	}


	public float getTotalMemoriaVM() {
		return totalMemoriaVM;
	}


	public Integer getRollbackOrg() {
		return rollbackOrg;
	}


	public Integer getRollbackDst() {
		return rollbackDst;
	}


	public Hashtable<String, EntityReport> getHTablesOrg() {
		return hTablesOrg;
	}

	public Hashtable<String, EntityReport> getHTablesDst() {
		return hTablesDst;
	}


	public void saveLogDatabase(String msg) {
		hLog.add(msg);
	}
	
	/**
	 * Returns the live set rather than a copy, so changes by callers show up in this object.
	 */
	public HashSet<String> getLogs(){
		return hLog;
	}


	public Integer getIdResume() {
		return idResume;
	}


	public void setIdResume(Integer idResume) {
		this.idResume = idResume;
	}



	
}
