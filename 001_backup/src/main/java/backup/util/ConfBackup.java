/*
 * Loads the Log settings from XML in the constructor into configuraXML, which subclasses walk
 * through. For each Log, OrganizaLogs first shifts the numbered LOGn.zip files up to free
 * LOG0.zip. moveLogs then builds a day folder named from the log name and a date diasLog days
 * back, and moves matching files from each configured source subfolder into it. Finally it zips
 * that folder as LOG0.zip and deletes the folder. OrganizaLogs must run before moveLogs, or the
 * new zip lands on the existing LOG0.zip.
 */
package backup.util;

import com.thoughtworks.xstream.XStream;

import entidades.Diretorio;
import entidades.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

public abstract class ConfBackup {
	protected List<Log> configuraXML;
	
	public ConfBackup(String pathXML) throws FileNotFoundException {
		CarregaXMLConfig(new FileReader(pathXML));
	}
	
	/**
	 * Walks from numLog down to 0, so each LOGi.zip is renamed to LOGi+1.zip only after the higher
	 * file has already left that name.
	 */
	protected void OrganizaLogs(File diretorio,int numLog){
		for(int i=numLog;i>=0;i--){
			File f=new File(diretorio,"LOG"+i+".zip");
			if(f.exists()){
				f.renameTo(new File(diretorio,"LOG"+(i+1)+".zip"));
			}
		}
		File f=new File(diretorio,"LOG"+numLog+".zip");
		if(f.exists()){
			f.delete();
		}
	}

	/**
	 * Registers Log and Diretorio as permitted types. The root is cast unchecked to List<Log>, so
	 * a non-list root throws ClassCastException here, while wrong element types only fail when
	 * they are read.
	 */
	protected void CarregaXMLConfig(FileReader fileXML) {
		XStream xstream = new XStream();
		xstream.allowTypes(new Class[] { Log.class, Diretorio.class });
		configuraXML = (List<Log>) xstream.fromXML(fileXML);
	}

	/**
	 * Removes children before each folder, because File.delete only removes empty directories. A
	 * non-directory argument returns without deleting anything.
	 */
	protected void deleteFiles(File fOrig) throws IOException {
		if (!fOrig.isDirectory())
			return;
		File[] listagem = fOrig.listFiles();
		for (File arquivo : listagem) {
			if (arquivo.isDirectory())
				deleteFiles(arquivo);
			arquivo.delete();
		}
		fOrig.delete();
	}

	/**
	 * Recreates each source subfolder under fDest and recurses into it, so the tree shape is kept.
	 * Only files are moved. An exception on one file is printed and the loop goes on.
	 */
	protected void moveFiles(File fOrig, File fDest, Log log, Calendar date,
			boolean dataAntiga) throws IOException {
		if (!fOrig.isDirectory())
			return;
		File[] listagem = fOrig.listFiles();
		for (File arquivo : listagem) {
			if (arquivo.isDirectory()) {
				File f2 = new File(fDest, arquivo.getName());
				f2.mkdir();
				moveFiles(arquivo, f2, log, date, dataAntiga);
			} else {
				try {
					Calendar dateFile = Calendar.getInstance();
					dateFile.setTimeInMillis(arquivo.lastModified());
					// arquivo do dia do log, desde que nao seja de hoje
					boolean mesmoDia = datasIgual(date, dateFile)
							&& !datasIgual(dateFile, Calendar.getInstance());
					// With diasLog 1, a file changed yesterday moves. With dataAntiga set, one
					// changed last week moves too. Files whose extension or name is rejected stay
					// put in either case.
					if ((mesmoDia
							|| (dataAntiga && dateFile.before(date))) 
									&& !verificaExtencao(log, arquivo) 
									&& !verificaNomeArq(log, arquivo)) {
						arquivo.setWritable(true);
						arquivo.setReadable(true);
						arquivo.setExecutable(true); 
						arquivo.renameTo(new File(fDest, arquivo.getName()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Rejected extensions must carry the dot, such as ".tmp", because the compared text starts at
	 * the last dot.
	 */
	private boolean verificaExtencao(Log log, File arquivo) {
		for(String extencao:log.getExtRejeitada()){
			if(verificaExtencao(arquivo.getName(), extencao)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Compares the whole file name, ignoring case.
	 */
	private boolean verificaNomeArq(Log log, File arquivo) {
		for(String nomeRejeitado:log.getArqRejeitado()){
			if(arquivo.getName().equalsIgnoreCase(nomeRejeitado)){
				return true;
			}
		}
		return false;
	}
	

	/**
	 * For "app.log.gz" the compared text is ".gz", matched case-sensitively. A name with no dot
	 * never matches.
	 */
	public boolean verificaExtencao(String nomeArquivo, String extencao) {
		int ponto = nomeArquivo.lastIndexOf(".");
		if (ponto < 0) {
			return false;
		}
		String extArq = nomeArquivo.substring(ponto,nomeArquivo.length());
		if (extencao.equals(extArq)) {
			return true;
		}
		return false;
	}

	/**
	 * Same calendar day by day of year and year; the time of day is ignored.
	 */
	private boolean datasIgual(Calendar d1, Calendar d2) {
		if (d1.get(Calendar.DAY_OF_YEAR) == d2.get(Calendar.DAY_OF_YEAR)
				&& d1.get(Calendar.YEAR) == d2.get(Calendar.YEAR)) {
			return true;
		}
		return false;
	}

	/**
	 * Checks both folders instead of stopping at the first, so each missing one prints its own
	 * message.
	 */
	protected boolean verificaXMLLog(Log log) {
		boolean ret = true;
		if (!log.getURLOrig().exists()) {
			System.out.println("Diretorio de destino não existe \n"
					+ " verifique a tag <URLOrig>\n");
			ret = false;
		}
		if (!log.getURLDest().exists()) {
			System.out.println("Diretorio de destino não existe \n"
					+ " verifique a tag <URLDest>\n");
			ret = false;
		}
		return ret;
	}

	protected void moveLogs(Log log) throws Exception {
		Calendar diaLog = Calendar.getInstance();
		// Subtracting below day 1 rolls back into the previous year through Calendar's lenient
		// default.
		diaLog.set(Calendar.DAY_OF_YEAR, diaLog.get(Calendar.DAY_OF_YEAR)
				- log.getDiasLog());
		diaLog.set(Calendar.HOUR, 0);
		diaLog.set(Calendar.MINUTE, 0);
		diaLog.set(Calendar.SECOND, 0);
		int intDia = diaLog.get(Calendar.DAY_OF_MONTH);
		// A one-digit day or month gets a leading zero, so day 7 gives "07" and the folder name
		// always has two digits each for day and month.
		String dia = intDia < 10 ? "0" + intDia : intDia + "";
		// Calendar.MONTH comeca em zero
		int intMes = diaLog.get(Calendar.MONTH) + 1;
		String mes = intMes < 10 ? ("0" + intMes) : intMes + "";
		String nomeDia = log.getNome() + dia + mes + diaLog.get(Calendar.YEAR);
		File fileDia = new File(log.getURLDest(), nomeDia);
		// delete only succeeds on a plain file or an empty folder; mkdirs then makes sure the
		// folder exists.
		if (fileDia.exists())
			fileDia.delete();
		fileDia.mkdirs();
		for (int i = 0; i < log.getListaDiretorios().size(); i++) {
			Diretorio diretorio = log.getListaDiretorios().get(i);
			File dir = null;
			// When criarDir is true, files go into a subfolder with the source's name; otherwise
			// they go straight into the day folder.
			if (diretorio.isCriarDir()) {
				dir = new File(fileDia, diretorio.getNome());
				dir.mkdir();
			} else {
				dir = fileDia;
			}
			moveFiles(new File(log.getURLOrig(), diretorio.getNome()), dir, log,
					diaLog, log.isDataAntiga());
		}
		Compactador c = new Compactador();
		// Always written as LOG0.zip, the slot that OrganizaLogs freed. The day folder is deleted
		// afterwards, only once the zip was written; otherwise its files stay there.
		if (c.compactar(fileDia, new File(log.getURLDest(), "LOG0.zip")))
			deleteFiles(fileDia);
	}
}
